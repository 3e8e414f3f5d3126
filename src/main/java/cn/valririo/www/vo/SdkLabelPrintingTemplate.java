/*
 * Describes one label printing template: its uid, label type, default flag, spec type, the
 * template as a string and as JSON, and the label size. Each field has a plain getter and setter
 * with no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** A label printing template. */
public class SdkLabelPrintingTemplate implements Serializable {
    private long uid;
    private int labelType;
    /**
     * An int flag rather than a boolean; nothing here checks its value or ensures that only one
     * template is marked default.
     */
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
    /**
     * An int code that reads 0 until set; no meaning for its values is defined here.
     */
    private int specType;

    public int getSpecType() {
        return specType;
    }

    public void setSpecType(int specType) {
        this.specType = specType;
    }
    private String template;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
    /**
     * Set independently of template; neither string is derived from or checked against the other.
     */
    private String templateJson;

    public String getTemplateJson() {
        return templateJson;
    }

    public void setTemplateJson(String templateJson) {
        this.templateJson = templateJson;
    }
    /** The label's size in mm, as the template was drawn for it. */
    private int width;
    /**
     * Reads 0 until set, like width; nothing here checks that either size is positive.
     */
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
