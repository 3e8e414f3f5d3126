// Stand-in for the Aclas scale SDK (obfuscated member names kept as the driver calls them):
// n opens the port and reports onConnected, r starts reading, s tares, p tells whether it is open,
// o closes it. No scale is attached, so no weight is reported.
package com.example.scaler;

import android.content.Context;

public class AclasScaler {
    public interface a_2 {
        void onConnected();

        void a();

        void onError(int code, String message);
    }

    private final a_2 listener;
    private boolean open;
    private String path;

    public AclasScaler(int type, Context context, a_2 listener) {
        this.listener = listener;
    }

    public void n(String path, int baudRate, int flags) {
        this.path = path;
        open = true;
        listener.onConnected();
    }

    public void o() {
        open = false;
    }

    public boolean p() {
        return open;
    }

    public void r() {
    }

    public boolean s() {
        return open;
    }

    public String getPath() {
        return path;
    }
}
