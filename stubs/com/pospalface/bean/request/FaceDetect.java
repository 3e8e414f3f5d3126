// Stand-in for the offline face recognition SDK's FaceDetect request (the face SDK is not served): the picture, where found faces go, and the limits.
package com.pospalface.bean.request;

import android.graphics.Bitmap;

import com.pospalface.bean.Location;

import java.util.List;

public class FaceDetect {
    public final Bitmap bitmap;
    public final List<Location> locations;
    public final int maxFaces;
    public final float probThreshold;
    public final int minFaceSize;
    public final int qualityControl;

    public FaceDetect(Bitmap bitmap, List<Location> locations, int maxFaces, float probThreshold, int minFaceSize, int qualityControl) {
        this.bitmap = bitmap;
        this.locations = locations;
        this.maxFaces = maxFaces;
        this.probThreshold = probThreshold;
        this.minFaceSize = minFaceSize;
        this.qualityControl = qualityControl;
    }
}
