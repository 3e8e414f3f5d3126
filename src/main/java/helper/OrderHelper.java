package helper;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;

/** Delivery type names for the checkout's deliver list. */
public class OrderHelper {
    /** Nothing is held between runs, so there is nothing to prepare. */
    public static void init() {
    }

    public static String getDeliverTypeName(int type) {
        return ManagerApp.getInstance().getString(R.string.deliver_type_name, type);
    }
}
