// Stand-in for the AI recognition board SDK's context: the folder of registered images and the
// copy of image files to the board, which here has nothing to copy and answers at once.
package cloud;

import java.io.File;

import cn.valririo.www.vo.ai.AiRespondData;

public class AppContext {
    public static String registerDirPath = System.getProperty("java.io.tmpdir") + File.separator + "ai_register";

    public static void copyImageFiles(CloudApi.ApiCallback callback) {
        callback.success(new AiRespondData(null));
    }
}
