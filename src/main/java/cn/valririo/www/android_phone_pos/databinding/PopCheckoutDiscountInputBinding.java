/*
 * Exposes the twelve child views of the pop_checkout_discount_input layout as final fields: three
 * Buttons and nine TextViews, plus the LinearLayout root. Instances come only from bind, which
 * inflate calls on a freshly built tree and which callers can also call on an existing one. bind
 * resolves the children one by one in alphabetical order of ID. The first lookup that returns null
 * ends the search with a NullPointerException naming that ID, so the constructor is reached only
 * with all twelve views in hand.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the pop_checkout_discount_input layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class PopCheckoutDiscountInputBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button afterMoneyBtn;

    @NonNull
    public final TextView afterMoneySubTv;

    @NonNull
    public final TextView afterMoneyTv;

    @NonNull
    public final TextView currencyTv;

    /**
     * Bound to its own ID, currency_tv2, distinct from currency_tv; both must exist for bind to
     * succeed.
     */
    @NonNull
    public final TextView currencyTv2;

    @NonNull
    public final Button discountBtn;

    @NonNull
    public final TextView discountTv;

    @NonNull
    public final TextView extraInfoTv;

    @NonNull
    public final TextView originalAmountTv;

    @NonNull
    public final Button subMoneyBtn;

    @NonNull
    public final TextView subMoneyTv;

    @NonNull
    public final TextView titleTv;

    /**
     * Private constructor taking the root and the twelve views in the same order bind finds them.
     */
    private PopCheckoutDiscountInputBinding(@NonNull LinearLayout rootView,
            @NonNull Button afterMoneyBtn,
            @NonNull TextView afterMoneySubTv,
            @NonNull TextView afterMoneyTv,
            @NonNull TextView currencyTv,
            @NonNull TextView currencyTv2,
            @NonNull Button discountBtn,
            @NonNull TextView discountTv,
            @NonNull TextView extraInfoTv,
            @NonNull TextView originalAmountTv,
            @NonNull Button subMoneyBtn,
            @NonNull TextView subMoneyTv,
            @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.afterMoneyBtn = afterMoneyBtn;
        this.afterMoneySubTv = afterMoneySubTv;
        this.afterMoneyTv = afterMoneyTv;
        this.currencyTv = currencyTv;
        this.currencyTv2 = currencyTv2;
        this.discountBtn = discountBtn;
        this.discountTv = discountTv;
        this.extraInfoTv = extraInfoTv;
        this.originalAmountTv = originalAmountTv;
        this.subMoneyBtn = subMoneyBtn;
        this.subMoneyTv = subMoneyTv;
        this.titleTv = titleTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopCheckoutDiscountInputBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent, so the root gets no LayoutParams from its XML layout_
        // attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopCheckoutDiscountInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When parent is given it only supplies LayoutParams; attachToRoot is kept false because
        // true would make inflate return parent, and bind would then look for these IDs under the
        // wrong root.
        View root = inflater.inflate(R.layout.pop_checkout_discount_input, parent, false);
        if (attachToParent) {
            // Attaching happens here instead; a null parent with attachToParent true throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static PopCheckoutDiscountInputBinding bind(@NonNull View rootView) {
        int id;
        // A labeled block used as a jump target: each failed check breaks out past the return to
        // the throw, and id is always written before the lookup it belongs to.
        missingId: {
            id = R.id.after_money_btn;
            // findChildViewById searches the views below rootView, not rootView itself.
            Button afterMoneyBtn = ViewBindings.findChildViewById(rootView, id);
            if (afterMoneyBtn == null) {
                break missingId;
            }
            id = R.id.after_money_sub_tv;
            TextView afterMoneySubTv = ViewBindings.findChildViewById(rootView, id);
            if (afterMoneySubTv == null) {
                break missingId;
            }
            id = R.id.after_money_tv;
            TextView afterMoneyTv = ViewBindings.findChildViewById(rootView, id);
            if (afterMoneyTv == null) {
                break missingId;
            }
            id = R.id.currency_tv;
            TextView currencyTv = ViewBindings.findChildViewById(rootView, id);
            if (currencyTv == null) {
                break missingId;
            }
            id = R.id.currency_tv2;
            TextView currencyTv2 = ViewBindings.findChildViewById(rootView, id);
            if (currencyTv2 == null) {
                break missingId;
            }
            id = R.id.discount_btn;
            Button discountBtn = ViewBindings.findChildViewById(rootView, id);
            if (discountBtn == null) {
                break missingId;
            }
            id = R.id.discount_tv;
            TextView discountTv = ViewBindings.findChildViewById(rootView, id);
            if (discountTv == null) {
                break missingId;
            }
            id = R.id.extra_info_tv;
            TextView extraInfoTv = ViewBindings.findChildViewById(rootView, id);
            if (extraInfoTv == null) {
                break missingId;
            }
            id = R.id.original_amount_tv;
            TextView originalAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (originalAmountTv == null) {
                break missingId;
            }
            id = R.id.sub_money_btn;
            Button subMoneyBtn = ViewBindings.findChildViewById(rootView, id);
            if (subMoneyBtn == null) {
                break missingId;
            }
            id = R.id.sub_money_tv;
            TextView subMoneyTv = ViewBindings.findChildViewById(rootView, id);
            if (subMoneyTv == null) {
                break missingId;
            }
            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            // Reached only after all twelve lookups succeed; the cast fails with
            // ClassCastException if the root is not a LinearLayout.
            return new PopCheckoutDiscountInputBinding((LinearLayout) rootView, afterMoneyBtn, afterMoneySubTv, afterMoneyTv, currencyTv, currencyTv2, discountBtn, discountTv, extraInfoTv, originalAmountTv, subMoneyBtn, subMoneyTv, titleTv);
        }
        // Because the checks run in order, a tree lacking both discount_tv and title_tv reports
        // only discount_tv; once that is fixed, the next call reports title_tv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
