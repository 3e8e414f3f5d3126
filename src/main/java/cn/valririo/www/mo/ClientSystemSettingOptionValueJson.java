package cn.valririo.www.mo;

/** One client system setting sent by the server: its key and value. */
public class ClientSystemSettingOptionValueJson {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
