/*
 * Holds the store's language switch as an int flag, together with its list of user languages, both
 * set through setters.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncUserLanguage;

import java.util.List;

import java.io.Serializable;

/** The store's language configuration. */
public class UserLanguageConfig implements Serializable {
    /**
     * An int flag that is 0 until set; its values are not interpreted here.
     */
    private int enable;
    private List<SyncUserLanguage> userLanguages;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public List<SyncUserLanguage> getUserLanguages() {
        return userLanguages;
    }

    public void setUserLanguages(List<SyncUserLanguage> userLanguages) {
        this.userLanguages = userLanguages;
    }
}
