/*
 * Holds the customer side of one checkout, starting from the sale's customer in SessionState and
 * letting the screen switch to another through setCustomer. The customer's point total is captured
 * when it is set, and the reset methods each return one group of fields to its starting values:
 * points, coupons, card or verification. Balance checks compare the customer's money with an
 * amount and open at most one warning dialog at a time. Verification needs are worked out from the
 * paid and verified flags together with whether the settings hold a password or SMS config.
 * CouponChecker keeps the coupons it left out until the next call that filters.
 */
package app.sell.state;

import android.app.Activity;

import app.data.SessionState;
import app.data.SettingsLoader;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.ShoppingCardCost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The checkout screen's customer state: the customer's points and balance in use, the chosen
 * shopping card, the consumption checks (balance, password and SMS verification) and the flags
 * the screen sets while the customer, coupons or pay methods change.
 */
public class CustomerController {
    /** Verify types the consume-verify screen is opened with. */
    public static final int VERIFY_PASSWORD = 1;
    /**
     * These constants are what creditCheckMode and verifyMode return, fixed per check rather than
     * chosen from the settings.
     */
    public static final int VERIFY_SMS = 2;

    /**
     * Kept so showWarning can see that a warning is still on screen and skip opening a second one.
     */
    public WarningDialogFragment warningDialog;
    public final CouponChecker couponChecker = new CouponChecker();

    private SdkCustomer customer;
    private SdkCustomer outerCustomer;
    private Object customerPayInfo;
    private float usePoint;
    /**
     * initialPoint is the customer's points as captured by setCustomer; maxPoint starts equal to
     * it, is replaced by updatePoint and goes back to initialPoint in resetCustomerPoint.
     */
    private BigDecimal initialPoint = BigDecimal.ZERO;
    private BigDecimal maxPoint = BigDecimal.ZERO;
    private float deductionRate;
    private ShoppingCardCost shoppingCard;
    private List<ShoppingCardCost> shoppingCards = new ArrayList<>();
    private BigDecimal equivalentMoney = BigDecimal.ZERO;
    private SdkCustomerPayMethod payMethod;
    private boolean pointsUsed;
    private boolean couponPending;
    private boolean rewardPending;
    private boolean discountApplied;
    private boolean boundProducts;
    private boolean verified;
    private boolean loaded;
    private boolean loading;
    private boolean customerPaid;
    private boolean paymentConfirmed;
    private boolean pointEnabled = true;
    private boolean discountEnabled = true;
    private boolean customerEditable = true;
    private boolean payEnabled;
    private boolean payMode;
    private boolean combinePayFlag;
    private boolean customerChanged;
    private boolean customerUpdated;
    private boolean pointExchanged;
    private boolean couponChanged;
    private boolean needRecalculate;

    public CustomerController() {
        // The session's customer may be null, which leaves loaded false and both point values at
        // zero.
        setCustomer(SessionState.sellingManager.sellingState.customer);
    }

