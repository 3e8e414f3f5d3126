package app.db;

/**
 * Kitchen order manager; KitchenOrderDao takes its one instance.
 */
public class KitchenOrderManager {
    private static KitchenOrderManager instance;

    public static synchronized KitchenOrderManager getInstance() {
        if (instance == null) {
            instance = new KitchenOrderManager();
        }
        return instance;
    }
}
