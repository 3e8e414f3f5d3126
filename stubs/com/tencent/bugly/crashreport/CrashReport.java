// Stand-in for Tencent Bugly's CrashReport (crash reporting service, not served here): keeps the
// user id that crash reports would carry; nothing is sent.
package com.tencent.bugly.crashreport;

public class CrashReport {
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
