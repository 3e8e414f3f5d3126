package cn.valririo.www.mo.outerCoupon;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/** What a group-buy coupon may be used on: single products (by barcode) or combos, and how many times. */
public class ThirdCouponSuitableDetail implements Serializable {
    private List<SuitableProduct> suitableProductSet;
    private List<SuitablePackage> suitablePackageSet;
    private int maxConsume;

    public List<SuitableProduct> getSuitableProductSet() {
        return suitableProductSet;
    }

    public List<SuitablePackage> getSuitablePackageSet() {
        return suitablePackageSet;
    }

    public int getMaxConsume() {
        return maxConsume;
    }

    /** A product the coupon covers, and how many of it one use gives. */
    public static class SuitableProduct implements Serializable {
        private String barcode;
        private BigDecimal quantity;

        public String getBarcode() {
            return barcode;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }
    }

    /** A combo the coupon covers. */
    public static class SuitablePackage implements Serializable {
        private long comboGroupUid;

        public long getComboGroupUid() {
            return comboGroupUid;
        }
    }
}
