/*
 * Gives typed access to the two buttons of the pop_hang_or_wait_call_select layout. Either inflate
 * overload inflates the layout and hands the root to bind, which looks up both buttons and either
 * builds the binding or throws with the missing view's resource name. getRoot returns the
 * LinearLayout root so a caller can display it.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the pop_hang_or_wait_call_select layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class PopHangOrWaitCallSelectBinding implements ViewBinding {

    /**
     * bind casts the view it is given to LinearLayout, so a root of any other type fails there
     * with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button hangBtn;

    @NonNull
    public final Button waitCallBtn;

    private PopHangOrWaitCallSelectBinding(@NonNull LinearLayout rootView,
            @NonNull Button hangBtn,
            @NonNull Button waitCallBtn) {
        this.rootView = rootView;
        this.hangBtn = hangBtn;
        this.waitCallBtn = waitCallBtn;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopHangOrWaitCallSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's XML layout parameters are not resolved against any
        // container, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopHangOrWaitCallSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated detached and added by hand only when attachToParent is true.
        // The parent is still passed so that layout params are created for it. With attachToParent
        // true, parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.pop_hang_or_wait_call_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static PopHangOrWaitCallSelectBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the lookup in progress, so after a break it names the first missing
        // view. For example, with hang_btn present and wait_call_btn absent, the message names
        // wait_call_btn.
        missingId: {
            id = R.id.hang_btn;
            Button hangBtn = ViewBindings.findChildViewById(rootView, id);
            if (hangBtn == null) {
                break missingId;
            }
            id = R.id.wait_call_btn;
            Button waitCallBtn = ViewBindings.findChildViewById(rootView, id);
            if (waitCallBtn == null) {
                break missingId;
            }

            return new PopHangOrWaitCallSelectBinding((LinearLayout) rootView, hangBtn, waitCallBtn);
        }
        // getResourceName turns the int ID into its full package:type/name string for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
