/*
 * Every logging call goes to logcat through Logger. Only log and its alias write also append a
 * timestamped line to the day's file; record and the level methods stay in logcat.
 */
package logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import app.settings.CompressMode;
import cn.valririo.www.util.DateUtil2;

/** The operation log: each entry joins its parts into one line of the app's log, kept a file a day in the work directory's "log" folder that the log upload sends. */
public class AppLogger {
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public static AppLogger getLogger() {
        return INSTANCE;
    }

    /**
     * Synchronized so that lines from several threads are appended whole and in order.
     */
    public synchronized void log(Object... parts) {
        Logger.log(parts);
        // Before a work directory is set, the entry reaches logcat only and is not kept in a file.
        if (CompressMode.workDir.isEmpty()) {
            return;
        }
        String now = DateUtil2.getCurrentDateTime();
        File dir = new File(CompressMode.workDir, "log");
        dir.mkdirs();
        // The first ten characters of the date-time name the file, and the true flag appends, so a
        // day's entries build up in one file.
        try (FileWriter out = new FileWriter(new File(dir, now.substring(0, 10) + ".log"), true)) {
            out.write(now + " " + Logger.join(parts) + "\n");
        } catch (IOException e) {
            Logger.error("operation log", e.getMessage());
        }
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
