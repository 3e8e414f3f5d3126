// Stand-in for the offline face recognition SDK's Location (the face SDK is not served): a face found in a picture, its size, centre and quality.
package com.pospalface.bean;

public class Location {
    public float width;
    public float height;
    public float centerX;
    public float centerY;
    /** 0 when the face's picture is good enough. */
    public int qualityCode;

    public String getQualityErrorMsg(int qualityCode) {
        return "face quality " + qualityCode;
    }
}
