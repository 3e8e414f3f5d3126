package features;

/**
 * A switch of the POS's optional features. {@link #flags} is the one the product lists follow when
 * they keep only the products tagged for the cashier; it is off until set.
 */
public class PosFeatureFlags {
    public static final PosFeatureFlags flags = new PosFeatureFlags();

    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
