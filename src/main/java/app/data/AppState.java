package app.data;

/**
 * Values worked out from the settings at start and shared by the app.
 */
public class AppState {
    /** Scale barcode formats; the barcode format settings store an index into it. */
    public static String[] barcodeFormats = new String[0];

    /** This build carries no on-device recognition engine. */
    public static boolean supportsLocalRecognition() {
        return false;
    }
}
