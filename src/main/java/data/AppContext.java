package data;

/** The checkout's session switches: prompts, receipt printing, mark numbers and the pos mode. */
public class AppContext {
    public static boolean markNoPrompt;
    public static boolean remarkPrompt;
    public static boolean checkoutRestoreFlag;
    public static boolean guiderRequired;
    public static boolean passwordPromptEnabled;
    public static String payChannel = "";
    public static int posMode;
    public static String markNoPrefix = "";
    public static boolean printReceipt = true;
    public static boolean shoppingCardOnly;
    public static boolean markNoEnabled;
    public static int outerCustomerMode;
    public static boolean forceRecalc;
    public static boolean serviceFeeDiscountable = true;
    /** A Douyin coupon scanned as this system's coupon is answered with the popup that offers Douyin mode. */
    public static boolean useDouyinPopup;
}
