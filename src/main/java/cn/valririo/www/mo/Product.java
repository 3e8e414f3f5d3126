package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.vo.SdkProduct;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A product line of the sale: the product and the quantity sold.
 */
public class Product implements Serializable {
    private SdkProduct sdkProduct;
    private BigDecimal qty;

    public Product(SdkProduct sdkProduct, BigDecimal qty) {
        this.sdkProduct = sdkProduct;
        this.qty = qty;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    // Two or more attribute packages: the cashier has tags to pick before the product is sold.
    public boolean tagHas2Select() {
        List<SyncProductAttributePackage> packages = sdkProduct.getAttributePackages();
        return packages != null && packages.size() > 1;
    }

    public boolean isContainPackages(Product product) {
        List<SyncProductAttributePackage> packages = product.getSdkProduct().getAttributePackages();
        return packages != null && !packages.isEmpty();
    }
}
