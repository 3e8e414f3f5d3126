package recognition;

/**
 * The image-recognition engine the app runs with. The engines come with the recognition SDK,
 * which this build does not have, so none is started and the holder stays empty.
 */
public class AiEngineHolder {
    public static final AiEngineHolder INSTANCE = new AiEngineHolder();

    public com.pospalai.AIRecognizer getEngine() {
        return null;
    }

    /** The engine when it recognizes by registered features, else null. */
    public FeatureRecognizer getFeatureRecognizer() {
        Object engine = getEngine();
        return engine instanceof FeatureRecognizer ? (FeatureRecognizer) engine : null;
    }

    /** The engine when it finds items in a photo, else null. */
    public static aiengine.FoodEngine foodEngine() {
        Object engine = INSTANCE.getEngine();
        return engine instanceof aiengine.FoodEngine ? (aiengine.FoodEngine) engine : null;
    }

    /** The engine when it learns whole photos, else null. */
    public static aiengine.BakeEngine bakeEngine() {
        Object engine = INSTANCE.getEngine();
        return engine instanceof aiengine.BakeEngine ? (aiengine.BakeEngine) engine : null;
    }
}
