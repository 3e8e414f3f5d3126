package cn.valririo.www.mo.kdsV2Valririo;

/** A product line sent to the kitchen display; kdsProcessProductStr holds its KdsProcessProduct as JSON. */
public class KitchenProductItem {
    private String kdsProcessProductStr;

    public String getKdsProcessProductStr() {
        return kdsProcessProductStr;
    }
}
