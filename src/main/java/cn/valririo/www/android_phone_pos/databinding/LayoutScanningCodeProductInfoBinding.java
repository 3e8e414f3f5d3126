/*
 * Collects the views of layout_scanning_code_product_info into one object: two ImageViews, a
 * Button, a Volley NetworkImageView and two TextViews under a LinearLayout root. The inflate
 * overloads create the tree and call bind. bind looks up the six children in alphabetical order of
 * ID and stops at the first absent one with a NullPointerException naming it. Otherwise it passes
 * all six views to the private constructor.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Holds direct references to the views of the layout_scanning_code_product_info layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class LayoutScanningCodeProductInfoBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView addIv;

    @NonNull
    public final Button okBtn;

    /**
     * Volley's NetworkImageView, which loads its bitmap from a URL given to setImageUrl together
     * with an ImageLoader.
     */
    @NonNull
    public final NetworkImageView productImg;

    @NonNull
    public final TextView productNameTv;

    @NonNull
    public final TextView qtyTv;

    @NonNull
    public final ImageView subtractIv;

    /**
     * Private, so bind, which null-checks each view first, is the only place that creates one.
     */
    private LayoutScanningCodeProductInfoBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView addIv,
            @NonNull Button okBtn,
            @NonNull NetworkImageView productImg,
            @NonNull TextView productNameTv,
            @NonNull TextView qtyTv,
            @NonNull ImageView subtractIv) {
        this.rootView = rootView;
        this.addIv = addIv;
        this.okBtn = okBtn;
        this.productImg = productImg;
        this.productNameTv = productNameTv;
        this.qtyTv = qtyTv;
        this.subtractIv = subtractIv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutScanningCodeProductInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutScanningCodeProductInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets parent shape the root's LayoutParams while
        // inflate still returns the root that bind needs.
        View root = inflater.inflate(R.layout.layout_scanning_code_product_info, parent, false);
        if (attachToParent) {
            // Here parent must be non-null; attachToParent true with a null parent throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static LayoutScanningCodeProductInfoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.add_iv;
            ImageView addIv = ViewBindings.findChildViewById(rootView, id);
            if (addIv == null) {
                break missingId;
            }
            id = R.id.ok_btn;
            // The generic result is cast to Button on assignment, so a view of another type under
            // ok_btn throws ClassCastException rather than breaking out.
            Button okBtn = ViewBindings.findChildViewById(rootView, id);
            if (okBtn == null) {
                break missingId;
            }
            id = R.id.product_img;
            NetworkImageView productImg = ViewBindings.findChildViewById(rootView, id);
            if (productImg == null) {
                break missingId;
            }
            id = R.id.product_name_tv;
            TextView productNameTv = ViewBindings.findChildViewById(rootView, id);
            if (productNameTv == null) {
                break missingId;
            }
            id = R.id.qty_tv;
            TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
            if (qtyTv == null) {
                break missingId;
            }
            id = R.id.subtract_iv;
            ImageView subtractIv = ViewBindings.findChildViewById(rootView, id);
            if (subtractIv == null) {
                break missingId;
            }

            return new LayoutScanningCodeProductInfoBinding((LinearLayout) rootView, addIv, okBtn, productImg, productNameTv, qtyTv, subtractIv);
        }
        // If add_iv is present but ok_btn is not, id still holds R.id.ok_btn here, and its
        // resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
