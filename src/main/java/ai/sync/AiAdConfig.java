package ai.sync;

/** Whether the AI ad shows; AppSettings.setShowAiAd keeps it in step with the stored "ShowAiAd". */
public class AiAdConfig {
    public static boolean showAiAd;

    /** Whether AI recognition is switched on in the settings (a recognition mode is chosen). */
    public static boolean isAiEnabled() {
        return app.data.SettingsLoader.recognitionMode != null && !app.data.SettingsLoader.recognitionMode.isEmpty()
                && !"0".equals(app.data.SettingsLoader.recognitionMode);
    }
    /** Where the product images learned for recognition are kept, each file named by its image id. */
    public static String imageDir = cn.valririo.www.app.ManagerApp.getContext().getFilesDir() + "/aiImages";
}
