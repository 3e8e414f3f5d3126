// Stand-in for the offline face recognition SDK's FeatureWithFaceID (the face SDK is not served): a registered face's feature.
package com.pospalface.bean;

public class FeatureWithFaceID {
    public String faceID;
    public byte[] feature;
}
