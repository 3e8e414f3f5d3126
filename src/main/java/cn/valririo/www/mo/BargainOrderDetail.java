/*
 * A bargain order as read from the bargain order detail query: ids, status and pay status,
 * customer, creation time and quantity, and its item lines with product names, quantities and
 * attribute names. Every field has only a getter, so values arrive only through the fields being
 * filled from the answer. Lists can be null if the answer lacks them.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.util.List;

/** A bargain order as the bargain order detail query answers it, with its items. */
public class BargainOrderDetail {
    /**
     * The order uid is a String, while productUid is a long.
     */
    private String uid;
    private int status;
    private int userId;
    private long productUid;
    private BigDecimal quantity;
    private String customerName;
    private String customerTel;
    private String createDatetime;
    private int payStatus;
    private List<Item> items;

    public String getUid() {
        return uid;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * One line of the order: a product name, its quantity and the names of its chosen attributes.
     */
    public static class Item {
        private String productName;
        private BigDecimal productQuantity;
        private List<Attribute> attributes;

        public String getProductName() {
            return productName;
        }

        public BigDecimal getProductQuantity() {
            return productQuantity;
        }

        public List<Attribute> getAttributes() {
            return attributes;
        }

        /**
         * Each attribute carries only its name.
         */
        public static class Attribute {
            private String attributeName;

            public String getAttributeName() {
                return attributeName;
            }
        }
    }
}
