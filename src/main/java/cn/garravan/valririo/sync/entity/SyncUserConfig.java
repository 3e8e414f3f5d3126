/*
 * Holds one key-value setting per user: a numeric type picks the setting and its value is kept as
 * text, read and written through plain accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** One configuration entry of the store: its type number and value. */
public class SyncUserConfig extends Entity implements Serializable {
    private long userId;
    private int configTypeNumber;
    /**
     * Any number, flag or list inside configValue has to be parsed by whoever reads it.
     */
    private String configValue;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getConfigTypeNumber() {
        return configTypeNumber;
    }

    public void setConfigTypeNumber(int configTypeNumber) {
        this.configTypeNumber = configTypeNumber;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
