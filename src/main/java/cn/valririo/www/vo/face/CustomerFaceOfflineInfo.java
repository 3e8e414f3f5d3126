package cn.valririo.www.vo.face;

import android.text.TextUtils;

/** One customer's face feature as the server keeps it: the feature in Base64 and when it last changed. */
public class CustomerFaceOfflineInfo {
    private String customerUid;
    private String feature;
    private String updateTime;

    public String getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(String customerUid) {
        this.customerUid = customerUid;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /** Whether the record names a customer and holds a feature. */
    public boolean useableData() {
        return !TextUtils.isEmpty(customerUid) && !TextUtils.isEmpty(feature);
    }
}
