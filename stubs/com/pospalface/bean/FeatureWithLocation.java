// Stand-in for the offline face recognition SDK's FeatureWithLocation (the face SDK is not served): a found face with its feature.
package com.pospalface.bean;

public class FeatureWithLocation {
    public Location location;
    public byte[] feature;
}
