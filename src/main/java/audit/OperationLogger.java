package audit;

import logging.Logger;

/** Records the operator's setting changes in the log, each as a label and its value. */
public class OperationLogger {
    private static final OperationLogger instance = new OperationLogger();

    public static OperationLogger getInstance() {
        return instance;
    }

    public void record(String label, String value) {
        Logger.info("operation: " + label + value);
    }
}
