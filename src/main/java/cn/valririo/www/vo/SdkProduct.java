package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkProduct implements Serializable {
    private long uid;
    private String name;
    private String barcode;
    private BigDecimal sellPrice;
    private List<SyncProductAttributePackage> attributePackages;

    public long getUid() {
        return uid;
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

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public List<SyncProductAttributePackage> getAttributePackages() {
        return attributePackages;
    }

    public void setAttributePackages(List<SyncProductAttributePackage> attributePackages) {
        this.attributePackages = attributePackages;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
