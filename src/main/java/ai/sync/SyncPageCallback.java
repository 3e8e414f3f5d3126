/*
 * Handles the response to one syncImagePage request. A successful page with rows goes to
 * downloadImages together with a DownloadDoneHandler that carries this callback, a copy of the
 * rows and the parsed response. An empty page ends the sync with success, and any failure forwards
 * the server's error message.
 */
package ai.sync;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;

import app.callback.ApiCallback;
import app.callback.PayListener;

import java.util.ArrayList;
import java.util.List;

class SyncPageCallback implements ApiCallback {
    /**
     * Kept so that later page requests use the same query time.
     */
    final String lastQueryTime;

    final PayListener callback;

    SyncPageCallback(String lastQueryTime, PayListener callback) {
        this.lastQueryTime = lastQueryTime;
        this.callback = callback;
    }

    @Override
    public void success(ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            AiImageResponse result = (AiImageResponse) apiRespondData.getResult();
            List<AiImageCloud> list = result.getRows();
            if (ListUtil.isNotEmpty(list)) {
                // The copy is needed because downloadImages empties list by removing each item as
                // it goes.
                final ArrayList<AiImageCloud> checkList = new ArrayList<>(list);
                AiImageSync.downloadImages(list, new ArrayList<>(list.size()), new DownloadDoneHandler(this, checkList, result));
            } else {
                callback.success();
            }
        } else {
            callback.error(apiRespondData.getVolleyErrorMessage());
        }
    }

    @Override
    public void error(ApiRespondData apiRespondData) {
        callback.error(apiRespondData.getVolleyErrorMessage());
    }
}
