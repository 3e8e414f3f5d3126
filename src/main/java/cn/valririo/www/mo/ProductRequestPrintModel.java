/*
 * Carries a product request in the shape its printed slip needs: a header with a datetime string,
 * remark and totals, and an array of item lines. Each item line holds a quantity, unit name, two
 * prices and the product's name, specification, colour and size. Everything is plain get/set with
 * no computation. A caller fills the header and items before handing the model to the printing
 * code.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * A product request as its slip prints it.
 */
public class ProductRequestPrintModel {
    private String datetime;
    /**
     * The setter stores the array it is given and the getter returns that same array, so changes
     * made to it after the set show up here. It is null until set.
     */
    private ProductRequestProductItemPrintModel[] items;
    private String remark;
    /**
     * Totals are stored as set. Nothing in this class sums them from the item lines, so whoever
     * builds the model keeps the header and the items in step.
     */
    private BigDecimal totalAmount;
    /**
     * A BigDecimal, so fractional quantities such as weighed goods are allowed.
     */
    private BigDecimal quantity;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public ProductRequestProductItemPrintModel[] getItems() {
        return items;
    }

    public void setItems(ProductRequestProductItemPrintModel[] items) {
        this.items = items;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public static class ProductRequestProductItemPrintModel {
        private BigDecimal quantity;
        private String productUnitName;
        /**
         * The item keeps sellPrice and price as two separate values. This class neither relates
         * nor compares them.
         */
        private BigDecimal sellPrice;
        private BigDecimal price;
        private String productName;
        private String specification;
        private String color;
        private String size;

        public BigDecimal getQuantity() {
            return quantity;
        }

        public void setQuantity(BigDecimal quantity) {
            this.quantity = quantity;
        }

        public String getProductUnitName() {
            return productUnitName;
        }

        public void setProductUnitName(String productUnitName) {
            this.productUnitName = productUnitName;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
