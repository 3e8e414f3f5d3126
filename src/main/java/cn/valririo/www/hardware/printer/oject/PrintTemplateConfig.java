/*
 * Serializable holder for one print template's settings: an id, a name, a remark, JSON, content
 * and HTML text, and width, height and margin numbers. Each field has a plain getter and setter
 * with no validation, so strings start as null and numbers start as 0 until set.
 */
package cn.valririo.www.hardware.printer.oject;

import java.io.Serializable;

/**
 * 模板设置
 */
public class PrintTemplateConfig implements Serializable {
    /**
     * A fixed serial version keeps previously serialized instances readable after recompiling, as
     * long as later field changes stay serialization-compatible.
     */
    private static final long serialVersionUID = -2676103817060845214L;

    /**
     * Stays 0 until setTemplateId is called.
     */
    private long templateId;
    private String name;
    private String json;
    private int width;
    private String content;
    private String remark;
    private String html;
    private int margin;
    private int height;

    public String getName() {
        return name;
    }

    public String getJson() {
        return json;
    }

    public int getWidth() {
        return width;
    }

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }

    public String getHtml() {
        return html;
    }

    public int getMargin() {
        return margin;
    }

    public int getHeight() {
        return height;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }
}
