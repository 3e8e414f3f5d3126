package cn.valririo.www.hardware.payment_equipment;

import android.content.Context;

/**
 * Finds the terminal's built-in payment device. Such devices come with their makers' SDKs, which
 * this build has none of, so there is no device: the sale is paid by the app's other pay methods.
 */
public class PayEquipmentManager {
    public InnerPayEquipment getEquipment(Context context) {
        return null;
    }
}
