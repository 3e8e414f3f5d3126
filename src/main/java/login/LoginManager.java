package login;

import android.content.Context;
import android.content.Intent;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.app.ManagerApp;

/** The cashier's sign-in on this terminal. */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /** Signs the cashier out and opens cashier login in place of the screens open. */
    public void logout() {
        SessionState.cashierData = null;
        Context context = ManagerApp.getContext();
        Intent intent = new Intent(context, CashierLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Whether the terminal is online (its network connected), as the host and server actions need. */
    public boolean isOnline() {
        return app.util.NetworkUtil.isAvailable();
    }
}
