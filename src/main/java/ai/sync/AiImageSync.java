/*
 * Keeps the local store of AI learning images in step with the server. syncLearnList is the entry
 * point: it blocks overlapping runs with the syncing flag, then pages through the LoadAiImages
 * endpoint. In local AI mode it extracts features on the device (fetchImagePage, then
 * extractFeatures); otherwise it downloads image files (syncImagePage, whose SyncPageCallback
 * drives downloadImages and then SavePageCallback). reconcileImages compares a list of ids with
 * the local store, removes and re-registers the differences, and then runs a full sync. Each
 * list-walking method empties its list by removing the head and recursing from the previous item's
 * callback, so items are handled in order, one at a time, and a failing item is skipped rather
 * than stopping the walk.
 */
package ai.sync;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;
import cn.valririo.www.vo.ai.AiRespondData;

import com.pospalai.AIRecognizer;

import api2.ApiConfig;
import api2.ApiRequest;
import api2.BackgroundExecutor;

import app.callback.ApiCallback;
import app.callback.HttpClient;
import app.callback.PayListener;
import cloud.CloudApi;
import app.data.SessionState;
import app.db.AiImageCloudStore;
import app.db.ProductDao2;
import logging.Logger;
import logging.AppLogger;
import app.settings.AppSettings;

import recognition.AiEngineHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static, so there is one set of sync flags per process.
 */
public class AiImageSync {

    /**
     * True from the moment syncLearnList claims a run until one of its terminal callbacks clears
     * it; it is set inside a lock on the class but cleared without one, and volatile makes the
     * cleared value visible to the next caller on another thread.
     */
    public static volatile boolean syncing;

    /**
     * Copied from AppSettings.isRetailFeatureLocal() at the start of each local-mode sync; when
     * true, extractFeatures recomputes a feature even if the cloud record already carries one.
     */
    private static boolean needFeatures;

    /**
     * Resolves cloud images to local file paths, one item per call. Deleted records are
     * unregistered, files already in AiAdConfig.imageDir are reused, others are downloaded, and
     * once the list is empty the collected paths go to callback. Example: [A marked deleted, B
     * already on disk, C whose download fails] yields [imageDir/B]. Java monitors are reentrant,
     * so recursing on the same thread does not block on the class lock.
     */
    static synchronized void downloadImages(List<AiImageCloud> images, List<String> paths, ImageListCallback callback) {
        if (ListUtil.isNotEmpty(images)) {
            AiImageCloud cloudImage = images.remove(0);
            // A deleted record contributes no path; the walk resumes on either outcome of the
            // unregister call, and the return keeps it from also being downloaded.
            if (cloudImage.getIsDelete() == 1) {
                deleteRegisteredData(cloudImage.getImageId(), new PayListener() {
                    @Override
                    public void error(String s) {
                        downloadImages(images, paths, callback);
                    }

                    @Override
                    public void success() {
                        downloadImages(images, paths, callback);
                    }
                });
                return;
            }
            // The file is named by image id alone, the same name extractFeatures later decodes.
            String localPath = AiAdConfig.imageDir + File.separator + cloudImage.getImageId();

            File imageDir = new File(AiAdConfig.imageDir);
            // mkdir creates only the last directory level, so the parent of AiAdConfig.imageDir
            // must already exist.
            if (!imageDir.exists()) {
                imageDir.mkdir();
            }

            File file = new File(localPath);
            if (!file.exists()) {
                //本地不存在
                String imgUrl = "https://files.example/" + "aistudyproductimage/" + cloudImage.getCollectUserId() + File.separator + cloudImage.getImageId();
                Logger.debug("ai---->本地不存在 需下载 imgUrl = " + imgUrl);

                CloudImageManager.downloadImage(localPath, imgUrl, new PayListener() {
                    @Override
                    public void error(String s) {
                        // A failed download is dropped from the result rather than reported, so
                        // callers receive only paths that were written.
                        downloadImages(images, paths, callback);
                    }

                    @Override
                    public void success() {
                        paths.add(localPath);
                        downloadImages(images, paths, callback);
                    }
                });
            } else {
                Logger.debug("ai---->本地已存在无需下载");
                paths.add(localPath);
                downloadImages(images, paths, callback);
            }
        } else {
            // Fires once per walk, after the last item; with an empty or null list it fires at
            // once with paths as passed in.
            callback.onImagesReady(paths);
        }
    }

