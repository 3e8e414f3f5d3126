/*
 * Holds a print template synced for a store user: its type and size codes, name, metadata and JSON
 * body, whether it is a system default, its flag and thumbnail, whether it is enabled, and its
 * creation and update times. Every field is a plain get/set pair with no checks. The class neither
 * extends Entity nor implements Serializable.
 */
package cn.garravan.valririo.sync.entity;

public class SyncClientPrintTemplate {
    private long uid;
    /**
     * A long here, while SyncCategoryPrinter and SyncCashierExt keep userId as an int.
     */
    private long userId;
    /**
     * Short codes: nothing here limits them beyond a short's range of -32768 to 32767.
     */
    private short templateType;
    private short templateSize;
    private String name;
    private String metaData;
    private String jsonData;
    /**
     * Like enable, a short that defaults to 0 in a new object; the setter accepts any short value.
     */
    private short isSystemDefault;
    private String systemTemplateFlag;
    private String thumbnailUrl;
    private short enable;
    /**
     * Both times are kept as strings exactly as received; nothing here parses them or checks their
     * format.
     */
    private String createDatetime;
    private String sysUpdateDatetime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public short getTemplateType() {
        return templateType;
    }

    public void setTemplateType(short templateType) {
        this.templateType = templateType;
    }

    public short getTemplateSize() {
        return templateSize;
    }

    public void setTemplateSize(short templateSize) {
        this.templateSize = templateSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public short getIsSystemDefault() {
        return isSystemDefault;
    }

    public void setIsSystemDefault(short isSystemDefault) {
        this.isSystemDefault = isSystemDefault;
    }

    public String getSystemTemplateFlag() {
        return systemTemplateFlag;
    }

    public void setSystemTemplateFlag(String systemTemplateFlag) {
        this.systemTemplateFlag = systemTemplateFlag;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public short getEnable() {
        return enable;
    }

    public void setEnable(short enable) {
        this.enable = enable;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }
}
