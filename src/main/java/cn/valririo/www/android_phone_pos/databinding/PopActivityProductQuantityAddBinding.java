/*
 * Binds the pop_activity_product_quantity_add layout to an object with its LinearLayout root, one
 * Volley NetworkImageView and three TextViews. Callers either inflate, which builds the tree and
 * forwards its root, or call bind on an existing tree. bind checks image_iv, name_tv, price_tv and
 * qty_tv in turn and throws, naming the first one that is absent.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Holds direct references to the views of the pop_activity_product_quantity_add layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class PopActivityProductQuantityAddBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final NetworkImageView imageIv;

    /**
     * name_tv is also an ID in item_stock_search_part; findChildViewById resolves it only within
     * this rootView, so the two do not clash.
     */
    @NonNull
    public final TextView nameTv;

    @NonNull
    public final TextView priceTv;

    @NonNull
    public final TextView qtyTv;

    private PopActivityProductQuantityAddBinding(@NonNull LinearLayout rootView,
            @NonNull NetworkImageView imageIv,
            @NonNull TextView nameTv,
            @NonNull TextView priceTv,
            @NonNull TextView qtyTv) {
        this.rootView = rootView;
        this.imageIv = imageIv;
        this.nameTv = nameTv;
        this.priceTv = priceTv;
        this.qtyTv = qtyTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopActivityProductQuantityAddBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means the inflater applies none of the root's XML layout_ attributes as
        // LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopActivityProductQuantityAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the inflated root; true would return parent
        // and break bind.
        View root = inflater.inflate(R.layout.pop_activity_product_quantity_add, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static PopActivityProductQuantityAddBinding bind(@NonNull View rootView) {
        int id;
        // Each branch sets id first; the break lands after the block, so the throw below uses that
        // id.
        missingId: {
            id = R.id.image_iv;
            NetworkImageView imageIv = ViewBindings.findChildViewById(rootView, id);
            if (imageIv == null) {
                break missingId;
            }
            id = R.id.name_tv;
            TextView nameTv = ViewBindings.findChildViewById(rootView, id);
            if (nameTv == null) {
                break missingId;
            }
            id = R.id.price_tv;
            TextView priceTv = ViewBindings.findChildViewById(rootView, id);
            if (priceTv == null) {
                break missingId;
            }
            id = R.id.qty_tv;
            TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
            if (qtyTv == null) {
                break missingId;
            }

            // The root cast requires a LinearLayout at the top of whatever tree was passed in.
            return new PopActivityProductQuantityAddBinding((LinearLayout) rootView, imageIv, nameTv, priceTv, qtyTv);
        }
        // For a tree missing only qty_tv, this gives a name ending in id/qty_tv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
