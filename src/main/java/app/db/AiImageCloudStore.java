/*
 * Keeps a local SQLite table of cloud product images, one row per imageId, and mirrors each
 * image's Base64 feature into the feature recognizer held by AiEngineHolder. save writes a row
 * only when ProductDao2 reports an enabled product with that barcode, then registers the feature.
 * deleteByImageId removes the row, the image file under AiAdConfig.imageDir and the recognizer
 * identity, and reloadAllFeatures rebuilds the recognizer from every stored feature. The readers
 * map columns by position, so they depend on the column order declared in createTable. Their
 * results come newest updateDateTime first.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import ai.sync.AiAdConfig;
import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiPictures;

import com.pospalai.bean.Identity;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import recognition.AiEngineHolder;
import recognition.FeatureRecognizer;

public class AiImageCloudStore {

    /**
     * Shared connection used by every method. It is set in the constructor and replaced again each
     * time createTable runs.
     */
    private SQLiteDatabase db;

    private static AiImageCloudStore instance;

    private AiImageCloudStore() {
        db = AppDatabase.getDatabase();
    }


    /**
     * Lazily creates the single store under the class lock, so concurrent first calls still get
     * one instance.
     */
    public static synchronized AiImageCloudStore getInstance() {
        if (instance == null) {
            instance = new AiImageCloudStore();
        }
        return instance;
    }

    public boolean createTable() {

        // Takes the current database from AppDatabase before creating the table, so later calls go
        // to that database rather than the one captured at construction.
        db = AppDatabase.getDatabase();

        // Column positions here are what the readers use: 1 userId, 2 collectUsrId, 3 barcode, 4
        // imageId, 5 updateDateTime, 6 createdDateTime, 7 feature. UNIQUE(imageId) rejects a
        // second row for the same image, which is why save looks the id up before choosing insert
        // or update. updateDateTime is TEXT, so ordering on it is textual and matches time order
        // only for values in the yyyy-MM-dd HH:mm:ss form that parseTime reads.
        String sql = "CREATE TABLE IF NOT EXISTS aiImagesCloud (" + "id INTEGER PRIMARY KEY AUTOINCREMENT," + "userId INTEGER," + "collectUsrId INTEGER," + "barcode TEXT," + "imageId TEXT," + "updateDateTime TEXT," + "createdDateTime TEXT," + "feature TEXT,UNIQUE(imageId)" + ");";

        db.execSQL(sql);

        return true;
    }

    // 删除图片
    public synchronized void deleteWhere(String selectionAnd, String[] selectionArgsAnd) {
        // The selection is passed through unchanged; a null selection removes every row. Image
        // files and recognizer identities are left untouched, unlike deleteByImageId.
        db.delete("aiImagesCloud", selectionAnd, selectionArgsAnd);
    }

    /**
     * 删除图片 和本地图片
     */
    public synchronized void deleteByImageId(String imageId) {
        // The row goes first, then the file named by imageId, then the recognizer identity. Each
        // step runs even if an earlier one found nothing.
        db.delete("aiImagesCloud", "imageId=?", new String[]{imageId});
        File delFile = new File(AiAdConfig.imageDir + File.separator + imageId);
        if (delFile.exists()) {
            delFile.delete();
            Logger.log("xyz---->删除图片成功 " + imageId);
        }

        // 删除识别的图片
        AiEngineHolder aiEngine = AiEngineHolder.INSTANCE;
        // The identity is removed only when the engine is a FeatureRecognizer. applyChanges is
        // needed for the removal to take effect in the recognizer.
        if (aiEngine.getEngine() != null && aiEngine.getEngine() instanceof FeatureRecognizer) {
            FeatureRecognizer recognizer = (FeatureRecognizer) aiEngine.getEngine();
            recognizer.removeIdentity(imageId);
            recognizer.applyChanges();
        }
    }

    public List<AiImageCloud> findByImageId(String imageId) {
        return queryClouds("imageId=?", new String[]{imageId});
    }

    public List<AiImageCloud> findByImageIds(List<String> ids) {
        // A null or empty id list gives null, not an empty list. Otherwise the result is a list,
        // possibly empty.
        if (ListUtil.isEmpty(ids)) {
            return null;
        }
        List<AiImageCloud> aiImageClouds = new ArrayList<>(ids.size());
        // Runs one query per id. Ids with no row add nothing, so the result can be shorter than
        // the input.
        for (String id : ids) {
            List<AiImageCloud> matches = findByImageId(id);
            if (ListUtil.isNotEmpty(matches))
                aiImageClouds.addAll(matches);
        }
        return aiImageClouds;
    }


    public synchronized void save(AiImageCloud cloud) {
        // Nothing is stored or registered unless an enabled local product has this barcode;
        // otherwise the image is only logged.
        if (ProductDao2.getInstance().exists("barcode=? AND enable=?", new String[]{cloud.getBarcode(), "1"})) {
            // The limit of 1 is enough because only the existence of a row with this imageId
            // decides between insert and update.
            List<AiImage> existingImages = queryImages("imageId=?", new String[]{cloud.getImageId()}, null, "1");
            if (ListUtil.isEmpty(existingImages)) {
                //插入
                ContentValues contentValues = new ContentValues();
                contentValues.put("collectUsrId", cloud.getCollectUserId());
                contentValues.put("barcode", cloud.getBarcode());
                contentValues.put("imageId", cloud.getImageId());
                contentValues.put("createdDateTime", cloud.getCreatedDatetime());
                contentValues.put("updateDateTime", cloud.getUpdatedDatetime());
                contentValues.put("feature", cloud.getFeature());
                long ret = db.insert("aiImagesCloud", null, contentValues);
                Logger.log("xyz----->数据库插入成功 : " + cloud.getImageId() + "   ret = " + ret);
            } else {
                // The update leaves imageId alone because it is both the match key and the unique
                // column.
                ContentValues contentValues = new ContentValues();
                contentValues.put("collectUsrId", cloud.getCollectUserId());
                contentValues.put("barcode", cloud.getBarcode());
                contentValues.put("createdDateTime", cloud.getCreatedDatetime());
                contentValues.put("updateDateTime", cloud.getUpdatedDatetime());
                contentValues.put("feature", cloud.getFeature());
                //更新
                long ret = db.update("aiImagesCloud", contentValues, "imageId=?", new String[]{cloud.getImageId()});
                Logger.log("xyz----->数据库更新成功 : " + cloud.getImageId() + "   ret = " + ret);
            }


            // Runs after either the insert or the update, so the recognizer always receives the
            // latest feature for the image.
            registerFeature(cloud.getImageId(), cloud.getBarcode(), cloud.getFeature());

        } else {
            Logger.log("xyz----->本地不存在该条码: " + cloud.getBarcode());
        }
    }

    /**
     * 获取最后一次查询的最近一次更新时间
     */
    public String getLastQueryTime() {
        // Takes the single newest row by updateDateTime and reads column 5, its updateDateTime.
        // The result is null when the table is empty.
        Cursor cr = db.query("aiImagesCloud", null, null, null, null, null, "updateDateTime DESC", "1");
        String time = null;
        if (cr != null) {
            if (cr.moveToFirst() && !cr.isAfterLast()) {
                time = cr.getString(5);
            }
            cr.close();
        }

        Logger.log("xyz----->lastQueryTime = " + time);

        return time;
    }


    public synchronized void registerFeature(String imageId, String barcode, String bFeature) {
        // Does nothing when no feature recognizer is available. A blank feature is logged and
        // skipped.
        FeatureRecognizer recognizer = AiEngineHolder.INSTANCE.getFeatureRecognizer();
        if (recognizer != null) {
            if (StringUtil.hasText(bFeature)) {
                Identity identity = new Identity();
                identity.setIdentityID(imageId);
                identity.setCategoryID(barcode);
                // The stored feature is Base64 text written without line wraps, so it is decoded
                // with NO_WRAP back to the raw bytes the recognizer expects.
                identity.setFeature(Base64.decode(bFeature, Base64.NO_WRAP));
                recognizer.registerIdentity(identity);
                recognizer.applyChanges();
                Logger.log("xyz---->applyChanges 注册图片：" + imageId);
            } else {
                Logger.log("xyz---->特征值不能为空，注册失败:" + imageId);
            }

        }
    }

    /**
     * 重新加载所有图像特征值
     */
    public synchronized void reloadAllFeatures() {
        AiEngineHolder aiEngine = AiEngineHolder.INSTANCE;
        // Reloads only when the engine is a FeatureRecognizer.
        if (aiEngine.getEngine() != null && aiEngine.getEngine() instanceof FeatureRecognizer) {
            FeatureRecognizer recognizer = (FeatureRecognizer) aiEngine.getEngine();
            int count = 0;

            Cursor cr = db.query("aiImagesCloud", null, null, null, null, null, "updateDateTime DESC");
            if (cr != null) {
                // Identities are cleared only if at least one row exists. An empty table therefore
                // leaves the recognizer's earlier identities in place.
                if (cr.moveToFirst()) {
                    Logger.log("xyz----->deleteALL");
                    recognizer.clearIdentities();

                    while (!cr.isAfterLast()) {
                        String barcode = cr.getString(3);
                        String imageId = cr.getString(4);
                        String bFeature = cr.getString(7);
                        // Rows with a blank feature are skipped and not counted. For example, 5
                        // rows with 2 blank features register and report 3.
                        if (StringUtil.hasText(bFeature)) {
                            count++;
                            Identity identity = new Identity();
                            identity.setIdentityID(imageId);
                            identity.setCategoryID(barcode);
                            identity.setFeature(Base64.decode(bFeature, Base64.NO_WRAP));
                            int ret = recognizer.registerIdentity(identity);
                            Logger.log("xyz--->registerID " + imageId + "    ret = " + ret);
                        }
                        cr.moveToNext();
                    }

                    // Changes are applied once after all registrations rather than once per row.
                    int ret = recognizer.applyChanges();
                    Logger.log("xyz---->共注册 = " + count + "  ret = " + ret);

                }
                cr.close();

            }

        }
    }

    /**
     * 获取拍摄的图片
     *
     * @param isRemoveIsInLocal 是否移除本地已存在商品的图片
     */
    public List<AiPictures> getPictures(boolean isRemoveIsInLocal) {
        // Groups by barcode with a limit of 90, giving at most 90 barcodes, one row per barcode.
        // The newest groups by updateDateTime come first.
        List<AiImage> aiImages = queryImages(null, null, "barcode", "90");
        // Stays null when the table has no rows, so callers get null rather than an empty list.
        List<AiPictures> aiPicturesList = null;
        if (ListUtil.isNotEmpty(aiImages)) {
            aiPicturesList = new ArrayList<>(aiImages.size());

            for (AiImage aiImage : aiImages) {
                String barcode = aiImage.getBarcode();
                SdkProduct pro = ProductDao2.getInstance().findByBarcodeLower(barcode);
                // With isRemoveIsInLocal set, barcodes that ProductDao2 finds locally are dropped.
                // Otherwise the product, possibly null, travels with the pictures.
                if (isRemoveIsInLocal && pro != null) {
                    continue;
                }
                // Loads every image of the barcode, not just the grouped row. A barcode with no
                // details is left out.
                List<AiPictureDetail> pictureDetails = queryDetails("barcode=?", new String[]{barcode});
                if (ListUtil.isNotEmpty(pictureDetails)) {
                    aiPicturesList.add(new AiPictures(barcode, pictureDetails, pro, aiImage.getUpdateTime()));
                }
            }

        }
        return aiPicturesList;
    }


    /**
     * 获取照片详情
     */
    public List<AiImageCloud> queryClouds(String selectionAnd, String[] selectionArgsAnd) {
        // Returns an empty list, never null, when nothing matches. The feature column is not read,
        // so the returned objects carry no feature.
        List<AiImageCloud> list = new ArrayList<>();
        Cursor cr = db.query("aiImagesCloud", null, selectionAnd, selectionArgsAnd, null, null, "updateDateTime DESC");
        if (cr != null) {
            if (cr.moveToFirst()) {
                while (!cr.isAfterLast()) {
                    String userId = cr.getString(1);
                    String collectUsrId = cr.getString(2);
                    String barcode = cr.getString(3);
                    String imageId = cr.getString(4);
                    String updateDateTime = cr.getString(5);
                    String createdDateTime = cr.getString(6);

                    AiImageCloud aiImageCloud = new AiImageCloud();
                    aiImageCloud.setUserId(userId);
                    aiImageCloud.setCollectUserId(collectUsrId);
                    aiImageCloud.setBarcode(barcode);
                    aiImageCloud.setImageId(imageId);
                    aiImageCloud.setUpdatedDatetime(updateDateTime);
                    aiImageCloud.setCreatedDatetime(createdDateTime);

                    list.add(aiImageCloud);

                    cr.moveToNext();
                }
            }
            cr.close();
        }
        return list;
    }

    /**
     * A single lazily built formatter shared by all parsing. It is guarded by the class lock in
     * parseTime because SimpleDateFormat is not thread-safe.
     */
    SimpleDateFormat dateFormat;

    /**
     * Converts the stored text to epoch milliseconds in the default time zone. Null or unparseable
     * text prints the stack trace and yields 0.
     */
    private long parseTime(String value) {
        synchronized (AiImageCloudStore.class) {
            try {
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                }
                return dateFormat.parse(value).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * groupBy and limit are passed straight to the query, and limit is a string such as "1" or
     * "90". A null selection reads all rows.
     */
    public List<AiImage> queryImages(String selectionAnd, String[] selectionArgsAnd, String groupBy, String limit) {
        List<AiImage> aiImageList = new ArrayList<>();
        Cursor cr = db.query("aiImagesCloud", null, selectionAnd, selectionArgsAnd, groupBy, null, "updateDateTime DESC", limit);
        if (cr != null) {
            if (cr.moveToFirst()) {
                while (!cr.isAfterLast()) {
                    String barcode = cr.getString(3);
                    String imageId = cr.getString(4);
                    long updateTime = parseTime(cr.getString(5));
                    aiImageList.add(new AiImage(barcode, imageId, updateTime));
                    cr.moveToNext();
                }
            }
            cr.close();
        }

        return aiImageList;
    }


    /**
     * 获取照片详情
     */
    public List<AiPictureDetail> queryDetails(String selectionAnd, String[] selectionArgsAnd) {
        Cursor cr = db.query("aiImagesCloud", null, selectionAnd, selectionArgsAnd, null, null, "updateDateTime DESC");
        List<AiPictureDetail> pictureDetails = new ArrayList<>();
        if (cr != null) {
            if (cr.moveToFirst()) {
                while (!cr.isAfterLast()) {
                    String barcode = cr.getString(3);
                    String imageId = cr.getString(4);
                    long updateDateTime = parseTime(cr.getString(5));
                    // The path is built the same way deleteByImageId builds the file it deletes:
                    // imageDir plus the separator plus imageId.
                    pictureDetails.add(new AiPictureDetail(AiAdConfig.imageDir + File.separator + imageId, imageId, updateDateTime));
                    cr.moveToNext();
                }
            }
            cr.close();
        }
        return pictureDetails;
    }
}
