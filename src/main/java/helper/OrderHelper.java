package helper;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;

/** The names of the delivery types, by type code. */
public class OrderHelper {
    private static String[] deliverTypeNames = new String[0];

    public static void init() {
        deliverTypeNames = ManagerApp.getContext().getResources().getStringArray(R.array.deliver_type_names);
    }

    /** The name of the delivery type, or "" for an unknown code. */
    public static String getDeliverTypeName(int type) {
        if (deliverTypeNames.length == 0) {
            init();
        }
        return type >= 0 && type < deliverTypeNames.length ? deliverTypeNames[type] : "";
    }
}
