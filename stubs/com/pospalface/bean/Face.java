// Stand-in for the offline face recognition SDK's Face (the face SDK is not served): a registered face a search matched.
package com.pospalface.bean;

public class Face {
    public String faceID;
    public float score;
}
