package helper;

import cn.valririo.www.util.DeviceUtil;

/** Whether the restaurant (food) mode can run on this terminal: not on a self-service device. */
public class FoodModeHelper {
    public static boolean isAvailable() {
        return !DeviceUtil.isSelfServiceDevice();
    }
}
