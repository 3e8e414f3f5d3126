package cn.valririo.www.hostclient.objects;

import java.math.BigDecimal;
import java.util.List;

public class LianTaiConfig implements java.io.Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
}
