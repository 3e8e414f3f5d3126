/*
 * Runs tasks on one cached thread pool shared by the whole app; all three static accessors return
 * the same instance, whose execute forwards each task to that pool.
 */
package api2;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared pool for work kept off the main thread. */
public class BackgroundExecutor implements Executor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    /**
     * A cached pool reuses idle threads and starts new ones when all are busy.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public static BackgroundExecutor instance() {
        return INSTANCE;
    }

    public static Executor getExecutor() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
