/*
 * Only setters are offered, so the values leave the class through its serialized form, with the
 * lists nesting payments, product lines and each line's attributes. ThirdPayment and
 * ThirdProductItem are inner, not static, classes, so each is created from an order instance.
 * ThirdProductAttribute is created from a product item.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.math.BigDecimal;
import java.util.List;

/** The order as a third-party pay device gets it (as JSON): totals, the payment and the lines. */
public class ThirdPayOrderInfo {
    private String ticketStoreAppIdOrAccount;
    /**
     * The date and time are held as text, in whatever format the caller sets.
     */
    private String dateTime;
    /**
     * Money and quantity fields are BigDecimal, exact and null until set, so an unset total is not
     * the same as zero.
     */
    private BigDecimal totalAmount;
    private String externalOrderNo;
    private BigDecimal rounding;
    private String ticketType;
    private BigDecimal discount;
    /**
     * Both lists are kept as the objects given, not copied, and stay null unless set.
     */
    private List<ThirdPayment> thirdPayments;
    private List<ThirdProductItem> thirdProductItems;

    public void setTicketStoreAppIdOrAccount(String ticketStoreAppIdOrAccount) {
        this.ticketStoreAppIdOrAccount = ticketStoreAppIdOrAccount;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setThirdPayments(List<ThirdPayment> thirdPayments) {
        this.thirdPayments = thirdPayments;
    }

    public void setThirdProductItems(List<ThirdProductItem> thirdProductItems) {
        this.thirdProductItems = thirdProductItems;
    }

    /**
     * Created as order.new ThirdPayment(), since an inner class needs its enclosing order.
     */
    public class ThirdPayment {
        private BigDecimal amount;
        private String name;

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Created as order.new ThirdProductItem(). Its amounts are set one by one, and nothing here
     * computes totalAmount from price and quantity.
     */
    public class ThirdProductItem {
        private String name;
        private BigDecimal sellPrice;
        private BigDecimal quantity;
        private BigDecimal customerDiscount;
        /**
         * isCustomerDiscount is held as a BigDecimal rather than a boolean, so it is carried as a
         * number.
         */
        private BigDecimal isCustomerDiscount;
        private BigDecimal discount;
        private BigDecimal totalAmount;
        /**
         * productUid is a primitive long, so when never set it is 0, not null like the BigDecimal
         * fields.
         */
        private long productUid;
        private List<ThirdProductAttribute> thirdProductAttributes;

        public void setName(String name) {
            this.name = name;
        }

        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice;
        }

        public void setQuantity(BigDecimal quantity) {
            this.quantity = quantity;
        }

        public void setCustomerDiscount(BigDecimal customerDiscount) {
            this.customerDiscount = customerDiscount;
        }

        public void setIsCustomerDiscount(BigDecimal isCustomerDiscount) {
            this.isCustomerDiscount = isCustomerDiscount;
        }

        public void setDiscount(BigDecimal discount) {
            this.discount = discount;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setProductUid(long productUid) {
            this.productUid = productUid;
        }

        public void setThirdProductAttributes(List<ThirdProductAttribute> thirdProductAttributes) {
            this.thirdProductAttributes = thirdProductAttributes;
        }

        /**
         * Created as item.new ThirdProductAttribute(), from the product item it belongs to.
         */
        public class ThirdProductAttribute {
            private String attributeName;
            private String attributeValue;

            public void setAttributeName(String attributeName) {
                this.attributeName = attributeName;
            }

            public void setAttributeValue(String attributeValue) {
                this.attributeValue = attributeValue;
            }
        }
    }
}
