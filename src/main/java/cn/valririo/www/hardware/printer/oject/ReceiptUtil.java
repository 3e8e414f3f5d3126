package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.vo.SdkProduct;

/** Small lookups the receipt jobs share. */
public class ReceiptUtil {

    /** The name of the product's base unit as a receipt prints it; "" when the product has none. */
    public static String getProductUnitName(BaseReceipt job, SdkProduct sdkProduct) {
        return sdkProduct.getBaseUnitName() != null ? sdkProduct.getBaseUnitName() : "";
    }
}
