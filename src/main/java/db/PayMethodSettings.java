package db;

import java.util.ArrayList;
import java.util.List;

import app.data.SettingsLoader;

/**
 * The shop's settings on pay methods: the codes of the hidden pay methods (setting
 * hiddenPayMethods), whose amounts the handover still lists one by one.
 */
public class PayMethodSettings {
    private static final PayMethodSettings instance = new PayMethodSettings();

    public static PayMethodSettings getInstance() {
        return instance;
    }

    public List<Integer> getPrintCodes() {
        List<Integer> codes = new ArrayList<>();
        if (SettingsLoader.hiddenPayMethods != null) {
            for (String code : SettingsLoader.hiddenPayMethods) {
                codes.add(Integer.valueOf(code.trim()));
            }
        }
        return codes;
    }
}
