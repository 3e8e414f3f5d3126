package cn.valririo.www.vo;

import java.util.List;

import cn.garravan.valririo.sync.entity.SyncUserLanguage;

/** The user language config (parsed from JSON): enable is 1 when the languages apply. */
public class UserLanguageConfig {
    private int enable;
    private List<SyncUserLanguage> userLanguages;

    public int getEnable() {
        return enable;
    }

    public List<SyncUserLanguage> getUserLanguages() {
        return userLanguages;
    }
}
