/*
 * Gives typed access to the twelve views of the pop_multi_check_data_collect layout. A caller gets
 * an instance from inflate, which inflates the layout and defers to bind, or calls bind on a tree
 * it already inflated. bind checks each ID in turn and either builds the binding or throws, naming
 * the first absent ID. The fields are public and final, so callers read the views directly, and
 * getRoot supplies the LinearLayout to display.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Holds direct references to the views of the pop_multi_check_data_collect layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class PopMultiCheckDataCollectBinding implements ViewBinding {

    /**
     * bind casts the view it is given to LinearLayout, so a root of another type fails with
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView barcodeTv;

    @NonNull
    public final TextView buyAmountTv;

    @NonNull
    public final LinearLayout contentLl;

    @NonNull
    public final TextView inputTv;

    @NonNull
    public final TextView nameTv;

    /**
     * A Volley NetworkImageView, whose picture is loaded from a URL through an ImageLoader rather
     * than set from a resource.
     */
    @NonNull
    public final NetworkImageView productIv;

    @NonNull
    public final TextView sellAmountTv;

    @NonNull
    public final TextView stockTv;

    @NonNull
    public final LinearLayout titleBar;

    @NonNull
    public final ImageView unitArrow;

    /**
     * Typed as plain View, so any element carrying the unit_dv ID satisfies bind without a
     * narrower cast.
     */
    @NonNull
    public final View unitDv;

    @NonNull
    public final TextView unitTv;

    private PopMultiCheckDataCollectBinding(@NonNull LinearLayout rootView,
            @NonNull TextView barcodeTv,
            @NonNull TextView buyAmountTv,
            @NonNull LinearLayout contentLl,
            @NonNull TextView inputTv,
            @NonNull TextView nameTv,
            @NonNull NetworkImageView productIv,
            @NonNull TextView sellAmountTv,
            @NonNull TextView stockTv,
            @NonNull LinearLayout titleBar,
            @NonNull ImageView unitArrow,
            @NonNull View unitDv,
            @NonNull TextView unitTv) {
        this.rootView = rootView;
        this.barcodeTv = barcodeTv;
        this.buyAmountTv = buyAmountTv;
        this.contentLl = contentLl;
        this.inputTv = inputTv;
        this.nameTv = nameTv;
        this.productIv = productIv;
        this.sellAmountTv = sellAmountTv;
        this.stockTv = stockTv;
        this.titleBar = titleBar;
        this.unitArrow = unitArrow;
        this.unitDv = unitDv;
        this.unitTv = unitTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopMultiCheckDataCollectBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's XML layout parameters are dropped, and the view is
        // returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopMultiCheckDataCollectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated detached, then added manually when requested, so the
        // returned binding wraps this root rather than the parent. attachToParent true with a null
        // parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.pop_multi_check_data_collect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static PopMultiCheckDataCollectBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets one throw site serve all twelve checks. A failed lookup breaks
        // out with id still set to the view being sought, and only a complete pass reaches the
        // return. Lookups run in alphabetical ID order, so with both name_tv and unit_tv missing,
        // the error names name_tv.
        missingId: {
            id = R.id.barcode_tv;
            TextView barcodeTv = ViewBindings.findChildViewById(rootView, id);
            if (barcodeTv == null) {
                break missingId;
            }
            id = R.id.buy_amount_tv;
            TextView buyAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (buyAmountTv == null) {
                break missingId;
            }
            id = R.id.content_ll;
            LinearLayout contentLl = ViewBindings.findChildViewById(rootView, id);
            if (contentLl == null) {
                break missingId;
            }
            id = R.id.input_tv;
            TextView inputTv = ViewBindings.findChildViewById(rootView, id);
            if (inputTv == null) {
                break missingId;
            }
            id = R.id.name_tv;
            TextView nameTv = ViewBindings.findChildViewById(rootView, id);
            if (nameTv == null) {
                break missingId;
            }
            id = R.id.product_iv;
            // The result is cast to NetworkImageView here, so an element with this ID of another
            // class fails with ClassCastException instead of reaching the null check.
            NetworkImageView productIv = ViewBindings.findChildViewById(rootView, id);
            if (productIv == null) {
                break missingId;
            }
            id = R.id.sell_amount_tv;
            TextView sellAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (sellAmountTv == null) {
                break missingId;
            }
            id = R.id.stock_tv;
            TextView stockTv = ViewBindings.findChildViewById(rootView, id);
            if (stockTv == null) {
                break missingId;
            }
            id = R.id.title_bar;
            LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.unit_arrow;
            ImageView unitArrow = ViewBindings.findChildViewById(rootView, id);
            if (unitArrow == null) {
                break missingId;
            }
            id = R.id.unit_dv;
            View unitDv = ViewBindings.findChildViewById(rootView, id);
            if (unitDv == null) {
                break missingId;
            }
            id = R.id.unit_tv;
            TextView unitTv = ViewBindings.findChildViewById(rootView, id);
            if (unitTv == null) {
                break missingId;
            }

            // Reached only when every lookup returned non-null. Several arguments are TextViews,
            // so type checking cannot catch two of them swapped; keep this order matched to the
            // constructor's parameter list.
            return new PopMultiCheckDataCollectBinding((LinearLayout) rootView, barcodeTv, buyAmountTv, contentLl, inputTv, nameTv, productIv, sellAmountTv, stockTv, titleBar, unitArrow, unitDv, unitTv);
        }
        // Converts the failing int ID to its full resource name so the message identifies the
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
