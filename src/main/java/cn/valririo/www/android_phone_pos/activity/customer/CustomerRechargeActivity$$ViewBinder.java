/*
 * Binds the recharge screen's views to the activity's fields and wires click handling for two
 * rows. bind looks up each required view by id in the source, casts it to the field's type and
 * stores it on the target. The amount and gift rows also get a debounced click listener that
 * forwards to the activity's onClick. unbind sets every field that bind filled back to null, so
 * the activity stops holding those views.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Generic over T, so one binder serves CustomerRechargeActivity and any subclass; ButterKnife
 * finds this class by the name it derives from the activity's class name.
 */
public class CustomerRechargeActivity$$ViewBinder<T extends CustomerRechargeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description if the id is absent from the inflated
        // layout, so every view listed here must exist in it; castView then converts to the
        // field's declared type.
        target.leftIv = finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightTv = finder.castView((View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'"), R.id.right_tv, "field 'rightTv'");
        target.rechargeSymbolTv = finder.castView((View) finder.findRequiredView(source, R.id.recharge_symbol_tv, "field 'rechargeSymbolTv'"), R.id.recharge_symbol_tv, "field 'rechargeSymbolTv'");
        target.moneyTv = finder.castView((View) finder.findRequiredView(source, R.id.money_tv, "field 'moneyTv'"), R.id.money_tv, "field 'moneyTv'");
        // Kept in a local because the same view is both stored in the field and given a click
        // listener below.
        View view = (View) finder.findRequiredView(source, R.id.money_ll, "field 'moneyLl' and method 'onClick'");
        target.moneyLl = finder.castView(view, R.id.money_ll, "field 'moneyLl'");
        // The debouncing listener ignores a click that arrives while a previous one is still being
        // handled, so a fast double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.giftNameTv = finder.castView((View) finder.findRequiredView(source, R.id.gift_name_tv, "field 'giftNameTv'"), R.id.gift_name_tv, "field 'giftNameTv'");
        target.giftSymbolTv = finder.castView((View) finder.findRequiredView(source, R.id.gift_symbol_tv, "field 'giftSymbolTv'"), R.id.gift_symbol_tv, "field 'giftSymbolTv'");
        target.giftTv = finder.castView((View) finder.findRequiredView(source, R.id.gift_tv, "field 'giftTv'"), R.id.gift_tv, "field 'giftTv'");
        View view2 = (View) finder.findRequiredView(source, R.id.gift_ll, "field 'giftLl' and method 'onClick'");
        target.giftLl = finder.castView(view2, R.id.gift_ll, "field 'giftLl'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.manualRechargeLl = finder.castView((View) finder.findRequiredView(source, R.id.manual_recharge_ll, "field 'manualRechargeLl'"), R.id.manual_recharge_ll, "field 'manualRechargeLl'");
        target.ruleLs = finder.castView((View) finder.findRequiredView(source, R.id.rule_ls, "field 'ruleLs'"), R.id.rule_ls, "field 'ruleLs'");
        target.keyboardFl = finder.castView((View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
        target.noRechargeRulesTv = finder.castView((View) finder.findRequiredView(source, R.id.no_recharge_rules_tv, "field 'noRechargeRulesTv'"), R.id.no_recharge_rules_tv, "field 'noRechargeRulesTv'");
    }

    /**
     * Clears exactly the fields set in bind; the click listeners stay attached to the views
     * themselves.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.rechargeSymbolTv = null;
        target.moneyTv = null;
        target.moneyLl = null;
        target.giftNameTv = null;
        target.giftSymbolTv = null;
        target.giftTv = null;
        target.giftLl = null;
        target.manualRechargeLl = null;
        target.ruleLs = null;
        target.keyboardFl = null;
        target.noRechargeRulesTv = null;
    }
}
