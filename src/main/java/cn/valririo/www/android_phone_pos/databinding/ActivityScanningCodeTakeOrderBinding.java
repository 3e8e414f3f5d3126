/*
 * Holds the sixteen required views of the activity_scanning_code_take_order layout under a
 * LinearLayout root. They include a DecoratedBarcodeView from the com.journeyapps barcode scanner
 * library, several LinearLayout and FrameLayout containers, an EditText, TextViews, ImageViews and
 * a bare View. Both inflate overloads inflate the layout and pass the tree to bind. bind checks
 * each ID in the order written and either builds the holder with every view or throws on the first
 * one it cannot find. All fields are final, so a holder keeps the same view instances for its
 * whole life.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Holds direct references to the views of the activity_scanning_code_take_order layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class ActivityScanningCodeTakeOrderBinding implements ViewBinding {

    /**
     * Typed LinearLayout because bind casts the root to it; a layout whose root is another class
     * fails in bind with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The barcode-scanning view from the com.journeyapps library, bound from R.id.barcode_view and
     * the first ID that bind checks.
     */
    @NonNull
    public final DecoratedBarcodeView barcodeView;

    @NonNull
    public final ImageView clearIv;

    /**
     * Bound from R.id.content_layout.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout couponDouyinLl;

    @NonNull
    public final LinearLayout couponMeituanLl;

    @NonNull
    public final LinearLayout couponValririoLl;

    @NonNull
    public final TextView handInputBackTv;

    @NonNull
    public final TextView handInputOkTv;

    @NonNull
    public final TextView handInputTv;

    /**
     * The only text-entry view in this layout, bound from R.id.input_et.
     */
    @NonNull
    public final EditText inputEt;

    @NonNull
    public final LinearLayout inputHeaderLayout;

    @NonNull
    public final LinearLayout inputLayout;

    /**
     * A FrameLayout container bound from R.id.keyboard_layout.
     */
    @NonNull
    public final FrameLayout keyboardLayout;

    @NonNull
    public final ImageView lightIv;

    /**
     * Declared as plain View, so any view class under R.id.scan_frame_view satisfies the lookup;
     * callers get only View methods without a cast.
     */
    @NonNull
    public final View scanFrameView;

    /**
     * Bound from R.id.scan_layout, the last ID checked in bind; a missing view here is found only
     * after all fifteen other lookups succeed.
     */
    @NonNull
    public final FrameLayout scanLayout;

    /**
     * Takes seventeen views, the root plus sixteen descendants, and the call in bind must pass
     * them in exactly this order because several parameters share a type and a swap would still
     * compile.
     */
    private ActivityScanningCodeTakeOrderBinding(@NonNull LinearLayout rootView,
            @NonNull DecoratedBarcodeView barcodeView,
            @NonNull ImageView clearIv,
            @NonNull LinearLayout contentLayout,
            @NonNull LinearLayout couponDouyinLl,
            @NonNull LinearLayout couponMeituanLl,
            @NonNull LinearLayout couponValririoLl,
            @NonNull TextView handInputBackTv,
            @NonNull TextView handInputOkTv,
            @NonNull TextView handInputTv,
            @NonNull EditText inputEt,
            @NonNull LinearLayout inputHeaderLayout,
            @NonNull LinearLayout inputLayout,
            @NonNull FrameLayout keyboardLayout,
            @NonNull ImageView lightIv,
            @NonNull View scanFrameView,
            @NonNull FrameLayout scanLayout) {
        this.rootView = rootView;
        this.barcodeView = barcodeView;
        this.clearIv = clearIv;
        this.contentLayout = contentLayout;
        this.couponDouyinLl = couponDouyinLl;
        this.couponMeituanLl = couponMeituanLl;
        this.couponValririoLl = couponValririoLl;
        this.handInputBackTv = handInputBackTv;
        this.handInputOkTv = handInputOkTv;
        this.handInputTv = handInputTv;
        this.inputEt = inputEt;
        this.inputHeaderLayout = inputHeaderLayout;
        this.inputLayout = inputLayout;
        this.keyboardLayout = keyboardLayout;
        this.lightIv = lightIv;
        this.scanFrameView = scanFrameView;
        this.scanLayout = scanLayout;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Single-argument form with no parent: the root's layout_ attributes are dropped and nothing
     * is attached.
     */
    @NonNull
    public static ActivityScanningCodeTakeOrderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityScanningCodeTakeOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the new root, not the parent, so bind always
        // gets the layout root.
        View root = inflater.inflate(R.layout.activity_scanning_code_take_order, parent, false);
        // Needs a non-null parent when attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static ActivityScanningCodeTakeOrderBinding bind(@NonNull View rootView) {
        // Set before every lookup, so after a break it holds exactly the ID whose view was
        // missing.
        int id;
        // A null result breaks out of this labeled block, skips the return and reaches the throw;
        // when several views are missing, only the first in this order is reported.
        missingId: {
            id = R.id.barcode_view;
            DecoratedBarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
            if (barcodeView == null) {
                break missingId;
            }
            id = R.id.clear_iv;
            ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
            if (clearIv == null) {
                break missingId;
            }
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            // The three lookups from here on all return LinearLayout, so only the IDs tell these
            // fields apart.
            id = R.id.coupon_douyin_ll;
            LinearLayout couponDouyinLl = ViewBindings.findChildViewById(rootView, id);
            if (couponDouyinLl == null) {
                break missingId;
            }
            id = R.id.coupon_meituan_ll;
            LinearLayout couponMeituanLl = ViewBindings.findChildViewById(rootView, id);
            if (couponMeituanLl == null) {
                break missingId;
            }
            id = R.id.coupon_valririo_ll;
            LinearLayout couponValririoLl = ViewBindings.findChildViewById(rootView, id);
            if (couponValririoLl == null) {
                break missingId;
            }
            // The next three lookups all return TextView; the ID, not the type, decides which
            // field each fills.
            id = R.id.hand_input_back_tv;
            TextView handInputBackTv = ViewBindings.findChildViewById(rootView, id);
            if (handInputBackTv == null) {
                break missingId;
            }
            id = R.id.hand_input_ok_tv;
            TextView handInputOkTv = ViewBindings.findChildViewById(rootView, id);
            if (handInputOkTv == null) {
                break missingId;
            }
            id = R.id.hand_input_tv;
            TextView handInputTv = ViewBindings.findChildViewById(rootView, id);
            if (handInputTv == null) {
                break missingId;
            }
            id = R.id.input_et;
            EditText inputEt = ViewBindings.findChildViewById(rootView, id);
            if (inputEt == null) {
                break missingId;
            }
            id = R.id.input_header_layout;
            LinearLayout inputHeaderLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputHeaderLayout == null) {
                break missingId;
            }
            id = R.id.input_layout;
            LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }
            id = R.id.keyboard_layout;
            FrameLayout keyboardLayout = ViewBindings.findChildViewById(rootView, id);
            if (keyboardLayout == null) {
                break missingId;
            }
            id = R.id.light_iv;
            ImageView lightIv = ViewBindings.findChildViewById(rootView, id);
            if (lightIv == null) {
                break missingId;
            }
            id = R.id.scan_frame_view;
            View scanFrameView = ViewBindings.findChildViewById(rootView, id);
            if (scanFrameView == null) {
                break missingId;
            }
            id = R.id.scan_layout;
            FrameLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
            if (scanLayout == null) {
                break missingId;
            }

            // Argument order mirrors the constructor; among same-typed arguments, such as the six
            // LinearLayouts, a mix-up would not be caught by the compiler.
            return new ActivityScanningCodeTakeOrderBinding((LinearLayout) rootView, barcodeView, clearIv, contentLayout, couponDouyinLl, couponMeituanLl, couponValririoLl, handInputBackTv, handInputOkTv, handInputTv, inputEt, inputHeaderLayout, inputLayout, keyboardLayout, lightIv, scanFrameView, scanLayout);
        }
        // Example: if input_et is absent, the nine lookups before it succeeded, id equals
        // R.id.input_et, the six lookups after it are skipped, and the message names it in
        // package:id/input_et form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
