package ai.sync;

import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;

import java.util.List;

/**
 * Runs once a download-mode page's images are on this device: hands them to the recognizer, then
 * SavePageCallback saves the page's rows and asks for the next page.
 */
class DownloadDoneHandler implements AiImageSync.ImageListCallback {
    final SyncPageCallback owner;

    final List<AiImageCloud> list;

    final AiImageResponse result;

    DownloadDoneHandler(SyncPageCallback owner, List<AiImageCloud> list, AiImageResponse result) {
        this.owner = owner;
        this.list = list;
        this.result = result;
    }

    @Override
    public void onImagesReady(List<String> paths) {
        CloudImageManager.updateImageFeatures(paths, new SavePageCallback(this));
    }
}
