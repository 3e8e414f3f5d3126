// Stand-in for the offline face recognition SDK's FaceBaseModel (the face SDK is not served): where the SDK's model files lie.
package com.pospalface.bean.model;

public class FaceBaseModel {
    public String modelDir;
}
