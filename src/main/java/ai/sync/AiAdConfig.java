package ai.sync;

/** Whether the AI ad shows; AppSettings.setShowAiAd keeps it in step with the stored "ShowAiAd". */
public class AiAdConfig {
    public static boolean showAiAd;
    /** Where the product images learned for recognition are kept, each file named by its image id. */
    public static String imageDir = cn.valririo.www.app.ManagerApp.getContext().getFilesDir() + "/aiImages";
}
