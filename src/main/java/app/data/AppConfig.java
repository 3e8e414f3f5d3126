package app.data;

/**
 * How this installation runs.
 */
public class AppConfig {
    /** The business mode; 9 counts products in their own unit. */
    public int mode;
    /** Online payments go through the newer pay screen flow. */
    public boolean useNewOnlinePay;
}
