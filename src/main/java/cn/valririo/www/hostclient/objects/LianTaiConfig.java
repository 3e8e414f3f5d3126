package cn.valririo.www.hostclient.objects;

import java.math.BigDecimal;
import java.util.List;

public class LianTaiConfig implements java.io.Serializable {
    private String title;
    // The mark number the joined tables' orders share.
    private String markNo;

    public String getTitle() {
        return title;
    }

    public String getMarkNo() {
        return markNo;
    }
}
