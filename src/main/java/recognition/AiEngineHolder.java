package recognition;

/**
 * The image-recognition engine the app runs with. The engines come with the recognition SDK,
 * which this build does not have, so none is started and the holder stays empty.
 */
public class AiEngineHolder {
    public static final AiEngineHolder INSTANCE = new AiEngineHolder();

    public Object getEngine() {
        return null;
    }

    /** The engine when it recognizes by registered features, else null. */
    public FeatureRecognizer getFeatureRecognizer() {
        Object engine = getEngine();
        return engine instanceof FeatureRecognizer ? (FeatureRecognizer) engine : null;
    }
}
