/*
 * Drives a scale through the AclasScaler library. connect discards any earlier scaler and builds a
 * new one with the callback object below. It then posts a delayed task on the app handler that
 * passes the configured serial path, 9600 and 0 to the scaler's n. The callback calls r on the
 * scaler when onConnected fires, and sendTare forwards to s, returning false before any connect.
 */
package scale.impl;

import app.data.SettingsLoader;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseElectronicScale;
import cn.valririo.www.util.StringUtil;
import logging.Logger;

import com.example.scaler.AclasScaler;

public class AclasBleScale extends BaseElectronicScale {
    private AclasScaler scaler = null;

    private Runnable runnableConnect = new Runnable() {
        @Override
        public void run() {
            if (scaler != null) {

                // The path is read when the task runs, so a setting changed during the 500 ms
                // delay is used; an empty setting falls back to /dev/ttyS4.
                String path = SettingsLoader.scalePortPath;
                if (StringUtil.isEmpty(path)) {
                    path = "/dev/ttyS4";
                }
                scaler.n(path, 9600, 0);
            }
        }
    };

    public AclasBleScale() {

    }

    @Override
    public void connect() {
        Logger.info("顶尖OS2X电子秤");
        if (scaler != null && scaler.p()) {
            scaler.o();
        }
        scaler = new AclasScaler(0, ManagerApp.getInstance(), listener);

        // Removing first means repeated connect calls leave at most one pending task on the
        // handler.
        ManagerApp.getInstance().getHandler().removeCallbacks(runnableConnect);
        ManagerApp.getInstance().getHandler().postDelayed(runnableConnect, 500);
    }

    private AclasScaler.a_2 listener = new AclasScaler.a_2() {
        @Override
        public void onConnected() {
            Logger.info("RonSingScale onConnected");
            if (scaler != null) {
                scaler.r();
            }
        }

        @Override
        public void a() {
        }

        @Override
        public void onError(int i, String s) {
        }

    };

    @Override
    public boolean sendTare() {
        return scaler != null ? scaler.s() : false;
    }
}
