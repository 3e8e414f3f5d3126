package feature;

/** Switches for features that are off unless the store turns them on (the Landi pay terminal). */
public class FeatureFlags {
    public static boolean enabled;
    /** Refunds go back through the pay terminal too. */
    public static boolean enableRefundPay;
    /** An OEM build shows its own setting menu (same rows, same order). */
    public static boolean oemBuild;
}
