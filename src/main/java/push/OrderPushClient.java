package push;

/** The client that receives pushed orders; running until stopped. */
public class OrderPushClient {
    private static final OrderPushClient INSTANCE = new OrderPushClient();
    private volatile boolean running;

    public static OrderPushClient getInstance() {
        return INSTANCE;
    }

    public void stop() {
        running = false;
    }
}
