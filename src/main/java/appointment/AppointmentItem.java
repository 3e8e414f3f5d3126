/*
 * Holds one row of an appointment order list: either pickup information (type 1, using pickupType
 * and beginDateTime) or a product (type 2, using product). type stays -1 until it is set.
 */
package appointment;

import cn.valririo.www.mo.Product;

public class AppointmentItem {

    // 1: 取货信息, 2: 商品
    private int type = -1;
    private int pickupType;
    private String beginDateTime;
    private Product product;

    public int getPickupType() {
        return pickupType;
    }

    public Product getProduct() {
        return product;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public int getType() {
        return type;
    }

    public void setPickupType(int pickupType) {
        this.pickupType = pickupType;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
