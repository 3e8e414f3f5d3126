package cn.valririo.www.http.faceDetect;

import java.util.ArrayList;
import java.util.List;

import cn.garravan.valririo.sync.entity.FaceConfigModel;

/**
 * Face recognition state shared by the face APIs: the detection config, the face groups searched
 * and the thresholds.
 */
public class FaceController {
    /** Lowest candidate confidence taken as a match. */
    public static final float DEFAULT_THRESHOLD = 80f;
    /** Photos taken per detection; SettingsLoader sets it from the detect level. */
    public static int DETECT_PHOTO_CNT = 3;

    public static FaceConfigModel faceConfigModel;
    public static List<String> group_ids = new ArrayList<>();

    /** Gives the detection a config when none was loaded. */
    public static void initFaceConfig() {
        if (faceConfigModel == null) {
            faceConfigModel = new FaceConfigModel();
        }
    }

    /** Gives the search its group list when none was loaded. */
    public static void initConfig() {
        if (group_ids == null) {
            group_ids = new ArrayList<>();
        }
    }
}
