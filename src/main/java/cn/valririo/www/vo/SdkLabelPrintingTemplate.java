package cn.valririo.www.vo;

import java.io.Serializable;

/** A label printing template. */
public class SdkLabelPrintingTemplate implements Serializable {
    private long uid;
    private int labelType;
    private int isDefault;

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
    private int specType;

    public int getSpecType() {
        return specType;
    }
    private String template;

    public String getTemplate() {
        return template;
    }
    private String templateJson;

    public String getTemplateJson() {
        return templateJson;
    }
    /** The label's size in mm, as the template was drawn for it. */
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
