package logging;

/** The operation log: each entry joins its parts into one line of the app's log. */
public class AppLogger {
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public static AppLogger getLogger() {
        return INSTANCE;
    }

    public void log(Object... parts) {
        Logger.log(parts);
    }

    public void write(Object... parts) {
        log(parts);
    }

    public void record(Object... parts) {
        Logger.info(parts);
    }

    public void debug(Object... parts) {
        Logger.debug(parts);
    }

    public void info(Object... parts) {
        Logger.info(parts);
    }

    public void warn(Object... parts) {
        Logger.warn(parts);
    }

    public void error(Object... parts) {
        Logger.error(parts);
    }

    public void logError(Object... parts) {
        Logger.error(parts);
    }

    public void logException(Object... parts) {
        Logger.error(parts);
    }

    public void e(Object... parts) {
        Logger.error(parts);
    }
}
