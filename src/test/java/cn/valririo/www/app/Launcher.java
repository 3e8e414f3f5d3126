package cn.valririo.www.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Starts the API stand-in with the shop file (stubs/apiserver/shop.json, or -Dapi.shop) and the app
 * against it as Android would, from its launcher; signs in on the login screens with the shop's
 * account and first cashier, reaches the main screen (MainMenuActivity) and leaves a screenshot in
 * target/. Not a test: run by main().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Launcher.class, "launch"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        File shopFile = new File(System.getProperty("api.shop", "stubs/apiserver/shop.json"));
        JsonObject shop = JsonParser.parseString(new String(Files.readAllBytes(shopFile.toPath()), "UTF-8")).getAsJsonObject();
        JsonObject account = shop.getAsJsonObject("account");
        JsonObject cashier = shop.getAsJsonArray("cashiers").get(0).getAsJsonObject();
        HttpServer server = ApiServer.start(0, new File("target/api-data"), shopFile);
        PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ApiConfig.reload();
        Context context = RuntimeEnvironment.getApplication();
        // The user grants the permissions that the app asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        // Follow each screen that the current one starts, as a user would see them in turn.
        for (int step = 0; intent != null && step < 10; step++) {
            Class<? extends Activity> type;
            try {
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("Next screen not in this build: " + intent.getComponent().getClassName());
                break;
            }
            activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + type.getName());
            if (!signIn(activity, R.id.account_et, account.get("account").getAsString(), account.get("password").getAsString())) {
                signIn(activity, R.id.job_number_et, cashier.get("jobNumber").getAsString(), cashier.get("password").getAsString());
            }
            // A screen may go on after a while (the welcome page's splash time): wait for it.
            intent = null;
            for (long deadline = System.currentTimeMillis() + 8000; intent == null && System.currentTimeMillis() < deadline; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        server.stop(0);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        // The start ends on this edition's main screen (HysMainActivity where fiscalMode 4 picks it).
        String reached = activity.getClass().getName();
        System.out.println("Reached: " + reached);
        if (!reached.endsWith(".MainMenuActivity") && !reached.endsWith(".HysMainActivity")) {
            throw new AssertionError("The start stopped at " + reached);
        }
    }

    /** Types the name and password into a login screen that has the name field, and waits for the next screen. */
    private static boolean signIn(Activity activity, int nameId, String name, String password) throws InterruptedException {
        if (activity.findViewById(nameId) == null) {
            return false;
        }
        System.out.println("  signing in as " + name);
        ((EditText) activity.findViewById(nameId)).setText(name);
        ((EditText) activity.findViewById(R.id.password_et)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        long deadline = System.currentTimeMillis() + 30000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
