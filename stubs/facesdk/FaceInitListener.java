// Stand-in for the offline face recognition SDK's start listener (the face SDK is not served).
package facesdk;

import com.pospalface.bean.model.FaceBaseModel;

public interface FaceInitListener {
    void success();

    void error(String message);

    void mooelNotExist(FaceBaseModel model);
}
