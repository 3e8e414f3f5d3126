// Stand-in for the offline face recognition SDK's FaceModel (the face SDK is not served).
package com.pospalface.bean.model;

public class FaceModel extends FaceBaseModel {
    public final int qualityControl;
    public final boolean useGpu;

    public FaceModel(String modelDir, int qualityControl, boolean useGpu) {
        this.modelDir = modelDir;
        this.qualityControl = qualityControl;
        this.useGpu = useGpu;
    }
}
