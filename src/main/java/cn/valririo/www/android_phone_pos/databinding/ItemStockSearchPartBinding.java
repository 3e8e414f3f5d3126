/*
 * Wraps the item_stock_search_part layout in an object whose fields reach its LinearLayout root,
 * six TextViews and a Volley NetworkImageView without further ID lookups. The inflate overloads
 * create the view tree and pass its root to bind. bind resolves the seven children by ID one after
 * another and only then calls the private constructor, so a half-filled binding never exists.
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
 * Holds direct references to the views of the item_stock_search_part layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class ItemStockSearchPartBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView attributeTv;

    @NonNull
    public final TextView goodsNumberTv;

    /**
     * Volley's NetworkImageView; its image is supplied through setImageUrl with a URL and an
     * ImageLoader.
     */
    @NonNull
    public final NetworkImageView img;

    @NonNull
    public final TextView nameTv;

    @NonNull
    public final TextView priceTv;

    @NonNull
    public final TextView stockLabelTv;

    @NonNull
    public final TextView stockTv;

    /**
     * Private: only bind calls it, with views it has already checked for null.
     */
    private ItemStockSearchPartBinding(@NonNull LinearLayout rootView,
            @NonNull TextView attributeTv,
            @NonNull TextView goodsNumberTv,
            @NonNull NetworkImageView img,
            @NonNull TextView nameTv,
            @NonNull TextView priceTv,
            @NonNull TextView stockLabelTv,
            @NonNull TextView stockTv) {
        this.rootView = rootView;
        this.attributeTv = attributeTv;
        this.goodsNumberTv = goodsNumberTv;
        this.img = img;
        this.nameTv = nameTv;
        this.priceTv = priceTv;
        this.stockLabelTv = stockLabelTv;
        this.stockTv = stockTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemStockSearchPartBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment; the caller adds getRoot() to a container
        // itself if needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemStockSearchPartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so it returns the inflated root rather than parent;
        // when attachment is asked for, the next step does it.
        View root = inflater.inflate(R.layout.item_stock_search_part, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static ItemStockSearchPartBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order attribute_tv, goods_number_tv, img, name_tv, price_tv,
        // stock_label_tv, stock_tv; the labeled break skips the return and leaves id on the one
        // that failed.
        missingId: {
            id = R.id.attribute_tv;
            TextView attributeTv = ViewBindings.findChildViewById(rootView, id);
            if (attributeTv == null) {
                break missingId;
            }
            id = R.id.goods_number_tv;
            TextView goodsNumberTv = ViewBindings.findChildViewById(rootView, id);
            if (goodsNumberTv == null) {
                break missingId;
            }
            id = R.id.img;
            NetworkImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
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
            id = R.id.stock_label_tv;
            TextView stockLabelTv = ViewBindings.findChildViewById(rootView, id);
            if (stockLabelTv == null) {
                break missingId;
            }
            id = R.id.stock_tv;
            TextView stockTv = ViewBindings.findChildViewById(rootView, id);
            if (stockTv == null) {
                break missingId;
            }

            // Casting requires the root to be a LinearLayout; any other root type ends in
            // ClassCastException.
            return new ItemStockSearchPartBinding((LinearLayout) rootView, attributeTv, goodsNumberTv, img, nameTv, priceTv, stockLabelTv, stockTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as a NullPointerException carrying the resource name; a tree lacking both
        // price_tv and stock_tv reports only price_tv, the earlier check.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
