package ai.sync;

import app.callback.PayListener;
import app.db.AiImageCloudStore;
import cn.valririo.www.vo.ai.AiPictures;

import java.util.List;

/**
 * The newest recognition mode learns on this device: its images are the rows of the cloud image
 * store registered with the engine, and deleting one removes it here only.
 */
public class NewAiImageManager {

    public static void deleteImages(List<String> goods, PayListener callback) {
        for (String imageId : goods) {
            AiImageCloudStore.getInstance().deleteByImageId(imageId);
        }
        callback.success();
    }

    public static List<AiPictures> getPictures(boolean limit) {
        return AiImageCloudStore.getInstance().getPictures(limit);
    }
}
