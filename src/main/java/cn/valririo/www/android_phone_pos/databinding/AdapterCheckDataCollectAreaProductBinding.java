/*
 * Wraps the adapter_check_data_collect_area_product layout, holding its LinearLayout root, six
 * TextViews and one NetworkImageView. The inflate overloads create the tree and hand it to bind,
 * which checks the seven IDs in a fixed order and constructs the binding only when each one is
 * found. The fields are public and final, so callers read them directly and cannot reassign them.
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
 * Holds direct references to the views of the adapter_check_data_collect_area_product layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class AdapterCheckDataCollectAreaProductBinding implements ViewBinding {

    /**
     * getRoot returns this; bind casts the root to LinearLayout before storing it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView attribute;

    @NonNull
    public final TextView barcode;

    @NonNull
    public final TextView category;

    @NonNull
    public final NetworkImageView img;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView qty;

    @NonNull
    public final TextView unit;

    /**
     * Called only from bind, after each argument has passed its null check.
     */
    private AdapterCheckDataCollectAreaProductBinding(@NonNull LinearLayout rootView,
            @NonNull TextView attribute,
            @NonNull TextView barcode,
            @NonNull TextView category,
            @NonNull NetworkImageView img,
            @NonNull TextView name,
            @NonNull TextView qty,
            @NonNull TextView unit) {
        this.rootView = rootView;
        this.attribute = attribute;
        this.barcode = barcode;
        this.category = category;
        this.img = img;
        this.name = name;
        this.qty = qty;
        this.unit = unit;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterCheckDataCollectAreaProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterCheckDataCollectAreaProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false keeps root as the layout's own root rather than the parent, which
        // is what bind expects; the parent, if given, still supplies layout params.
        View root = inflater.inflate(R.layout.adapter_check_data_collect_area_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static AdapterCheckDataCollectAreaProductBinding bind(@NonNull View rootView) {
        // Holds the most recent ID looked up; after a break it names the view that was not found.
        int id;
        missingId: {
            id = R.id.attribute;
            TextView attribute = ViewBindings.findChildViewById(rootView, id);
            if (attribute == null) {
                break missingId;
            }
            id = R.id.barcode;
            TextView barcode = ViewBindings.findChildViewById(rootView, id);
            if (barcode == null) {
                break missingId;
            }
            id = R.id.category;
            TextView category = ViewBindings.findChildViewById(rootView, id);
            if (category == null) {
                break missingId;
            }
            id = R.id.img;
            NetworkImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }
            // IDs such as name, qty and unit are searched only under rootView, so a view with the
            // same ID elsewhere in the window is not matched.
            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }
            id = R.id.qty;
            TextView qty = ViewBindings.findChildViewById(rootView, id);
            if (qty == null) {
                break missingId;
            }
            id = R.id.unit;
            TextView unit = ViewBindings.findChildViewById(rootView, id);
            if (unit == null) {
                break missingId;
            }

            // Reached only if all seven lookups succeed; a root that is not a LinearLayout throws
            // ClassCastException here.
            return new AdapterCheckDataCollectAreaProductBinding((LinearLayout) rootView, attribute, barcode, category, img, name, qty, unit);
        }
        // For example, if barcode is missing, the attribute lookup has already passed, id holds
        // R.id.barcode, the message ends in id/barcode, and category and the later IDs are never
        // checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
