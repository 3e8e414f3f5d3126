package cn.garravan.valririo.sync.entity;

/** Face detection settings: the detector's probability threshold, smallest face and quality check. */
public class FaceConfigModel extends Entity {
    public float prob_threshold = 0.8f;
    public int minfacesize = 40;
    public int qualityControl = 1;
}
