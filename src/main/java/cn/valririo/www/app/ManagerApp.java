package cn.valririo.www.app;

import android.app.Application;

public class ManagerApp extends Application {
    private static ManagerApp instance;

    public static ManagerApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