    /**
     * Receives the paths gathered by downloadImages, in the order of the input images that
     * produced a file.
     */
    public interface ImageListCallback {
        void onImagesReady(List<String> paths);
    }

    /**
     * Stores a Base64 recognition feature for each cloud image, one at a time, and empties the
     * list. It only ever calls callback.success: problems with an item just skip that item.
     */
    static void extractFeatures(List<AiImageCloud> images, PayListener callback) {
        if (ListUtil.isNotEmpty(images)) {
            AiImageCloud cloudImage = images.remove(0);
            // Deleted records are removed from the local store with no network call.
            if (cloudImage.getIsDelete() == 1) {
                AiImageCloudStore.getInstance().deleteByImageId(cloudImage.getImageId());
                extractFeatures(images, callback);
                return;
            } else if (!needFeatures && !StringUtil.isNullOrEmpty(cloudImage.getFeature())) {
                Logger.debug("ai---->特征值已经存在");
                AiImageCloudStore.getInstance().save(cloudImage);
                extractFeatures(images, callback);
                return;
            }

            // Only images whose barcode matches an enabled local product are processed; others are
            // skipped without being saved.
            boolean exists = ProductDao2.getInstance().exists("barcode=? AND enable=?", new String[]{cloudImage.getBarcode(), "1"});
            if (exists) {
                Logger.debug("ai---->本地提取特征值");
                // On success the file imageDir/imageId is decoded; BitmapFactory returns null for
                // a missing or unreadable file, which skips the save.
                CloudImageManager.extractFeatureAsync(cloudImage, new PayListener() {
                    @Override
                    public void success() {
                        //计算特征值
                        String path = AiAdConfig.imageDir + File.separator + cloudImage.getImageId();
                        Bitmap bitmap = BitmapFactory.decodeFile(path);

                        if (bitmap != null) {
                            // The buffer is sized by the engine's feature length; extractFeature
                            // fills it and returns a status code, and only RESULT_SUCCESS leads to
                            // a save.
                            byte[] featureBytes = new byte[AiEngineHolder.INSTANCE.getEngine().getFeatureLength()];
                            int r = AiEngineHolder.INSTANCE.getEngine().extractFeature(bitmap, featureBytes);
                            Logger.debug("ai---->currentThread 特征值提取结果 = " + r);
                            if (r == AIRecognizer.RESULT_SUCCESS) {
                                // NO_WRAP keeps the encoded feature free of line breaks.
                                String sBase64 = Base64.encodeToString(featureBytes, Base64.NO_WRAP);
                                cloudImage.setFeature(sBase64);

                                //存入数据库
                                AiImageCloudStore.getInstance().save(cloudImage);
                            }
                        }
                        extractFeatures(images, callback);
                    }

                    @Override
                    public void error(String s) {
                        extractFeatures(images, callback);
                    }
                });
            } else {
                Logger.debug("ai---->本地不存在该商品，不处理 = " + cloudImage.getBarcode());
                extractFeatures(images, callback);
            }
        } else {
            callback.success();
        }
    }

