/*
 * Reads weights from a scale through ZhiqiScaleSdk. With autoConnect it uses a saved Bluetooth
 * address; without it, an address built from the serial path. connect prepares the SDK and address
 * on the calling thread, then connects on a new thread. On success that thread starts PollThread,
 * which reads frames and passes weight and tare to displayWeight. The connect thread sets or
 * clears the shared stopped flag, PollThread runs until it is set, and notifyStatus receives 32 on
 * failure and 0 on success.
 */
package scale.impl;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.data.SettingsLoader;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseElectronicScale;
import logging.Logger;
import zhiqi.ZhiqiScaleSdk;

import java.math.BigDecimal;

public class ZhiqiScale extends BaseElectronicScale {
    private ZhiqiScaleSdk sdk = null;
    private boolean connected = false;
    private PollThread pollThread;
    private String address = "";
    /**
     * True makes connect require a saved Bluetooth address and an enabled adapter.
     */
    private boolean autoConnect;
    private boolean stopped = false;

    public ZhiqiScale(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    /**
     * Posting to the main looper lets the toast be shown from a worker thread such as the connect thread.
     */
    private void showMessage(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ManagerApp.getInstance().showToast(text, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public boolean sendTare() {
        if (isSdkReady()) {
            // Only a 0 from the SDK's tare call counts as success.
            return sdk.tare() == 0;
        } else {
            ManagerApp.getInstance().showToast(R.string.scale_error);
            return false;
        }
    }

    private class PollThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Reads a frame about every 70 ms until stopped is set or the thread is interrupted.
            // A frame whose code, weight or tare does not parse is skipped; any other exception
            // ends polling.
            while (!stopped) {
                if (isInterrupted()) {
                    break;
                }
                try {
                    if (sdk == null) {
                        return;
                    }
                    String[] result = sdk.readFrame();
                    // The result is used as at least three strings: status code, weight text and
                    // tare text.
                    Logger.info("ZhiqiScale" + String.format("%s,%s,%s", result[0], result[1], result[2]));

                    String strRet = "";
                    String strWeight = "";
                    String strTare = "";

                    // Codes 0, 1 and 2 are all treated as a reading. -1 to -3 only set a label,
                    // and any other code leaves strRet empty, so nothing is shown for that frame.
                    switch (Integer.valueOf(result[0])) {
                        case 0:
                        case 1:
                        case 2:
                        {
                            strRet = "OK";
                            strWeight = result[1];
                            strTare = result[2];
                            break;
                        }
                        case -1:
                            strRet = "Port Error";
                            break;
                        case -2:
                            strRet = "Read Data Error";
                            break;
                        case -3:
                            strRet = "Data wrong";
                            break;
                    }
                    if (strRet.equals("OK")) {
                        // Example: weight " 1.250 kg" becomes "1.250" before it is parsed.
                        strWeight = strWeight.replaceAll("kg", "").replaceAll(" ", "");
                        Logger.info("strWeight = " + strWeight);
                        displayWeight(new BigDecimal(strWeight), strTare == null ? null : new BigDecimal(strTare), 0);
                    }

                    Thread.sleep(70);
                } catch (NumberFormatException e) {
                    // This path skips the 70 ms sleep, so the next read follows at once.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // One more 70 ms pause after the loop ends through stopped or an interrupt; the return
            // paths skip it.
            try {
                Thread.sleep(70);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void connect() {
        Logger.info("智崎电子秤");

        sdk = new ZhiqiScaleSdk();
        // Example: /dev/ttyS1 loses its slashes and then "dev", giving ttyS1:9600.
        address = String.format("%s:%s", SettingsLoader.scalePortPath.replaceAll("/", "").replaceAll("dev", ""), "9600");

        // A missing saved address reports status 32 and returns before any thread starts.
        if (autoConnect) {
            if (TextUtils.isEmpty(AppSettings.getBluetoothScaleAddress())) {
                notifyStatus(32);
                return;
            } else {
                address = AppSettings.getBluetoothScaleAddress();
            }
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is checked only in Bluetooth mode; this failure shows a toast but reports no
        // status.
        if (autoConnect && (adapter == null || !adapter.isEnabled())) {
            showMessage("蓝牙不可用或蓝牙未打开，请检查");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // isSdkReady is true here because sdk was set at the start of connect, so the
                // outcome rests on connectDevice returning 0.
                if (!isSdkReady() || sdk.connectDevice(address, ManagerApp.getInstance()) != 0) {
                    if (!connected) {
                        showMessage("蓝牙电子秤连接失败，请检查");
                    }
                } else {
                    connected = true;
                }
                if (!connected) {
                    stopped = true;
                    notifyStatus(32);
                } else {
                    notifyStatus(0);
                    stopped = false;
                    // Daemon, so this thread alone does not keep the VM running.
                    pollThread = new PollThread();
                    pollThread.setDaemon(true);
                    pollThread.start();
                }
            }
        }).start();

    }

    /**
     * Checks only that an SDK object exists, not that a device is connected.
     */
    public boolean isSdkReady() {
        return sdk != null;
    }
}
