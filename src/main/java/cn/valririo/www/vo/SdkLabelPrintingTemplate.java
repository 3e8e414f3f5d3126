package cn.valririo.www.vo;

/** A label printing template: its uid, label type, whether it is the default, and its text. */
public class SdkLabelPrintingTemplate {
    private long uid;
    private int labelType;
    private int isDefault;
    private String template;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
