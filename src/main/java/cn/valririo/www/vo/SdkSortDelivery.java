package cn.valririo.www.vo;

import java.util.List;
import java.io.Serializable;

/** A sorted delivery of a stock flow with its product lines. */
public class SdkSortDelivery implements Serializable {

    private List<SdkSortDeliveryItem> items;

    public List<SdkSortDeliveryItem> getItems() {
        return items;
    }

    public void setItems(List<SdkSortDeliveryItem> items) {
        this.items = items;
    }
}
