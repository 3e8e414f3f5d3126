/*
 * Inflates the activity_product_discard_type_select layout and wraps its LinearLayout root and two
 * Buttons, btn_no and btn_yes, in an immutable holder. It has only the three-argument inflate and
 * no bind method, so an instance can come only from a fresh inflation. The buttons are found with
 * findViewById on the root and cast directly.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/** View binding of layout activity_product_discard_type_select (what the build tool would generate). */
public final class ActivityProductDiscardTypeSelectBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button btnNo;
    public final Button btnYes;

    private ActivityProductDiscardTypeSelectBinding(LinearLayout rootView, Button btnNo, Button btnYes) {
        this.rootView = rootView;
        this.btnNo = btnNo;
        this.btnYes = btnYes;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityProductDiscardTypeSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the layout root rather than the parent; if attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_product_discard_type_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivityProductDiscardTypeSelectBinding((LinearLayout) root,
                (Button) root.findViewById(R.id.btn_no), (Button) root.findViewById(R.id.btn_yes));
    }
}
