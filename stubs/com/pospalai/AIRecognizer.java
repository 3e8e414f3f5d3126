// Stand-in for the AI recognition SDK's recognizer type (com.pospalai.AIRecognizer), which no registry
// serves: the members the image sync calls. No engine runs here (recognition.AiEngineHolder holds none).
package com.pospalai;

import android.graphics.Bitmap;

public interface AIRecognizer {
    int RESULT_SUCCESS = 0;

    /** The engine's open session; null before the model is loaded. */
    Object getSession();

    void setSyncing(boolean syncing);

    int getFeatureLength();

    /** Writes the image's feature into feature; RESULT_SUCCESS when it could. */
    int extractFeature(Bitmap bitmap, byte[] feature);
}
