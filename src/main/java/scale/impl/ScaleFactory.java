/*
 * Builds the scale driver chosen by SettingsLoader.scaleType: 1 gives TaiHengScale, 2
 * AclasBleScale, 3 SerialScale, and any other value a ZhiqiScale with autoConnect true.
 */
package scale.impl;

import app.data.SettingsLoader;
import cn.valririo.www.hardware.electronic_scale.BaseElectronicScale;

public class ScaleFactory {
    public static BaseElectronicScale createScale() {
        BaseElectronicScale scale;
        switch (SettingsLoader.scaleType) {
            case 1: {
                //台衡地磅
                scale = new TaiHengScale();
                break;
            }
            case 2: {
                //Aclas顶尖电子秤
                scale = new AclasBleScale();
                break;
            }
            case 3: {
                //Aclas顶尖电子秤
                scale = new SerialScale();
                break;
            }
            // Zero, negative and unknown types all land here, so they get a ZhiqiScale that needs
            // a saved Bluetooth address.
            default: {
                //智崎电子秤
                scale = new ZhiqiScale(true);
            }
        }

        return scale;
    }
}