    /**
     * Starts one background sync of the learning list from the last query time stored locally.
     * Reading and setting syncing happen in one locked block, so of two concurrent callers only
     * one proceeds and the other gets an immediate error. Every path of the worker clears syncing
     * before calling callback.
     */
    public static void syncLearnList(PayListener callback) {
        boolean busy;
        synchronized (AiImageSync.class) {
            busy = syncing;
            syncing = true;
        }
        if (busy) {
            callback.error("正在同步中");
            return;
        }

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File imageDirFile = new File(AiAdConfig.imageDir);
                if (!imageDirFile.exists()) {
                    imageDirFile.mkdir();
                }

                // Read once and reused for every page of this run, so all pages share the same
                // incremental window.
                String lastQueryTime = AiImageCloudStore.getInstance().getLastQueryTime();

                // Local AI mode computes features on the device; other modes download image files
                // and save the cloud records.
                if (CloudImageManager.isLocalAiMode()) {
                    // The engine and its session must both exist before features can be extracted;
                    // otherwise the run ends with an error.
                    if (AiEngineHolder.INSTANCE.getEngine() != null
                            && AiEngineHolder.INSTANCE.getEngine().getSession() != null) {
                        // The engine's own syncing flag stays set for the whole page walk and is
                        // cleared on both outcomes.
                        AiEngineHolder.INSTANCE.getEngine().setSyncing(true);
                        needFeatures = AppSettings.isRetailFeatureLocal();

                        fetchImagePage(1, lastQueryTime, new PayListener() {
                            @Override
                            public void success() {
                                syncing = false;
                                // A plain string is posted on the bus as the success notice, while
                                // failures post a ToastEvent carrying the message.
                                BusProvider.getInstance().post("学习列表同步成功");
                                AiEngineHolder.INSTANCE.getEngine().setSyncing(false);
                                callback.success();
                            }

                            @Override
                            public void error(String s) {
                                BusProvider.getInstance().post(new ToastEvent(s));
                                syncing = false;
                                AiEngineHolder.INSTANCE.getEngine().setSyncing(false);
                                callback.error(s);
                            }
                        });
                    } else {
                        syncing = false;
                        callback.error("未初始化，请尝试重启");
                        Logger.debug("ai---->模型未初始化，无法处理数据同步");
                    }
                } else {
                    AiImageSync.syncImagePage(1, lastQueryTime, new PayListener() {
                        @Override
                        public void success() {
                            syncing = false;
                            BusProvider.getInstance().post("学习列表同步成功");

                            callback.success();
                        }

                        @Override
                        public void error(String s) {
                            BusProvider.getInstance().post(new ToastEvent(s));
                            syncing = false;

                            callback.error(s);
                        }
                    });
                }
            }
        });
    }

    /**
     * Deletes one image on the server, then its local row, and when containData is set also its
     * registered data through deleteRegisteredData, whose outcome becomes this call's outcome. A
     * refusal by the server or a failed request leaves the local row untouched.
     */
    public static void deleteRemoteImage(String imageId, boolean containData, PayListener callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/DelStoreAiImage");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("account", SessionState.account.getAccount());
        params.put("imageId", imageId);

        HttpClient.request(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    //云端删除后 本地也要删除
                    AiImageCloudStore.getInstance().deleteByImageId(imageId);

                    if (containData) {
                        deleteRegisteredData(imageId, callback);
                    } else {
                        callback.success();
                    }
                } else {
                    callback.error(apiRespondData.getVolleyErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                AppLogger.getInstance().logError("pos/v1/Product/DelStoreAiImage", "，失败：", apiRespondData.getVolleyErrorMessage());
                callback.error(apiRespondData.getVolleyErrorMessage());
            }
        }, ApiRequest.requestTag());
    }

    /**
     * Deletes the ids one at a time and empties the caller's list. Failures are skipped, so
     * callback only ever receives success.
     */
    public static void deleteRemoteImages(List<String> imageIds, boolean containData, PayListener callback) {
        if (ListUtil.isNotEmpty(imageIds)) {
            deleteRemoteImage(imageIds.remove(0), containData, new PayListener() {
                @Override
                public void success() {
                    deleteRemoteImages(imageIds, containData, callback);
                }

                @Override
                public void error(String s) {
                    deleteRemoteImages(imageIds, containData, callback);
                }
            });
        } else {
            callback.success();
        }
    }

    /**
     * Requests one page of 20 cloud images; lastQueryTime is sent only when non-empty.
     * SyncPageCallback carries the walk on, and SavePageCallback requests further pages until the
     * reported page number reaches the total.
     */
    static void syncImagePage(int pageIndex, String lastQueryTime, PayListener callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/LoadAiImages");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("account", SessionState.account.getAccount());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 20);
        if (StringUtil.isNotNullOrEmpty(lastQueryTime)) {
            params.put("lastQueryTime", lastQueryTime);
        }

        HttpClient.request(url, ApiRequest.requestTag(), ManagerApp.getInstance(), params, AiImageResponse.class, 0, null, new SyncPageCallback(lastQueryTime, callback));
    }

    /**
     * Local-mode counterpart with pages of 50. Each non-empty page has its features extracted on
     * the background executor, AiEvent(4) is posted, and the page after the one the server reports
     * is requested. The walk ends at the first page that comes back empty or null.
     */
    static void fetchImagePage(int pageIndex, String lastQueryTime, PayListener callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/LoadAiImages");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("account", SessionState.account.getAccount());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 50);
        if (StringUtil.isNotNullOrEmpty(lastQueryTime)) {
            params.put("lastQueryTime", lastQueryTime);
        }

        HttpClient.request(url, ManagerApp.getInstance(), params, AiImageResponse.class, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    AiImageResponse result = (AiImageResponse) apiRespondData.getResult();
                    List<AiImageCloud> list = result.getRows();

                    // Extraction runs on the executor so this response callback returns at once;
                    // the request for the next page is then made from that worker.
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (ListUtil.isNotEmpty(list)) {
                                //提取特征值
                                extractFeatures(list, new PayListener() {
                                    @Override
                                    public void success() {
                                        BusProvider.getInstance().post(new AiEvent(4));
                                        // The next index comes from the server's page number, not
                                        // pageIndex: with rows on pages 1 and 2 the requests are
                                        // 1, 2 and 3, and the empty page 3 ends the run.
                                        fetchImagePage(result.getPageNumber() + 1, lastQueryTime, callback);
                                    }

                                    @Override
                                    public void error(String s) {
                                        fetchImagePage(result.getPageNumber() + 1, lastQueryTime, callback);
                                    }
                                });
                            } else {
                                callback.success();
                            }
                        }
                    });
                } else {
                    callback.error(apiRespondData.getVolleyErrorMessage());

                    // On either kind of failure the caller hears of the error first, and then the
                    // store reloads all the features it holds.
                    AiImageCloudStore.getInstance().reloadAllFeatures();
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                callback.error(apiRespondData.getVolleyErrorMessage());

                AiImageCloudStore.getInstance().reloadAllFeatures();
            }
        }, ApiRequest.requestTag());
    }

    /**
     * Brings the local image set in line with a list of ids on a background thread, then runs
     * syncLearnList. Ids in goods with no local row go to idsToDelete and are unregistered; local
     * rows whose id is not in goods go to idsToDownload, are downloaded and passed to
     * CloudImageManager.updateImageFeatures. Example: goods [A, B] and local rows [B, C] give
     * idsToDelete [A] and idsToDownload [C].
     */
    public static void reconcileImages(String[] goods, PayListener callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 检查是否为空或长度为0
                if (goods == null || goods.length <= 0) {
                    // A null or empty array calls deleteWhere with no selection and then goes
                    // straight to the sync.
                    AiImageCloudStore.getInstance().deleteWhere(null, null);
                    runSync(callback);
                    return;
                }

                // 1. 将字符串数组转换为 List
                List<String> targetIdList = new ArrayList<>(goods.length);
                Collections.addAll(targetIdList, goods);

                // 2. 获取本地数据库中的所有 AiImage
                List<AiImage> dbImages = AiImageCloudStore.getInstance().queryImages(null, null, null, null);

                // 用于存储需要删除的 ImageId
                List<String> idsToDelete = new ArrayList<>();
                List<String> idsToDownload = new ArrayList<>();

                //检查数据库中是否存在所有 goods 中有的商品
                for (String id : targetIdList) {
                    // Nested loops compare ids with equals, costing goods times rows comparisons;
                    // an id repeated in goods is added to idsToDelete once per occurrence.
                    boolean found = false;
                    if (ListUtil.isNotEmpty(dbImages)) {
                        for (AiImage dbImage : dbImages) {
                            if (dbImage.getImageId().equals(id)) {
                                found = true;
                                break;
                            }
                        }
                    } else {
                        found = false;
                    }

                    if (!found) {
                        idsToDelete.add(id);
                    }
                }

                if (ListUtil.isNotEmpty(dbImages)) {
                    //检查所有的本地的图片是否存在于 goods 中
                    for (AiImage dbImage : dbImages) {
                        boolean found = false;
                        if (ListUtil.isNotEmpty(targetIdList)) {
                            for (String id : targetIdList) {
                                if (dbImage.getImageId().equals(id)) {
                                    found = true;
                                    break;
                                }
                            }
                        }

                        if (!found) {
                            idsToDownload.add(dbImage.getImageId());
                        }
                    }
                }

                // When nothing differs, deletion and download are skipped and only the sync runs.
                if (ListUtil.isNotEmpty(idsToDelete) || ListUtil.isNotEmpty(idsToDownload)) {
                    // The download step; it runs after the deletions whatever their outcome, and
                    // every branch of its success ends in runSync.
                    PayListener doDownload = new PayListener() {
                        @Override
                        public void success() {
                            if (ListUtil.isNotEmpty(idsToDownload)) {
                                // The cloud records for those ids are read from the local store;
                                // if none are found the step goes straight to the sync.
                                List<AiImageCloud> list = AiImageCloudStore.getInstance().findByImageIds(idsToDownload);
                                if (ListUtil.isNotEmpty(list)) {
                                    downloadImages(list, new ArrayList<>(list.size()), new ImageListCallback() {
                                        @Override
                                        public void onImagesReady(List<String> paths) {
                                            // Both outcomes of the feature update go on to the
                                            // sync, so a partial download still refreshes the
                                            // list.
                                            CloudImageManager.updateImageFeatures(paths, new PayListener() {
                                                @Override
                                                public void success() {
                                                    runSync(callback);
                                                }

                                                @Override
                                                public void error(String s) {
                                                    runSync(callback);
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    runSync(callback);
                                }
                            } else {
                                runSync(callback);
                            }
                        }

                        @Override
                        public void error(String s) {

                        }
                    };

                    if (ListUtil.isNotEmpty(idsToDelete)) {
                        Logger.debug("ai---->计算棒需要删除的商品总数： = " + idsToDelete.size());
                        // deleteAllRegistered only ever reports success, but both outcomes lead to
                        // the download step.
                        deleteAllRegistered(idsToDelete, new PayListener() {
                            @Override
                            public void success() {
                                doDownload.success();
                            }

                            @Override
                            public void error(String s) {
                                doDownload.success();
                            }
                        });
                    } else {
                        doDownload.success();
                    }
                } else {
                    runSync(callback);
                }
            }
        });
    }


    /**
     * Removes one image's registered data through CloudApi and, only on success, its local row; on
     * failure the row stays and the error is passed on.
     */
    private static void deleteRegisteredData(String goodsId, PayListener callback) {
        CloudApi.getInstance().deleteImage(goodsId, new CloudApi.ApiCallback() {
            @Override
            public void error(String s) {
                Logger.debug("ai---->失败 删除计算棒已注册数据：" + goodsId);
                callback.error(s);
            }

            @Override
            public void success(AiRespondData data) {
                Logger.debug("ai---->成功 删除计算棒已注册数据：" + goodsId);
                AiImageCloudStore.getInstance().deleteByImageId(goodsId);
                callback.success();
            }
        });
    }

    /**
     * Unregisters the ids one by one, emptying the list; failures are skipped, and callback only
     * ever receives success.
     */
    private static void deleteAllRegistered(List<String> idsToDelete, PayListener callback) {
        if (ListUtil.isNotEmpty(idsToDelete)) {
            deleteRegisteredData(idsToDelete.remove(0), new PayListener() {
                @Override
                public void success() {
                    deleteAllRegistered(idsToDelete, callback);
                }

                @Override
                public void error(String s) {
                    deleteAllRegistered(idsToDelete, callback);
                }
            });
        } else {
            callback.success();
        }
    }

    /**
     * Forwards syncLearnList's outcome unchanged; if a sync is already running, callback gets that
     * sync's immediate error rather than a new run.
     */
    private static void runSync(PayListener callback) {
        AiImageSync.syncLearnList(new PayListener() {
            @Override
            public void success() {
                callback.success();
            }

            @Override
            public void error(String s) {
                callback.error(s);
            }
        });
    }
}
