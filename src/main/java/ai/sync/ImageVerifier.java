/*
 * Entry points that check, delete and list AI learning images, each choosing a backend by mode.
 * verifyImages is guarded by the verifying flag, which it sets before starting and clears in each
 * terminal callback; in local AI mode it runs syncLearnList, and otherwise it fetches the
 * registered goods ids and hands them to reconcileImages or CalcBoardSync, depending on
 * SettingsLoader.flagR3b. deleteImages and getPictures test the modes in the same order: new AI
 * mode first, then the path that is neither flagR3b nor local, then the cloud image store.
 */
package ai.sync;

import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ai.AiPictures;
import cn.valririo.www.vo.ai.AiRespondData;

import app.callback.PayListener;
import cloud.CloudApi;
import app.data.SettingsLoader;
import app.db.AiImageCloudStore;
import app.db.ProductDao;

import java.util.List;

public class ImageVerifier {
    /**
     * Plain static flag, read and set without a lock; it is cleared only after callback has run,
     * so a verifyImages call made from inside that callback is rejected.
     */
    public static boolean verifying;

    /**
     * Starts a verification and ignores its outcome.
     */
    public static void verify() {
        verifyImages(new PayListener() {
            @Override
            public void success() {
            }

            @Override
            public void error(String s) {
            }
        });
    }

    public static void verifyImages(PayListener callback) {
        if (verifying) {
            callback.error("正在校验中，请勿重复");
            return;
        }

        verifying = true;

        if (CloudImageManager.isLocalAiMode()) {
            AiImageSync.syncLearnList(new PayListener() {
                @Override
                public void success() {
                    callback.success();
                    verifying = false;
                }

                @Override
                public void error(String s) {
                    callback.error(s);
                    verifying = false;
                }
            });
        } else {
            CloudApi.getInstance().getGoodsIds(new CloudApi.ApiCallback() {
                @Override
                public void success(AiRespondData respondData) {
                    // A null response is treated as nothing to verify and ends in success.
                    if (respondData != null) {
                        String[] goodsIds = (String[]) respondData.getResult();
                        PayListener callbackWrapper = new PayListener() {
                            @Override
                            public void success() {
                                callback.success();
                                verifying = false;
                            }

                            @Override
                            public void error(String s) {
                                callback.error(s);
                                verifying = false;
                            }
                        };

                        if (SettingsLoader.flagR3b) {
                            AiImageSync.reconcileImages(goodsIds, callbackWrapper);
                        } else {
                            CalcBoardSync.syncGoodsIds(goodsIds, callbackWrapper);
                        }
                    } else {
                        callback.success();
                        verifying = false;
                    }
                }

                @Override
                public void error(String s) {
                    callback.error(s);
                    verifying = false;
                }
            });
        }
    }

    public static void deleteImages(List<String> goods, boolean containData, PayListener callback) {
        if (ListUtil.isEmpty(goods)) {
            callback.success();
        } else {
            if (CloudImageManager.isNewAiMode()) {
                NewAiImageManager.deleteImages(goods, callback);
            } else if (!SettingsLoader.flagR3b && !CloudImageManager.isLocalAiMode()) {
                CalcBoardSync.deleteRegisteredDataList(goods, containData, callback);
            } else {
                if (CloudImageManager.isLocalAiMode()) {
                    // In local AI mode no registered data is deleted, only the server and local
                    // records.
                    containData = false;
                }
                // deleteRemoteImages empties the goods list as it works through it.
                AiImageSync.deleteRemoteImages(goods, containData, callback);
            }
        }
    }

    public static List<AiPictures> getPictures(boolean limit) {
        if (CloudImageManager.isNewAiMode()) {
            return NewAiImageManager.getPictures(limit);
        } else if (!SettingsLoader.flagR3b && !CloudImageManager.isLocalAiMode()) {
            return ProductDao.getInstance().getPictures(limit);
        } else {
            return AiImageCloudStore.getInstance().getPictures(limit);
        }
    }

    public static String removeLineBreakMarks(String categoryName) {
        // Removes every literal #10; the pattern has no regex metacharacters, so replaceAll
        // matches it as plain text, and a null name throws NullPointerException.
        return categoryName.replaceAll("#10", "");
    }
}