    /** Takes the sale's customer: its points become the points it may use. */
    public void setCustomer(SdkCustomer customer) {
        this.customer = customer;
        // A customer set while loading is true does not count as loaded, so calling
        // setLoading(true) first keeps loaded false until setCustomerUpdated(true).
        loaded = customer != null && !loading;
        // A null customer or null points gives zero; a customer holding 120 points gives
        // initialPoint 120 and maxPoint 120.
        initialPoint = customer == null || customer.getPoint() == null ? BigDecimal.ZERO : customer.getPoint();
        maxPoint = initialPoint;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoaded() {
        return loaded && customer != null;
    }

    /** The customer must be fetched again before its points or balance are spent. */
    public boolean needsRefresh() {
        // True while a customer is present and is either not yet loaded or marked changed;
        // setCustomerUpdated(true) clears both conditions.
        return customer != null && (!loaded || customerChanged);
    }

    public boolean isPendingCustomer() {
        return customer != null && !paymentConfirmed;
    }

    public void setPaymentConfirmed(boolean paymentConfirmed) {
        this.paymentConfirmed = paymentConfirmed;
    }

    /**
     * Whether the customer's balance covers the amount. When it does not, a warning opens with the
     * callback (showDialog) and false is returned.
     */
    public boolean checkCustomerLimit(Activity activity, BigDecimal amount, BaseDialogFragment.DialogCallback callback, boolean showDialog) {
        if (customer == null) {
            return false;
        }
        // Null money counts as zero. Equal amounts pass: money 50 against amount 50 compares as 0
        // and returns true, while a null balance against an amount of 10 returns false.
        BigDecimal money = customer.getMoney() == null ? BigDecimal.ZERO : customer.getMoney();
        if (money.compareTo(amount) >= 0) {
            return true;
        }
        if (showDialog) {
            // The message is the resource text followed by the balance written without an
            // exponent, for example 12.50.
            showWarning(activity, activity.getString(R.string.hys_customer_balance_less) + money.toPlainString(), callback);
        }
        return false;
    }

    /** The balance pay of amount: true when the customer's balance covers it, else a warning. */
    public boolean verifyCustomerPay(Activity activity, BigDecimal amount, BaseDialogFragment.DialogCallback callback, boolean isClick) {
        return checkCustomerLimit(activity, amount, callback, isClick);
    }

    private void showWarning(Activity activity, String message, BaseDialogFragment.DialogCallback callback) {
        // While an earlier warning is still added, this call shows nothing, and the callback it
        // was given is never attached.
        if (warningDialog != null && warningDialog.isAdded()) {
            return;
        }
        warningDialog = WarningDialogFragment.newWithSubMessage(message);
        warningDialog.setCallback(callback);
        warningDialog.show(activity);
    }

    public void markCustomerPaid() {
        customerPaid = true;
    }

    public void clearCustomerPaid() {
        customerPaid = false;
    }

    /** Spending the customer's balance or points asks for the customer's password when set. */
    public boolean needCreditCheck() {
        // Only the presence of the password config is tested, not its content; markCustomerPaid
        // must have run and setVerified(true) must not have.
        return customerPaid && !verified && SettingsLoader.consumePwdVerifyConfig != null;
    }

    public int creditCheckMode() {
        return VERIFY_PASSWORD;
    }

    /** Other pays ask for the SMS code when that check is set. */
    public boolean needVerify() {
        // Unlike needCreditCheck, this one does not need customerPaid; a customer and the SMS
        // config are enough.
        return customer != null && !verified && SettingsLoader.consumeSmsVerifyConfig != null;
    }

    public int verifyMode() {
        return VERIFY_SMS;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /** A new pay attempt: verification and the paid flags start over. */
    public void resetState() {
        // Points, coupons and the chosen card are left as they are; only the verification and paid
        // flags go back.
        verified = false;
        customerPaid = false;
        paymentConfirmed = false;
    }

    public void resetCustomerInfo() {
        customerPayInfo = null;
        outerCustomer = null;
        // Re-reading the session's customer recomputes initialPoint and maxPoint but leaves
        // usePoint unchanged, so resetCustomerPoint is needed to drop points already applied.
        setCustomer(SessionState.sellingManager.sellingState.customer);
    }

    public void resetCustomerPoint() {
        usePoint = 0.0f;
        deductionRate = 0.0f;
        pointsUsed = false;
        pointExchanged = false;
        // Any cap set by updatePoint is dropped here.
        maxPoint = initialPoint;
    }

    public void resetCustomerCoupon() {
        couponPending = false;
        rewardPending = false;
        couponChanged = false;
    }

    public void resetCustomerCategory() {
        shoppingCard = null;
        // The list is cleared in place, so a reference taken earlier from getShoppingCards also
        // becomes empty.
        shoppingCards.clear();
        equivalentMoney = BigDecimal.ZERO;
        discountApplied = false;
    }

    /** Reward coupons are looked at once. */
    public void checkRewardCouponInfo(Activity activity) {
        rewardPending = false;
    }

    /** After the coupons are checked the next refresh applies them. */
    public void onCouponsChecked() {
        couponPending = true;
    }

    public void updatePoint(BigDecimal point) {
        // A null point value is stored as zero, so getMaxPoint never returns null.
        maxPoint = point == null ? BigDecimal.ZERO : point;
    }

    public BigDecimal getInitialPoint() {
        return initialPoint;
    }

    public BigDecimal getMaxPoint() {
        return maxPoint;
    }

    public float getUsePoint() {
        return usePoint;
    }

    public void setUsePoint(float usePoint) {
        this.usePoint = usePoint;
        // pointsUsed follows the amount: zero or a negative value makes it false. setPointsUsed
        // can later set it independently.
        pointsUsed = usePoint > 0.0f;
    }

    /** The chosen shopping card's balance; zero with none. */
    public BigDecimal getBalance() {
        // Zero comes back both when no card is chosen and when the chosen card has no balance.
        return shoppingCard == null || shoppingCard.getBalance() == null ? BigDecimal.ZERO : shoppingCard.getBalance();
    }

    public ShoppingCardCost getShoppingCard() {
        return shoppingCard;
    }

    public void setShoppingCard(ShoppingCardCost shoppingCard) {
        this.shoppingCard = shoppingCard;
    }

    public List<ShoppingCardCost> getShoppingCards() {
        return shoppingCards;
    }

    public BigDecimal getEquivalentMoney() {
        return equivalentMoney;
    }

    public void setEquivalentMoney(BigDecimal equivalentMoney) {
        // Null is stored as zero so callers can do arithmetic on getEquivalentMoney without a null
        // check.
        this.equivalentMoney = equivalentMoney == null ? BigDecimal.ZERO : equivalentMoney;
    }

    public SdkCustomer getOuterCustomer() {
        return outerCustomer;
    }

    public void setCustomerPayInfo(Object customerPayInfo) {
        this.customerPayInfo = customerPayInfo;
    }

    public void setPayMethod(SdkCustomerPayMethod payMethod) {
        this.payMethod = payMethod;
    }

    public boolean isPointsUsed() {
        return pointsUsed;
    }

    public void setPointsUsed(boolean pointsUsed) {
        this.pointsUsed = pointsUsed;
    }

    public boolean isCouponPending() {
        return couponPending;
    }

    public void setCouponPending(boolean couponPending) {
        this.couponPending = couponPending;
    }

    public boolean isRewardPending() {
        return rewardPending;
    }

    public boolean isDiscountApplied() {
        return discountApplied;
    }

    public void setDiscountApplied(boolean discountApplied) {
        this.discountApplied = discountApplied;
    }

    public boolean isProductsBound() {
        return boundProducts;
    }

    public void setBoundProducts(boolean boundProducts) {
        this.boundProducts = boundProducts;
    }

    public void setPointEnabled(boolean pointEnabled) {
        this.pointEnabled = pointEnabled;
    }

    public void setDiscountEnabled(boolean discountEnabled) {
        this.discountEnabled = discountEnabled;
    }

    public void setCustomerEditable(boolean customerEditable) {
        this.customerEditable = customerEditable;
    }

    public void setPayEnabled(boolean payEnabled) {
        this.payEnabled = payEnabled;
    }

    public void setPayMode(boolean payMode) {
        this.payMode = payMode;
    }

    public void setCombinePayFlag(boolean combinePayFlag) {
        this.combinePayFlag = combinePayFlag;
    }

    public void setCustomerChanged(boolean customerChanged) {
        this.customerChanged = customerChanged;
    }

    public void setCustomerUpdated(boolean customerUpdated) {
        this.customerUpdated = customerUpdated;
        // Only a true value acts: it clears customerChanged and marks the customer loaded if one
        // is present; false just records the flag.
        if (customerUpdated) {
            customerChanged = false;
            loaded = customer != null;
        }
    }

    public void setPointExchanged(boolean pointExchanged) {
        this.pointExchanged = pointExchanged;
    }

    public void setCouponChanged(boolean couponChanged) {
        this.couponChanged = couponChanged;
    }

    public void setNeedRecalculate(boolean needRecalculate) {
        this.needRecalculate = needRecalculate;
    }

    public void setDeductionRate(float deductionRate) {
        this.deductionRate = deductionRate;
    }

    /** Splits the sale's coupons into those that can be used (their rule is loaded) and the rest. */
    public static class CouponChecker {
        /**
         * This one list is reused. Each filterAvailable call refills it, and getUnusedCoupons
         * hands out the same list, so a caller's reference changes on the next filter.
         */
        private final List<CustomerPromotionCoupon> unusedCoupons = new ArrayList<>();

        public List<CustomerPromotionCoupon> filterAvailable(List<CustomerPromotionCoupon> coupons) {
            // The list is cleared before the null check, so coupons left out by an earlier call
            // never carry over, even when null is passed.
            unusedCoupons.clear();
            List<CustomerPromotionCoupon> available = new ArrayList<>();
            if (coupons == null) {
                return available;
            }
            for (CustomerPromotionCoupon coupon : coupons) {
                // A coupon counts as available only when its promotion rule is present; for a
                // coupon A with a rule and a coupon B without one, the result is [A] and the
                // unused list is [B].
                if (coupon.getPromotionCoupon() != null) {
                    available.add(coupon);
                } else {
                    unusedCoupons.add(coupon);
                }
            }
            return available;
        }

        public List<CustomerPromotionCoupon> getUnusedCoupons() {
            return unusedCoupons;
        }

        /** The codes of the coupons left out, or null when none is. */
        public String buildUnusedMessage(List<CustomerPromotionCoupon> coupons) {
            if (coupons == null || coupons.isEmpty()) {
                return null;
            }
            StringBuilder message = new StringBuilder();
            for (CustomerPromotionCoupon coupon : coupons) {
                // The separator goes before every code after the first, so codes X and Y give "X,
                // Y". Any list can be passed here, not only getUnusedCoupons.
                if (message.length() > 0) {
                    message.append(", ");
                }
                message.append(coupon.getCode());
            }
            return message.toString();
        }
    }
}
