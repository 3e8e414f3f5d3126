package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the Getui push SDK: this device never registers with the push service, so it has
 * no client id.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public String getClientid(Context context) {
        return null;
    }
}
