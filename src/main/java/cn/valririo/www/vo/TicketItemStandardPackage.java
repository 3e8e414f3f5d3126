/*
 * Holds a standard package line of a ticket: its uid, group batch uid, name, price, quantity and
 * sell price.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

public class TicketItemStandardPackage implements Serializable {

    /**
     * groupBatchUId, sellPrice and uid have setters but no getters, so other code can set them but
     * cannot read them back through this class.
     */
    private long groupBatchUId;
    private String name;
    private BigDecimal price;
    private BigDecimal qty;
    private BigDecimal sellPrice;
    private long uid;

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getQty() {
        return qty;
    }
}
