/*
 * Holds a key that can only be read and a text that can only be set.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class PriceLabelPrintItem {
    private String key;

    public String getKey() {
        return key;
    }
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
