// Stand-in for the AI recognition board's SDK (the "calc board" that keeps registered product
// images). The board here holds the image ids a run gives it; listing, delete and sync answer at once.
package cloud;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.valririo.www.vo.ai.AiRespondData;

public class CloudApi {
    private static final CloudApi INSTANCE = new CloudApi();
    private final Set<String> goodsIds = new LinkedHashSet<>();

    public interface ApiCallback {
        void error(String msg);

        void success(AiRespondData data);
    }

    public static CloudApi getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String goodsId) {
        goodsIds.add(goodsId);
    }

    public synchronized void deleteImage(String goodsId, ApiCallback callback) {
        if (goodsIds.remove(goodsId)) {
            callback.success(new AiRespondData(goodsId));
        } else {
            callback.error("not registered: " + goodsId);
        }
    }

    /** Answers the ids the board holds, as a String[]. */
    public synchronized void getGoodsIds(ApiCallback callback) {
        callback.success(new AiRespondData(goodsIds.toArray(new String[0])));
    }

    public void requestSync(ApiCallback callback) {
        callback.success(new AiRespondData(null));
    }
}
