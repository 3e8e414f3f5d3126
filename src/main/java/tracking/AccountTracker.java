package tracking;

import logging.Logger;

/** Records which account uses the app, for the usage log. */
public class AccountTracker {
    private static String account;

    public static void track(String account) {
        setAccount(account);
        Logger.info("AccountTracker account " + account);
    }

    public static void setAccount(String account) {
        AccountTracker.account = account;
    }

    public static String getAccount() {
        return account;
    }
}
