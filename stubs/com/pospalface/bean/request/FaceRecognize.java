// Stand-in for the offline face recognition SDK's FaceRecognize request (the face SDK is not served).
package com.pospalface.bean.request;

import android.graphics.Bitmap;

import com.pospalface.bean.Face;
import com.pospalface.bean.Location;

import java.util.List;

public class FaceRecognize {
    public final Bitmap bitmap;
    public final List<Location> locations;
    public final List<Face> results;
    public final boolean located;
    public final int topN;
    public final int maxFaces;
    public final float probThreshold;
    public final int minFaceSize;
    public final int qualityControl;

    public FaceRecognize(Bitmap bitmap, List<Location> locations, List<Face> results, boolean located, int topN, int maxFaces,
                         float probThreshold, int minFaceSize, int qualityControl) {
        this.bitmap = bitmap;
        this.locations = locations;
        this.results = results;
        this.located = located;
        this.topN = topN;
        this.maxFaces = maxFaces;
        this.probThreshold = probThreshold;
        this.minFaceSize = minFaceSize;
        this.qualityControl = qualityControl;
    }
}
