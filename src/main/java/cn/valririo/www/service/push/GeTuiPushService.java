package cn.valririo.www.service.push;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.SdkKitchenProductItem;

/** The kitchen's push notices: the cooked items waiting to be served, in the order they came. */
public class GeTuiPushService {
    public static final List<SdkKitchenProductItem> servingItems = new ArrayList<>();
}
