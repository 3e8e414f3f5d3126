package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TicketItemPackage implements Serializable {

    private BigDecimal price;
    private BigDecimal qty;
    private BigDecimal sellPrice;
    // The combo group the package was sold as, and the package line's uid (saved with the ticket).
    private long promotionComboGroupUid;
    private String uid;

    /** The package of a combo group sold qty times for subtotal, under the package line uid. */
    public static TicketItemPackage createTicketItemPackage(cn.garravan.valririo.checkout.domain.PromotionComboGroup group, BigDecimal qty, String uid, BigDecimal subtotal) {
        TicketItemPackage itemPackage = new TicketItemPackage();
        itemPackage.promotionComboGroupUid = group == null ? 0 : group.getUid();
        itemPackage.uid = uid;
        itemPackage.qty = qty;
        itemPackage.price = subtotal;
        itemPackage.sellPrice = subtotal;
        return itemPackage;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    /** A copy that shares nothing with this one (serialized and read back). */
    public TicketItemPackage deepCopy() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            return (TicketItemPackage) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public BigDecimal getPrice() {
        return price;
    }

    // The combo rule and name the package was sold under.
    private long groupPromotionRuleUid;
    private String name;

    /** The package of a self-service order's combo: its combo, the combo group and the times sold. */
    public static TicketItemPackage createTicketItemPackage(long packageUid, long packageGroupUid, BigDecimal packageCount) {
        TicketItemPackage itemPackage = new TicketItemPackage();
        itemPackage.promotionComboGroupUid = packageGroupUid;
        itemPackage.uid = String.valueOf(packageUid);
        itemPackage.qty = packageCount;
        return itemPackage;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getGroupPromotionRuleUid() {
        return groupPromotionRuleUid;
    }

    public void setGroupPromotionRuleUid(long groupPromotionRuleUid) {
        this.groupPromotionRuleUid = groupPromotionRuleUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
