/*
 * Wraps the pop_evvo_vel_table_status_change layout: a LinearLayout root with two Buttons, two
 * CheckBoxes and four TextViews, each held in a final field. inflate builds the tree and calls
 * bind. bind finds the eight children by ID in alphabetical order. It either returns a binding
 * with every field set or throws a NullPointerException that names the first ID not found.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the pop_evvo_vel_table_status_change layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class PopEvvoVelTableStatusChangeBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button cancelBtn;

    @NonNull
    public final TextView changedRemarkTv;

    /**
     * A CheckBox distinct from currentStatusCb; each has its own ID, and both must be present for
     * bind to succeed.
     */
    @NonNull
    public final CheckBox changedStatusCb;

    @NonNull
    public final TextView changedStatusTv;

    @NonNull
    public final TextView currentRemarkTv;

    @NonNull
    public final CheckBox currentStatusCb;

    @NonNull
    public final TextView hintTv;

    @NonNull
    public final Button okBtn;

    /**
     * Private; bind is its only caller and passes views that are already null-checked.
     */
    private PopEvvoVelTableStatusChangeBinding(@NonNull LinearLayout rootView,
            @NonNull Button cancelBtn,
            @NonNull TextView changedRemarkTv,
            @NonNull CheckBox changedStatusCb,
            @NonNull TextView changedStatusTv,
            @NonNull TextView currentRemarkTv,
            @NonNull CheckBox currentStatusCb,
            @NonNull TextView hintTv,
            @NonNull Button okBtn) {
        this.rootView = rootView;
        this.cancelBtn = cancelBtn;
        this.changedRemarkTv = changedRemarkTv;
        this.changedStatusCb = changedStatusCb;
        this.changedStatusTv = changedStatusTv;
        this.currentRemarkTv = currentRemarkTv;
        this.currentStatusCb = currentStatusCb;
        this.hintTv = hintTv;
        this.okBtn = okBtn;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopEvvoVelTableStatusChangeBinding inflate(@NonNull LayoutInflater inflater) {
        // Short form with no parent and no attachment, so the root's XML layout_ attributes
        // produce no LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopEvvoVelTableStatusChangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when the caller wants attachment: with true, inflate would
        // return parent, and bind would cast and search parent instead of this layout's root.
        View root = inflater.inflate(R.layout.pop_evvo_vel_table_status_change, parent, false);
        if (attachToParent) {
            // Manual attachment; needs a non-null parent when attachToParent is true, else
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static PopEvvoVelTableStatusChangeBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: each ID is written to id before its lookup, so a break carries the
        // failing ID to the throw below.
        missingId: {
            id = R.id.cancel_btn;
            Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (cancelBtn == null) {
                break missingId;
            }
            id = R.id.changed_remark_tv;
            TextView changedRemarkTv = ViewBindings.findChildViewById(rootView, id);
            if (changedRemarkTv == null) {
                break missingId;
            }
            id = R.id.changed_status_cb;
            CheckBox changedStatusCb = ViewBindings.findChildViewById(rootView, id);
            if (changedStatusCb == null) {
                break missingId;
            }
            id = R.id.changed_status_tv;
            TextView changedStatusTv = ViewBindings.findChildViewById(rootView, id);
            if (changedStatusTv == null) {
                break missingId;
            }
            id = R.id.current_remark_tv;
            TextView currentRemarkTv = ViewBindings.findChildViewById(rootView, id);
            if (currentRemarkTv == null) {
                break missingId;
            }
            id = R.id.current_status_cb;
            CheckBox currentStatusCb = ViewBindings.findChildViewById(rootView, id);
            if (currentStatusCb == null) {
                break missingId;
            }
            id = R.id.hint_tv;
            TextView hintTv = ViewBindings.findChildViewById(rootView, id);
            if (hintTv == null) {
                break missingId;
            }
            id = R.id.ok_btn;
            // ok_btn is also an ID in layout_scanning_code_product_info; the lookup stays within
            // rootView, so the two layouts do not interfere.
            Button okBtn = ViewBindings.findChildViewById(rootView, id);
            if (okBtn == null) {
                break missingId;
            }

            // The cast needs a LinearLayout root; any other type throws ClassCastException.
            return new PopEvvoVelTableStatusChangeBinding((LinearLayout) rootView, cancelBtn, changedRemarkTv, changedStatusCb, changedStatusTv, currentRemarkTv, currentStatusCb, hintTv, okBtn);
        }
        // If current_status_cb is the only absent view, the five earlier lookups succeed and the
        // reported name ends in id/current_status_cb.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
