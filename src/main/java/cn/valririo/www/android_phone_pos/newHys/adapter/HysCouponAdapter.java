/*
 * Shows a customer's coupons in a RecyclerView. Each row is built from the matching promotion
 * coupon in SessionState and that coupon's first promotion rule, read from the database.
 * onBindViewHolder ticks the rows whose coupon is among the sale's used coupons and renders the
 * amount as a cash-back value or a discount. It highlights the row whose code equals selectedCode
 * and forwards taps to the CouponClickListener. Rows without a matching promotion coupon are
 * blanked so recycled holders show nothing stale.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;
import db.PromotionCashBackDao;
import db.PromotionProductDiscountDao;
import app.db.PromotionRuleDao;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCashBack;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionProductDiscount;
import cn.valririo.www.vo.SdkPromotionRule;

import java.math.BigDecimal;
import java.util.List;

public class HysCouponAdapter extends RecyclerView.Adapter<HysCouponAdapter.CouponViewHolder> {
    private Context context;
    private List<CustomerPromotionCoupon> coupons;
    private CouponClickListener listener;
    /**
     * These two strings are compared with the rule's type to choose how the amount is shown; any
     * other type leaves the amount views untouched.
     */
    private final String discountRuleType = "PromotionProductDiscount";
    private final String cashBackRuleType = "PromotionCashBack";
    private String selectedCode;

    public HysCouponAdapter(Context context, List<CustomerPromotionCoupon> coupons, CouponClickListener listener) {
        this.context = context;
        this.coupons = coupons;
        this.listener = listener;
    }

    /**
     * Called when a row is tapped, with the position captured at bind time; the returned boolean
     * is not used here.
     */
    public interface CouponClickListener {
        boolean onCouponClick(int position, CustomerPromotionCoupon coupon);
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView symbolView;
        TextView nameView;
        TextView validTimeView;
        TextView amountView;
        ImageView checkView;

        public CouponViewHolder(View view) {
            super(view);
            rootLayout = (LinearLayout) view.findViewById(R.id.root_ll);
            symbolView = (TextView) view.findViewById(R.id.symbol_tv);
            nameView = (TextView) view.findViewById(R.id.coupon_name_tv);
            validTimeView = (TextView) view.findViewById(R.id.coupon_validtime_tv);
            amountView = (TextView) view.findViewById(R.id.coupon_amount_tv);
            checkView = (ImageView) view.findViewById(R.id.check_iv);
        }
    }

    @Override
    @NonNull
    public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the parent's context and left unattached, as RecyclerView
        // requires.
        return new CouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hys_pop_coupon_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
        CustomerPromotionCoupon coupon = coupons.get(position);
        boolean selected = false;
        // The used-coupon list is only read when it is non-empty, so selected stays false when the
        // list is null or empty; contains relies on the coupon's equals.
        if (ListUtil.isNotEmpty((SessionState.sellingManager.sellingState.usedCustomerCoupons))) {
            selected = SessionState.sellingManager.sellingState.usedCustomerCoupons.contains(coupon);
        }
        // Set on every bind so a recycled row does not keep the previous coupon's tick.
        holder.checkView.setActivated(selected);

        SdkPromotionCoupon promotionCoupon = null;

        // Linear scan by uid. When no promotion coupon matches, the row's text and click handler
        // are cleared.
        for (SdkPromotionCoupon spc : SessionState.promotionCoupons) {
            if (spc.getUid() == coupon.getPromotionCouponUid()) {
                promotionCoupon = spc;
                break;
            }
        }

        if (promotionCoupon != null) {
            // Only the first rule returned is used, and the same holds for its cash-back and
            // discount rows.
            List<SdkPromotionRule> pcrs = PromotionRuleDao.getInstance().query("promotionCouponUid=?", new String[]{"" + promotionCoupon.getUid()});
            if (ListUtil.isNotEmpty(pcrs)) {
                // When appName is "tyro", every coupon shows the fixed label whatever its rule
                // type.
                if (SettingsLoader.appName.equals("tyro")) {
                    holder.symbolView.setText("");
                    holder.amountView.setText("Coupon");
                } else {
                    String ruleType = pcrs.get(0).getType();
                    if (cashBackRuleType.equals(ruleType)) {
                        List<SdkPromotionCashBack> promotionCashBackList = PromotionCashBackDao.getInstance().query("promotionRuleUid=?", new String[]{"" + pcrs.get(0).getUid()});
                        if (ListUtil.isNotEmpty(promotionCashBackList)) {
                            holder.symbolView.setText(CurrencySymbols.symbol);
                            holder.amountView.setText(NumberUtil.format(promotionCashBackList.get(0).getBackAmount()));
                        }
                    } else if (discountRuleType.equals(ruleType)) {
                        List<SdkPromotionProductDiscount> products = PromotionProductDiscountDao.getInstance().query("promotionRuleUid=?", new String[]{"" + pcrs.get(0).getUid()});
                        if (ListUtil.isNotEmpty(products)) {
                            holder.symbolView.setText("");
                            // The stored discount is divided by ten before formatting, e.g. 85
                            // becomes 8.5. Division by ten always terminates, so BigDecimal.divide
                            // cannot throw here.
                            holder.amountView.setText(context.getString(R.string.hys_coupon_discount, NumberUtil.format(products.get(0).getDiscount().divide(BigDecimal.TEN))));
                        }
                    }
                }
            }

            // hasText covers the case where no code is selected, so every row then gets the normal
            // background.
            if (StringUtil.hasText(selectedCode) && coupon.getCode().equals(selectedCode)) {
                holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.hys_coupon_selected));
            } else {
                holder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.hys_coupon_normal));
            }

            holder.nameView.setText(promotionCoupon.getName());

            String endDate = promotionCoupon.getEndDate();
            // Only values longer than 10 characters are cut to their first 10; an empty or shorter
            // end date is shown as it is.
            if (!StringUtil.isEmpty(endDate) && endDate.length() > 10) {
                endDate = endDate.substring(0, 10);
            }
            holder.validTimeView.setText(ManagerApp.getInstance().getString(R.string.valid_until, endDate));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ClickUtil reports as too quick are dropped before they reach the
                    // listener.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }

                    listener.onCouponClick(position, coupon);
                }
            });
        } else {
            holder.symbolView.setText("");
            holder.amountView.setText("");
            holder.nameView.setText("");
            holder.validTimeView.setText("");
            // Removing the listener keeps a recycled holder from reporting taps for a coupon it no
            // longer shows.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 0.
        int count = 0;

        if (ListUtil.isNotEmpty(coupons)) {
            count = coupons.size();
        }

        return count;
    }
}
