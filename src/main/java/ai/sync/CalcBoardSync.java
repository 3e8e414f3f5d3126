/*
 * Keeps the local product image table in step with the set of image ids held on the compute stick,
 * which is reached through CloudApi. The delete methods remove rows from ProductDao. When cloud
 * recognition is on, they first ask the remote side to delete, and remove the local row only after
 * it confirms. syncGoodsIds runs on a background executor and compares the remote ids with the
 * local rows. It drops local rows that are missing remotely, and when remote ids have no local row
 * it requests a sync and then copies image files. Outcomes go back through PayListener success or
 * error.
 */
package ai.sync;

import app.callback.PayListener;
import cloud.AppContext;
import cloud.CloudApi;
import cloud.CloudApi.ApiCallback;
import app.db.ProductDao;
import api2.BackgroundExecutor;
import logging.Logger;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.FileUtils;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiRespondData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description :计算棒同步
 */

public class CalcBoardSync {

    /**
     * 删除计算棒已注册数据
     *
     * @param isCloudRecognise true:同时删除计算棒上的数据   false:只删除本地表数据
     */
    public static void deleteRegisteredData(final String goodUId, boolean isCloudRecognise, final PayListener listener) {
        // When true, the local row is deleted only after the remote delete reports success; on
        // error the local row is kept and the message is passed to the listener.
        if (isCloudRecognise) {
            CloudApi.getInstance().deleteImage(goodUId, new ApiCallback() {
                @Override
                public void error(String msg) {
                    Logger.log("dev---->失败 删除计算棒已注册数据：" + goodUId);
                    listener.error(msg);
                }

                @Override
                public void success(AiRespondData data) {
                    Logger.log("dev---->成功 删除计算棒已注册数据：" + goodUId);
                    ProductDao.getInstance().deleteByImageId(goodUId);
                    listener.success();
                }
            });
        } else {
            // The local-only path finishes synchronously, before this method returns.
            ProductDao.getInstance().deleteByImageId(goodUId);
            listener.success();
        }
    }

    /**
     * 删除计算棒已注册数据（逐个删除，列表会被清空）
     *
     * @param isCloudRecognise true:同时删除计算棒上的数据   false:只删除本地表数据
     */
    public static void deleteRegisteredDataList(final List<String> goodUIds, boolean isCloudRecognise, final PayListener listener) {
        if (isCloudRecognise) {
            // Recursion ends when the list is empty, and each round takes the head item off the
            // list. With ids [a, b], it deletes a, then b, then reports success on an empty list.
            if (CollectionUtil.isNotEmpty(goodUIds)) {
                deleteRegisteredData(goodUIds.remove(0), isCloudRecognise, new PayListener() {
                    @Override
                    public void error(String msg) {
                        // A failed id is skipped rather than stopping the run, so in this branch
                        // the outer listener only ever receives success.
                        deleteRegisteredDataList(goodUIds, isCloudRecognise, listener);
                    }

                    @Override
                    public void success() {
                        deleteRegisteredDataList(goodUIds, isCloudRecognise, listener);
                    }
                });
            } else {
                listener.success();
            }
        } else {
            // This branch iterates without removing items, so the caller's list is left intact,
            // unlike in the cloud branch.
            for (String goodUId : goodUIds) {
                ProductDao.getInstance().deleteByImageId(goodUId);
            }
            listener.success();
        }
    }

    /**
     * Work runs on the background executor, so listener callbacks arrive off the caller's thread.
     * A null or empty id array means the remote side holds nothing, and all local registrations
     * are cleared.
     */
    public static void syncGoodsIds(final String[] goodsIds, final PayListener listener) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (goodsIds != null && goodsIds.length > 0) {
                    // The copy is mutable so that matched ids can be removed from it; after the
                    // loop it holds only the remote ids that have no local row.
                    List<String> cloudImages = new ArrayList<>(goodsIds.length);//计算棒返回的商品id集合
                    Collections.addAll(cloudImages, goodsIds);

                    List<AiImage> localImages = ProductDao.getInstance().query(null, null, null);//本地商品集合
                    if (CollectionUtil.isNotEmpty(localImages)) {
                        Logger.log("dev---->本地表商品总数： = " + localImages.size());
                        Logger.log("dev---->计算棒返回的商品总数： = " + cloudImages.size());
                        List<String> deleteImageIds = new ArrayList<>();//本地表需要删除的商品id集合
                        for (AiImage image : localImages) {
                            boolean isHave = false;
                            if (CollectionUtil.isNotEmpty(cloudImages)) {
                                for (String url : cloudImages) {
                                    // Each local row uses up at most one matching remote entry.
                                    // For example, with remote [a, b, c] and local [a, d], a
                                    // matches and is removed, d is marked for deletion, and [b, c]
                                    // is left.
                                    if (image.getImageId().equals(url)) {//本地商品存在于计算棒返回的集合中
                                        isHave = true;
                                        // The removal inside the for-each is followed at once by
                                        // break, so the iterator is never advanced after the list
                                        // changes.
                                        cloudImages.remove(url);
                                        break;
                                    }
                                }
                            }
                            if (!isHave) {//本地商品不在计算棒返回的集合中，本地表需要删除
                                deleteImageIds.add(image.getImageId());
                            }
                        }
                        if (CollectionUtil.isNotEmpty(deleteImageIds)) {
                            Logger.log("dev---->本地表需要删除的商品总数： = " + deleteImageIds.size());
                            for (String goodUId : deleteImageIds) {
                                ProductDao.getInstance().deleteByImageId(goodUId);
                            }
                        }
                    }
                    // This check is also reached when the local table was empty, in which case
                    // every remote id counts as missing.
                    if (CollectionUtil.isNotEmpty(cloudImages)) {//对比之后仍有本地不存在的商品，需要拷贝文件
                        Logger.log("dev---->本地图片跟计算棒不匹配，需要拷贝文件，不匹配总数量:" + cloudImages.size());
                        for (String pictureId : cloudImages) {
                            Logger.log("dev---->本地不存在的 ： " + pictureId);
                        }

                        // Files are copied only after the sync request succeeds; an error at
                        // either step goes to the listener and skips the rest.
                        CloudApi.getInstance().requestSync(new ApiCallback() {
                            @Override
                            public void error(String msg) {
                                listener.error(msg);
                            }

                            @Override
                            public void success(AiRespondData data) {
                                AppContext.copyImageFiles(new ApiCallback() {
                                    @Override
                                    public void error(String msg) {
                                        listener.error(msg);
                                    }

                                    @Override
                                    public void success(AiRespondData data) {
                                        listener.success();
                                    }
                                });
                            }
                        });
                    } else {//本地文件和计算棒一致,不需要更新
                        // No remote call is made here; success is reported once the stale local
                        // rows are gone.
                        listener.success();
                        Logger.log("dev---->本地文件跟计算棒匹配一致，无需同步");
                    }
                } else {
                    ProductDao.getInstance().delete(null, null);//全部清除
                    // The registration directory is deleted along with the table rows, so no image
                    // files remain for the cleared entries.
                    File registerDir = new File(AppContext.registerDirPath);
                    if (registerDir.exists()) {
                        //删除文件夹
                        FileUtils.deleteDir(registerDir);
                    }
                    listener.success();
                }
            }
        });
    }
}
