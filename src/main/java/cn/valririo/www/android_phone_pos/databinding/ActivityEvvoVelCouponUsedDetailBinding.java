/*
 * Binds the activity_evvo_vel_coupon_used_detail layout: a ListView list_view and two Buttons,
 * cancel_btn and ok_btn, under a LinearLayout root. Either inflate overload creates the tree and
 * passes it to bind. bind resolves the three views in the order cancel_btn, list_view, ok_btn and
 * hands them to the private constructor.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the activity_evvo_vel_coupon_used_detail layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class ActivityEvvoVelCouponUsedDetailBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button cancelBtn;

    @NonNull
    public final ListView listView;

    @NonNull
    public final Button okBtn;

    private ActivityEvvoVelCouponUsedDetailBinding(@NonNull LinearLayout rootView,
            @NonNull Button cancelBtn,
            @NonNull ListView listView,
            @NonNull Button okBtn) {
        this.rootView = rootView;
        this.cancelBtn = cancelBtn;
        this.listView = listView;
        this.okBtn = okBtn;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEvvoVelCouponUsedDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false. A null parent with true fails at
     * addView.
     */
    @NonNull
    public static ActivityEvvoVelCouponUsedDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false means the returned view is the layout root itself. Attaching it,
        // when asked, happens next.
        View root = inflater.inflate(R.layout.activity_evvo_vel_coupon_used_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static ActivityEvvoVelCouponUsedDetailBinding bind(@NonNull View rootView) {
        int id;
        // The first missing view ends the block with id naming it, and the views after it are not
        // searched. For example, a tree lacking list_view reports list_view even if ok_btn is also
        // missing.
        missingId: {
            id = R.id.cancel_btn;
            Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (cancelBtn == null) {
                break missingId;
            }
            id = R.id.list_view;
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }
            id = R.id.ok_btn;
            Button okBtn = ViewBindings.findChildViewById(rootView, id);
            if (okBtn == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless the tree's root is a LinearLayout.
            return new ActivityEvvoVelCouponUsedDetailBinding((LinearLayout) rootView, cancelBtn, listView, okBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The thrown message holds the resource name that getResourceName built from id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
