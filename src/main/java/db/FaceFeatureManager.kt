package db

import android.content.ContentValues

import app.db.DatabaseHelper

import cn.valririo.www.vo.face.CustomerFaceOfflineInfo

import com.pospalface.bean.FeatureWithFaceID

/** The customers' face features kept on this device, so the face SDK can be filled without the network. */
class FaceFeatureManager private constructor() {

    private val db get() = DatabaseHelper.getDatabase().also {
        it.execSQL("CREATE TABLE IF NOT EXISTS faceFeature (customerUid TEXT PRIMARY KEY, feature TEXT, updateTime TEXT)")
    }

    fun save(info: CustomerFaceOfflineInfo) {
        val values = ContentValues()
        values.put("customerUid", info.customerUid)
        values.put("feature", info.feature)
        values.put("updateTime", info.updateTime)
        db.replace("faceFeature", null, values)
    }

    /** The kept features (all when selection is null), their Base64 decoded. */
    fun loadFeatures(selection: String?, args: Array<String>?): List<FeatureWithFaceID> {
        val features = ArrayList<FeatureWithFaceID>()
        db.query("faceFeature", arrayOf("customerUid", "feature"), selection, args, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                val feature = FeatureWithFaceID()
                feature.faceID = cursor.getString(0)
                feature.feature = android.util.Base64.decode(cursor.getString(1) ?: "", android.util.Base64.NO_WRAP)
                features.add(feature)
            }
        }
        return features
    }

    fun clearAll() {
        db.delete("faceFeature", null, null)
    }

    /** The latest change time among the kept features; null when none is kept. */
    fun getLastSyncTime(): String? {
        db.rawQuery("SELECT MAX(updateTime) FROM faceFeature", null).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }

    fun getCount(): Long {
        db.rawQuery("SELECT COUNT(*) FROM faceFeature", null).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getLong(0) else 0L
        }
    }

    companion object {
        @JvmStatic
        val instance = FaceFeatureManager()
    }
}
