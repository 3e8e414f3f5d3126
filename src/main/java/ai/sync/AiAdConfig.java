package ai.sync;

/** Whether the AI ad shows; AppSettings.setShowAiAd keeps it in step with the stored "ShowAiAd". */
public class AiAdConfig {
    public static boolean showAiAd;
}
