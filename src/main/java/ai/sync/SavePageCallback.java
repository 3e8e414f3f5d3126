/*
 * Runs after the images of one sync page have been downloaded: it saves the page's records that
 * are not marked deleted to the local store, then requests the next page while the server's page
 * number is below its total page count, or reports success after the last page.
 */
package ai.sync;

import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.vo.ai.AiImageCloud;

import app.callback.PayListener;
import app.db.AiImageCloudStore;

class SavePageCallback implements PayListener {
    final DownloadDoneHandler handler;

    SavePageCallback(DownloadDoneHandler handler) {
        this.handler = handler;
    }

    @Override
    public void success() {
        for (AiImageCloud image : handler.list) {
            if (image.getIsDelete() == 1) {
                continue;
            }
            AiImageCloudStore.getInstance().save(image);
        }

        // Page 2 of 3 posts AiEvent(4) and requests page 3; page 3 of 3 finishes the sync.
        if (handler.result.getPageNumber() < handler.result.getTotalPages()) {
            BusProvider.getInstance().post(new AiEvent(4));
            AiImageSync.syncImagePage(handler.result.getPageNumber() + 1, handler.owner.lastQueryTime, handler.owner.callback);
        } else {
            handler.owner.callback.success();
        }
    }

    @Override
    public void error(String s) {
        handler.owner.callback.error("学习列表同步失败：" + s);
    }
}
