/*
 * Gives typed, non-null access to the three TextViews and the LinearLayout root of the
 * layout_evvo_vel_pop_combined_order_operation layout. inflate creates the tree and forwards it to
 * bind. bind checks batch_change_tv, return_food_tv and sync_tv in that order before building the
 * object through the private constructor.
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
 * Holds direct references to the views of the layout_evvo_vel_pop_combined_order_operation layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class LayoutEvvoVelPopCombinedOrderOperationBinding implements ViewBinding {

    /**
     * The view passed to bind, returned unchanged by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView batchChangeTv;

    @NonNull
    public final TextView returnFoodTv;

    @NonNull
    public final TextView syncTv;

    private LayoutEvvoVelPopCombinedOrderOperationBinding(@NonNull LinearLayout rootView,
            @NonNull TextView batchChangeTv,
            @NonNull TextView returnFoodTv,
            @NonNull TextView syncTv) {
        this.rootView = rootView;
        this.batchChangeTv = batchChangeTv;
        this.returnFoodTv = returnFoodTv;
        this.syncTv = syncTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEvvoVelPopCombinedOrderOperationBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent, so no LayoutParams are built from the
        // root's layout_ attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEvvoVelPopCombinedOrderOperationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attaching, because true would make inflate return
        // parent rather than this layout's root.
        View root = inflater.inflate(R.layout.layout_evvo_vel_pop_combined_order_operation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static LayoutEvvoVelPopCombinedOrderOperationBinding bind(@NonNull View rootView) {
        int id;
        // A labeled block: any failed lookup breaks out to the throw, with id still holding that
        // lookup's ID.
        missingId: {
            id = R.id.batch_change_tv;
            TextView batchChangeTv = ViewBindings.findChildViewById(rootView, id);
            if (batchChangeTv == null) {
                break missingId;
            }
            id = R.id.return_food_tv;
            TextView returnFoodTv = ViewBindings.findChildViewById(rootView, id);
            if (returnFoodTv == null) {
                break missingId;
            }
            id = R.id.sync_tv;
            TextView syncTv = ViewBindings.findChildViewById(rootView, id);
            if (syncTv == null) {
                break missingId;
            }

            // Reached only when all three lookups found their view.
            return new LayoutEvvoVelPopCombinedOrderOperationBinding((LinearLayout) rootView, batchChangeTv, returnFoodTv, syncTv);
        }
        // getResourceName turns the int ID into a readable package:type/entry string for the
        // message; if sync_tv alone is missing, the name ends in id/sync_tv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
