/*
 * Connects CheckoutActivity's view fields to its layout. For each of 56 layout ids, bind looks the
 * id up in source, casts the view to the field's declared type and stores it on the activity. On
 * 18 of those views it also installs one shared click listener that forwards to target.onClick.
 * unbind later nulls the same 56 fields. bind must run once the layout is in place, because every
 * lookup is required and a missing id or wrong view type throws. Nothing should read those fields
 * after unbind.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import deadline.statebutton.StateButton;
import me.grantland.widget.AutofitTextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Wires CheckoutActivity's bound fields and its onClick views (ButterKnife finds it at run time).
 */
public class CheckoutActivity$$ViewBinder<T extends CheckoutActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Assigns fields in alphabetical field order, each lookup independent of the rest. If one
     * throws, fields before it stay set and the rest keep whatever they held, so the activity is
     * left partly bound. The activity's fields must be at least package-visible, since they are
     * written directly from here.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // view is reused for each clickable id, so the same instance that was cast into the field
        // is the one that gets the listener.
        View view;
        // A single listener serves every clickable view, so target.onClick must tell them apart by
        // v's id. DebouncingOnClickListener drops further clicks until a reset it posts has run,
        // so a fast double tap calls onClick once.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is captured by this listener, so the listener keeps the activity
                // reachable for as long as a view holds it.
                target.onClick(v);
            }
        };
        // findRequiredView throws when source has no view with this id, and the description string
        // names the field in that error. castView then throws if the view is not an ImageView, so
        // changing the layout's view class breaks bind at run time.
        target.amountCursor = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.amount_cursor, "field 'amountCursor'"), R.id.amount_cursor, "field 'amountCursor'");
        // Ids whose description adds "and method 'onClick'" are the ones that get the shared
        // listener after the cast.
        view = (View) finder.findRequiredView(source, R.id.amount_ll, "field 'amountLl' and method 'onClick'");
        target.amountLl = (LinearLayout) finder.castView(view, R.id.amount_ll, "field 'amountLl'");
        // Replaces any click listener the layout or earlier code had put on this view.
        view.setOnClickListener(click);
        // amountSymbolTv and amountTv get no listener; among the amount views only amountLl
        // forwards clicks.
        target.amountSymbolTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.amount_symbol_tv, "field 'amountSymbolTv'"), R.id.amount_symbol_tv, "field 'amountSymbolTv'");
        target.amountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'"), R.id.amount_tv, "field 'amountTv'");
        // cancelIb is bound as an ImageButton and forwards clicks through the same listener, so it
        // shares the debounce with every other clickable view.
        view = (View) finder.findRequiredView(source, R.id.cancel_ib, "field 'cancelIb' and method 'onClick'");
        target.cancelIb = (ImageButton) finder.castView(view, R.id.cancel_ib, "field 'cancelIb'");
        view.setOnClickListener(click);
        // The field type here is plain View, so castView cannot fail and only the id's presence is
        // checked; the same holds for discountDv, payTypeDv and pointDv.
        target.changeDv = (View) finder.castView((View) finder.findRequiredView(source, R.id.change_dv, "field 'changeDv'"), R.id.change_dv, "field 'changeDv'");
        target.changeLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.change_ll, "field 'changeLl'"), R.id.change_ll, "field 'changeLl'");
        target.changeSymbolTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.change_symbol_tv, "field 'changeSymbolTv'"), R.id.change_symbol_tv, "field 'changeSymbolTv'");
        target.changeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.change_tv, "field 'changeTv'"), R.id.change_tv, "field 'changeTv'");
        // checkIv is read from R.id.check_cb, so field name and layout id differ; renaming either
        // means updating this line.
        target.checkIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.check_cb, "field 'checkIv'"), R.id.check_cb, "field 'checkIv'");
        target.combinePayLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.combine_pay_ll, "field 'combinePayLl'"), R.id.combine_pay_ll, "field 'combinePayLl'");
        view = (View) finder.findRequiredView(source, R.id.coupon_btn, "field 'couponBtn' and method 'onClick'");
        target.couponBtn = (TextView) finder.castView(view, R.id.coupon_btn, "field 'couponBtn'");
        view.setOnClickListener(click);
        target.couponDiscountBtnLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.coupon_discount_btn_ll, "field 'couponDiscountBtnLl'"), R.id.coupon_discount_btn_ll, "field 'couponDiscountBtnLl'");
        target.couponDiscountLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.coupon_discount_ll, "field 'couponDiscountLl'"), R.id.coupon_discount_ll, "field 'couponDiscountLl'");
        // couponEmptyLl, couponLl and couponBtn all forward to the same onClick, so each needs its
        // own id case there.
        view = (View) finder.findRequiredView(source, R.id.coupon_empty_ll, "field 'couponEmptyLl' and method 'onClick'");
        target.couponEmptyLl = (LinearLayout) finder.castView(view, R.id.coupon_empty_ll, "field 'couponEmptyLl'");
        view.setOnClickListener(click);
        view = (View) finder.findRequiredView(source, R.id.coupon_ll, "field 'couponLl' and method 'onClick'");
        target.couponLl = (LinearLayout) finder.castView(view, R.id.coupon_ll, "field 'couponLl'");
        view.setOnClickListener(click);
        target.couponTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.coupon_tv, "field 'couponTv'"), R.id.coupon_tv, "field 'couponTv'");
        view = (View) finder.findRequiredView(source, R.id.delivery_type_tv, "field 'deliveryTypeTv' and method 'onClick'");
        target.deliveryTypeTv = (TextView) finder.castView(view, R.id.delivery_type_tv, "field 'deliveryTypeTv'");
        view.setOnClickListener(click);
        target.discountCursor = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.discount_cursor, "field 'discountCursor'"), R.id.discount_cursor, "field 'discountCursor'");
        target.discountDv = (View) finder.castView((View) finder.findRequiredView(source, R.id.discount_dv, "field 'discountDv'"), R.id.discount_dv, "field 'discountDv'");
        view = (View) finder.findRequiredView(source, R.id.discount_ll, "field 'discountLl' and method 'onClick'");
        target.discountLl = (LinearLayout) finder.castView(view, R.id.discount_ll, "field 'discountLl'");
        view.setOnClickListener(click);
        // discountSwitchBtn and discountSwitchEmptyLl both forward clicks; onClick tells them
        // apart only by their ids.
        view = (View) finder.findRequiredView(source, R.id.discount_switch_btn, "field 'discountSwitchBtn' and method 'onClick'");
        target.discountSwitchBtn = (TextView) finder.castView(view, R.id.discount_switch_btn, "field 'discountSwitchBtn'");
        view.setOnClickListener(click);
        view = (View) finder.findRequiredView(source, R.id.discount_switch_empty_ll, "field 'discountSwitchEmptyLl' and method 'onClick'");
        target.discountSwitchEmptyLl = (LinearLayout) finder.castView(view, R.id.discount_switch_empty_ll, "field 'discountSwitchEmptyLl'");
        view.setOnClickListener(click);
        target.discountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.discount_tv, "field 'discountTv'"), R.id.discount_tv, "field 'discountTv'");
        target.exMoneyCursor = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ex_money_cursor, "field 'exMoneyCursor'"), R.id.ex_money_cursor, "field 'exMoneyCursor'");
        target.exMoneySymbolTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ex_money_symbol_tv, "field 'exMoneySymbolTv'"), R.id.ex_money_symbol_tv, "field 'exMoneySymbolTv'");
        target.exMoneyTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ex_money_tv, "field 'exMoneyTv'"), R.id.ex_money_tv, "field 'exMoneyTv'");
        target.exPointTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ex_point_tv, "field 'exPointTv'"), R.id.ex_point_tv, "field 'exPointTv'");
        view = (View) finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv' and method 'onClick'");
        target.guiderTv = (TextView) finder.castView(view, R.id.guider_tv, "field 'guiderTv'");
        view.setOnClickListener(click);
        // keyboardFl is found here, but bind puts nothing inside it; what it holds is up to the
        // activity.
        target.keyboardFl = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        view = (View) finder.findRequiredView(source, R.id.number_tv, "field 'numberTv' and method 'onClick'");
        target.numberTv = (TextView) finder.castView(view, R.id.number_tv, "field 'numberTv'");
        view.setOnClickListener(click);
        target.originalAmountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.original_amount_tv, "field 'originalAmountTv'"), R.id.original_amount_tv, "field 'originalAmountTv'");
        view = (View) finder.findRequiredView(source, R.id.outer_customer_tv, "field 'outerCustomerTv' and method 'onClick'");
        target.outerCustomerTv = (TextView) finder.castView(view, R.id.outer_customer_tv, "field 'outerCustomerTv'");
        view.setOnClickListener(click);
        // payMethodRv must be a RecyclerView in the layout; bind only finds it, leaving its
        // adapter and layout manager for the activity to set.
        target.payMethodRv = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.pay_method_rv, "field 'payMethodRv'"), R.id.pay_method_rv, "field 'payMethodRv'");
        target.payTypeDv = (View) finder.castView((View) finder.findRequiredView(source, R.id.pay_type_dv, "field 'payTypeDv'"), R.id.pay_type_dv, "field 'payTypeDv'");
        target.pointDv = (View) finder.castView((View) finder.findRequiredView(source, R.id.point_dv, "field 'pointDv'"), R.id.point_dv, "field 'pointDv'");
        // pointExTv and pointLl both forward clicks; exPointTv, a different field with a similar
        // name, does not.
        view = (View) finder.findRequiredView(source, R.id.point_ex_tv, "field 'pointExTv' and method 'onClick'");
        target.pointExTv = (TextView) finder.castView(view, R.id.point_ex_tv, "field 'pointExTv'");
        view.setOnClickListener(click);
        view = (View) finder.findRequiredView(source, R.id.point_ll, "field 'pointLl' and method 'onClick'");
        target.pointLl = (LinearLayout) finder.castView(view, R.id.point_ll, "field 'pointLl'");
        view.setOnClickListener(click);
        // printCb is bound with no listener; of the print views only printLl forwards clicks.
        target.printCb = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.print_cb, "field 'printCb'"), R.id.print_cb, "field 'printCb'");
        view = (View) finder.findRequiredView(source, R.id.print_ll, "field 'printLl' and method 'onClick'");
        target.printLl = (LinearLayout) finder.castView(view, R.id.print_ll, "field 'printLl'");
        view.setOnClickListener(click);
        target.printTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.print_tv, "field 'printTv'"), R.id.print_tv, "field 'printTv'");
        target.realTakeCursor = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.real_take_cursor, "field 'realTakeCursor'"), R.id.real_take_cursor, "field 'realTakeCursor'");
        // realTakeLl forwards clicks, while realTakeStrTv, realTakeSymbolTv and realTakeTv are
        // bound as plain TextViews without one.
        view = (View) finder.findRequiredView(source, R.id.real_take_ll, "field 'realTakeLl' and method 'onClick'");
        target.realTakeLl = (LinearLayout) finder.castView(view, R.id.real_take_ll, "field 'realTakeLl'");
        view.setOnClickListener(click);
        target.realTakeStrTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.real_take_str_tv, "field 'realTakeStrTv'"), R.id.real_take_str_tv, "field 'realTakeStrTv'");
        target.realTakeSymbolTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.real_take_symbol_tv, "field 'realTakeSymbolTv'"), R.id.real_take_symbol_tv, "field 'realTakeSymbolTv'");
        target.realTakeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.real_take_tv, "field 'realTakeTv'"), R.id.real_take_tv, "field 'realTakeTv'");
        view = (View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv' and method 'onClick'");
        target.remarkTv = (TextView) finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
        view.setOnClickListener(click);
        target.reverseTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.reverse_tv, "field 'reverseTv'"), R.id.reverse_tv, "field 'reverseTv'");
        // right_sb is bound with no click listener here, as are reverseTv and titleTv; any
        // handling for them has to be wired elsewhere.
        target.right_sb = (StateButton) finder.castView((View) finder.findRequiredView(source, R.id.right_sb, "field 'right_sb'"), R.id.right_sb, "field 'right_sb'");
        // secondPayCursor is bound the same way as the cursor ImageViews for amount, discount,
        // exMoney and realTake: all five are required ImageViews with no listener.
        target.secondPayCursor = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.second_pay_cursor, "field 'secondPayCursor'"), R.id.second_pay_cursor, "field 'secondPayCursor'");
        view = (View) finder.findRequiredView(source, R.id.second_pay_ll, "field 'secondPayLl' and method 'onClick'");
        target.secondPayLl = (LinearLayout) finder.castView(view, R.id.second_pay_ll, "field 'secondPayLl'");
        view.setOnClickListener(click);
        target.secondPaySymbolTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.second_pay_symbol_tv, "field 'secondPaySymbolTv'"), R.id.second_pay_symbol_tv, "field 'secondPaySymbolTv'");
        target.secondPayTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.second_pay_tv, "field 'secondPayTv'"), R.id.second_pay_tv, "field 'secondPayTv'");
        target.secondStrTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.second_str_tv, "field 'secondStrTv'"), R.id.second_str_tv, "field 'secondStrTv'");
        // titleTv must be an AutofitTextView or a subclass, or castView throws; the same type rule
        // holds for the StateButton on right_sb.
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
    }

    /**
     * Nulls exactly the fields bind set, in the same order, so the activity holds no views
     * afterwards; it leaves the click listeners on the views untouched.
     */
    @Override
    public void unbind(T target) {
        // After this, onClick and any other activity code that reads these fields would get null,
        // so it must not run past unbind.
        target.amountCursor = null;
        target.amountLl = null;
        target.amountSymbolTv = null;
        target.amountTv = null;
        target.cancelIb = null;
        target.changeDv = null;
        target.changeLl = null;
        target.changeSymbolTv = null;
        target.changeTv = null;
        target.checkIv = null;
        target.combinePayLl = null;
        target.couponBtn = null;
        target.couponDiscountBtnLl = null;
        target.couponDiscountLl = null;
        target.couponEmptyLl = null;
        target.couponLl = null;
        target.couponTv = null;
        target.deliveryTypeTv = null;
        target.discountCursor = null;
        target.discountDv = null;
        target.discountLl = null;
        target.discountSwitchBtn = null;
        target.discountSwitchEmptyLl = null;
        target.discountTv = null;
        target.exMoneyCursor = null;
        target.exMoneySymbolTv = null;
        target.exMoneyTv = null;
        target.exPointTv = null;
        target.guiderTv = null;
        target.keyboardFl = null;
        target.leftIv = null;
        target.numberTv = null;
        target.originalAmountTv = null;
        target.outerCustomerTv = null;
        target.payMethodRv = null;
        target.payTypeDv = null;
        target.pointDv = null;
        target.pointExTv = null;
        target.pointLl = null;
        target.printCb = null;
        target.printLl = null;
        target.printTv = null;
        target.realTakeCursor = null;
        target.realTakeLl = null;
        target.realTakeStrTv = null;
        target.realTakeSymbolTv = null;
        target.realTakeTv = null;
        target.remarkTv = null;
        target.reverseTv = null;
        target.right_sb = null;
        target.secondPayCursor = null;
        target.secondPayLl = null;
        target.secondPaySymbolTv = null;
        target.secondPayTv = null;
        target.secondStrTv = null;
        // titleTv is the last of the 56; a field added to bind needs a matching null here.
        target.titleTv = null;
    }
}
