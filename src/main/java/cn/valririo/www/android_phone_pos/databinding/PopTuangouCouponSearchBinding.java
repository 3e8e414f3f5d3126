/*
 * Gives typed access to the thirteen views of the pop_tuangou_coupon_search layout: an EditText,
 * five text views, four icons, a button and three container layouts. inflate inflates the layout
 * and passes the root to bind. bind resolves every ID in a fixed order and either returns a
 * binding with all of them or throws naming the first one absent. Callers then work on the public
 * final fields, and getRoot gives the LinearLayout root to show.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the pop_tuangou_coupon_search layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class PopTuangouCouponSearchBinding implements ViewBinding {

    /**
     * Set from bind's argument by a cast to LinearLayout, so a root of another class fails with
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView addIv;

    @NonNull
    public final ImageView clearIv;

    /**
     * Typed as EditText, so getText() yields the editable buffer without a cast.
     */
    @NonNull
    public final EditText codeEt;

    @NonNull
    public final LinearLayout codeLl;

    @NonNull
    public final LinearLayout couponLl;

    @NonNull
    public final TextView couponNameTv;

    @NonNull
    public final TextView couponPriceTv;

    @NonNull
    public final TextView couponTimesTv;

    @NonNull
    public final LinearLayout emptyLl;

    @NonNull
    public final Button okBtn;

    @NonNull
    public final TextView qtyTv;

    @NonNull
    public final ImageView scanIv;

    @NonNull
    public final ImageView subtractIv;

    private PopTuangouCouponSearchBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView addIv,
            @NonNull ImageView clearIv,
            @NonNull EditText codeEt,
            @NonNull LinearLayout codeLl,
            @NonNull LinearLayout couponLl,
            @NonNull TextView couponNameTv,
            @NonNull TextView couponPriceTv,
            @NonNull TextView couponTimesTv,
            @NonNull LinearLayout emptyLl,
            @NonNull Button okBtn,
            @NonNull TextView qtyTv,
            @NonNull ImageView scanIv,
            @NonNull ImageView subtractIv) {
        this.rootView = rootView;
        this.addIv = addIv;
        this.clearIv = clearIv;
        this.codeEt = codeEt;
        this.codeLl = codeLl;
        this.couponLl = couponLl;
        this.couponNameTv = couponNameTv;
        this.couponPriceTv = couponPriceTv;
        this.couponTimesTv = couponTimesTv;
        this.emptyLl = emptyLl;
        this.okBtn = okBtn;
        this.qtyTv = qtyTv;
        this.scanIv = scanIv;
        this.subtractIv = subtractIv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopTuangouCouponSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent drops the root's XML layout parameters and returns the view
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopTuangouCouponSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and added manually when attachToParent is true, so the
        // parent is only touched in that case. A null parent with attachToParent true makes
        // addView throw NullPointerException.
        View root = inflater.inflate(R.layout.pop_tuangou_coupon_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static PopTuangouCouponSearchBinding bind(@NonNull View rootView) {
        int id;
        // The block stops at the first null, with id still naming it. Checks run add_iv, clear_iv,
        // code_et and onward alphabetically, so with clear_iv and ok_btn both missing, the message
        // names clear_iv.
        missingId: {
            id = R.id.add_iv;
            ImageView addIv = ViewBindings.findChildViewById(rootView, id);
            if (addIv == null) {
                break missingId;
            }
            id = R.id.clear_iv;
            ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
            if (clearIv == null) {
                break missingId;
            }
            id = R.id.code_et;
            // The lookup result is cast to EditText at this assignment, so a plain TextView with
            // this ID fails with ClassCastException rather than being treated as missing.
            EditText codeEt = ViewBindings.findChildViewById(rootView, id);
            if (codeEt == null) {
                break missingId;
            }
            id = R.id.code_ll;
            LinearLayout codeLl = ViewBindings.findChildViewById(rootView, id);
            if (codeLl == null) {
                break missingId;
            }
            id = R.id.coupon_ll;
            LinearLayout couponLl = ViewBindings.findChildViewById(rootView, id);
            if (couponLl == null) {
                break missingId;
            }
            id = R.id.coupon_name_tv;
            TextView couponNameTv = ViewBindings.findChildViewById(rootView, id);
            if (couponNameTv == null) {
                break missingId;
            }
            id = R.id.coupon_price_tv;
            TextView couponPriceTv = ViewBindings.findChildViewById(rootView, id);
            if (couponPriceTv == null) {
                break missingId;
            }
            id = R.id.coupon_times_tv;
            TextView couponTimesTv = ViewBindings.findChildViewById(rootView, id);
            if (couponTimesTv == null) {
                break missingId;
            }
            id = R.id.empty_ll;
            LinearLayout emptyLl = ViewBindings.findChildViewById(rootView, id);
            if (emptyLl == null) {
                break missingId;
            }
            id = R.id.ok_btn;
            Button okBtn = ViewBindings.findChildViewById(rootView, id);
            if (okBtn == null) {
                break missingId;
            }
            id = R.id.qty_tv;
            TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
            if (qtyTv == null) {
                break missingId;
            }
            id = R.id.scan_iv;
            ImageView scanIv = ViewBindings.findChildViewById(rootView, id);
            if (scanIv == null) {
                break missingId;
            }
            id = R.id.subtract_iv;
            ImageView subtractIv = ViewBindings.findChildViewById(rootView, id);
            if (subtractIv == null) {
                break missingId;
            }

            // Reached only after all thirteen lookups succeed. Same-typed arguments such as the
            // ImageViews and TextViews can be swapped without a type error, so keep this order
            // aligned with the constructor.
            return new PopTuangouCouponSearchBinding((LinearLayout) rootView, addIv, clearIv, codeEt, codeLl, couponLl, couponNameTv, couponPriceTv, couponTimesTv, emptyLl, okBtn, qtyTv, scanIv, subtractIv);
        }
        // Converts the ID left by the failed lookup into its full resource name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
