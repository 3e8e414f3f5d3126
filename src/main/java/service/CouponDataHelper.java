package service;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;

/** The lines of a pending (table) order as the products and guiders its receipts print. */
public class CouponDataHelper implements ReceiptItemBuilder {
    /** Each order line becomes a product of its uid, name, prices, quantity, subtotal, remark and tags. */
    public List<Product> toProductList(List<PendingOrderItem> items) {
        List<Product> products = new ArrayList<>();
        for (PendingOrderItem item : items) {
            SdkProduct sdkProduct = new SdkProduct(item.getProductUid());
            sdkProduct.setName(item.getProductName());
            sdkProduct.setBarcode(item.getBarcode());
            sdkProduct.setBuyPrice(item.getBuyPrice());
            sdkProduct.setSellPrice(item.getSellPrice());
            Product product = new Product(sdkProduct, item.getQuantity());
            product.setAmount(item.getSubTotal());
            product.setHangItemUid(item.getUid());
            product.setRemarks(item.getRemark());
            product.setTags(item.getProductAttributes());
            products.add(product);
        }
        return products;
    }

    @Override
    public List<Product> convertItems(List<PendingOrderItem> items) {
        return toProductList(items);
    }

    /** The first guider of a line's guiders (as the line keeps them, JSON); null when it has none. */
    public SdkGuider firstGuider(String guiders) {
        if (guiders == null || guiders.isEmpty()) {
            return null;
        }
        List<SdkGuider> list = GsonUtil.fromJsonList(guiders, SdkGuider.class);
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
