/*
 * Gives typed access to the pop_product_stock_position layout: a nested part bound through
 * ItemStockSearchPartBinding, plus the stock_position_tv text view. inflate inflates the layout
 * and defers to bind. bind finds part_ll, wraps it in its own binding, then finds the text view,
 * and throws with the first missing ID's name if a lookup fails.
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

/**
 * Holds direct references to the views of the pop_product_stock_position layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class PopProductStockPositionBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the binding of the nested part rather than a view. Its views are reached as partLl
     * fields, and its root through partLl.getRoot().
     */
    @NonNull
    public final ItemStockSearchPartBinding partLl;

    @NonNull
    public final TextView stockPositionTv;

    private PopProductStockPositionBinding(@NonNull LinearLayout rootView,
            @NonNull ItemStockSearchPartBinding partLl,
            @NonNull TextView stockPositionTv) {
        this.rootView = rootView;
        this.partLl = partLl;
        this.stockPositionTv = stockPositionTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopProductStockPositionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopProductStockPositionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and added only when attachToParent is true, which then
        // requires a non-null parent. The returned binding wraps the inflated root.
        View root = inflater.inflate(R.layout.pop_product_stock_position, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static PopProductStockPositionBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.part_ll;
            // Looked up as plain View because it only serves as the root handed to
            // ItemStockSearchPartBinding.bind.
            View partLl = ViewBindings.findChildViewById(rootView, id);
            if (partLl == null) {
                break missingId;
            }
            // The nested binding is built before stock_position_tv is checked, so anything it
            // throws surfaces first.
            ItemStockSearchPartBinding binding_partLl = ItemStockSearchPartBinding.bind(partLl);
            id = R.id.stock_position_tv;
            TextView stockPositionTv = ViewBindings.findChildViewById(rootView, id);
            if (stockPositionTv == null) {
                break missingId;
            }

            return new PopProductStockPositionBinding((LinearLayout) rootView, binding_partLl, stockPositionTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
