package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import java.util.Comparator;

import cn.valririo.www.vo.SdkProduct;

/** Orders a style's products by their spec order (specProductOrder); products without one come last. */
public class SpecOrderComparator implements Comparator<SdkProduct> {

    @Override
    public int compare(SdkProduct p1, SdkProduct p2) {
        return Long.compare(order(p1), order(p2));
    }

    private static long order(SdkProduct product) {
        Integer order = product.getSpecProductOrder();
        return order == null ? Long.MAX_VALUE : order;
    }
}
