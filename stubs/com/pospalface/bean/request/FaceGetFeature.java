// Stand-in for the offline face recognition SDK's FaceGetFeature request (the face SDK is not served).
package com.pospalface.bean.request;

import android.graphics.Bitmap;

import com.pospalface.bean.FeatureWithLocation;

import java.util.List;

public class FaceGetFeature {
    public final Bitmap bitmap;
    public final List<FeatureWithLocation> features;
    public final int maxFaces;
    public final float probThreshold;
    public final int minFaceSize;
    public final int qualityControl;

    public FaceGetFeature(Bitmap bitmap, List<FeatureWithLocation> features, int maxFaces, float probThreshold, int minFaceSize, int qualityControl) {
        this.bitmap = bitmap;
        this.features = features;
        this.maxFaces = maxFaces;
        this.probThreshold = probThreshold;
        this.minFaceSize = minFaceSize;
        this.qualityControl = qualityControl;
    }
}
