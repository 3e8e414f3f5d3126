package cn.garravan.valririo.sync.entity;

/** Face detection settings: the detector's probability threshold, smallest face and quality check. */
public class FaceConfigModel extends Entity {
    public float prob_threshold = 0.8f;
    public int minfacesize = 40;
    public int qualityControl = 1;
    /** 1 when the cloud keys below are stored encrypted. */
    private int isEncrypt;
    private TecentCloudConfig tecentCloudConfig;

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public TecentCloudConfig getTecentCloudConfig() {
        return tecentCloudConfig;
    }

    /** The Tencent Cloud face service keys. */
    public static class TecentCloudConfig extends Entity {
        private String secretId;
        private String secretKey;

        public String getSecretId() {
            return secretId;
        }

        public String getSecretKey() {
            return secretKey;
        }
    }
}
