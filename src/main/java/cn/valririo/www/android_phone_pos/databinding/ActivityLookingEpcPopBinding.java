/*
 * Holds the views of the activity_looking_epc_pop layout: a LinearLayout root plus an ImageButton,
 * three TextViews and a ProgressBar. Each inflate overload inflates the layout and then calls
 * bind. bind checks the five IDs in a fixed order and either returns a complete holder or throws
 * on the first missing one. No field changes after construction.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the activity_looking_epc_pop layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class ActivityLookingEpcPopBinding implements ViewBinding {

    /**
     * Kept as LinearLayout because bind casts the root to that type; any other root class makes
     * bind throw ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton closeBtn;

    @NonNull
    public final TextView epcTv;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView rfidStateTv;

    @NonNull
    public final TextView serialNumberTv;

    private ActivityLookingEpcPopBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton closeBtn,
            @NonNull TextView epcTv,
            @NonNull ProgressBar progressBar,
            @NonNull TextView rfidStateTv,
            @NonNull TextView serialNumberTv) {
        this.rootView = rootView;
        this.closeBtn = closeBtn;
        this.epcTv = epcTv;
        this.progressBar = progressBar;
        this.rfidStateTv = rfidStateTv;
        this.serialNumberTv = serialNumberTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root's layout_ attributes have nothing to resolve against
     * and are ignored by LayoutInflater.
     */
    @NonNull
    public static ActivityLookingEpcPopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLookingEpcPopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the call returns the new root, not the parent, which lets bind
        // receive the right view whether or not attaching is requested.
        View root = inflater.inflate(R.layout.activity_looking_epc_pop, parent, false);
        // Attaching with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static ActivityLookingEpcPopBinding bind(@NonNull View rootView) {
        // Reassigned before every lookup, so it identifies whichever view made the block break.
        int id;
        // Leaving this labeled block early skips the return and reaches the throw; the block exits
        // normally only by returning.
        missingId: {
            id = R.id.close_btn;
            ImageButton closeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeBtn == null) {
                break missingId;
            }
            id = R.id.epc_tv;
            TextView epcTv = ViewBindings.findChildViewById(rootView, id);
            if (epcTv == null) {
                break missingId;
            }
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.rfid_state_tv;
            TextView rfidStateTv = ViewBindings.findChildViewById(rootView, id);
            if (rfidStateTv == null) {
                break missingId;
            }
            id = R.id.serial_number_tv;
            TextView serialNumberTv = ViewBindings.findChildViewById(rootView, id);
            if (serialNumberTv == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order.
            return new ActivityLookingEpcPopBinding((LinearLayout) rootView, closeBtn, epcTv, progressBar, rfidStateTv, serialNumberTv);
        }
        // Example: when rfid_state_tv is absent, the lookups of close_btn, epc_tv and progress_bar
        // have already succeeded, id equals R.id.rfid_state_tv, and the message names it in
        // package:id/rfid_state_tv form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
