package cn.valririo.www.util;

import java.util.ArrayList;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

public class CategoryUtil {

    /**
     * The tags a product with none chosen starts with: for each of its attribute packages that
     * asks for at least minTastes tags, the first minTastes tags of that package.
     */
    public static ArrayList<SdkProductAttribute> defaultTags(Product product) {
        ArrayList<SdkProductAttribute> tags = new ArrayList<>();
        SdkProduct sdkProduct = product.getSdkProduct();
        List<SyncProductAttributePackage> packages = sdkProduct.getAttributePackages();
        List<SdkProductAttribute> allTags = sdkProduct.getAllTags();
        if (packages == null || allTags == null) {
            return tags;
        }
        for (SyncProductAttributePackage attributePackage : packages) {
            int needed = attributePackage.getMinTastes();
            for (SdkProductAttribute tag : allTags) {
                if (needed > 0 && tag.getPackageUid() == attributePackage.getUid()) {
                    tags.add(tag);
                    needed--;
                }
            }
        }
        return tags;
    }
}
