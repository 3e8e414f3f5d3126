package defaults;

/** The default settings: each getter in AppSettings gives its own default, so none is held here. */
public class DefaultSettings {
    public static void reset() {
    }
}
