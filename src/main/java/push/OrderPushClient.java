package push;

/** The online-order push connection; SettingsLoader stops it when the services stop. */
public class OrderPushClient {
    private static final OrderPushClient instance = new OrderPushClient();
    private boolean running;

    public static OrderPushClient getInstance() {
        return instance;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
