/*
 * Gives typed access to the four option buttons and two divider views of the
 * pop_take_order_menu_select layout. inflate inflates the layout and defers to bind. bind looks up
 * the six IDs one after another and either returns a binding holding all of them or throws with
 * the resource name of the first ID not found. The fields expose each view directly, and getRoot
 * returns the LinearLayout root.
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
 * Holds direct references to the views of the pop_take_order_menu_select layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class PopTakeOrderMenuSelectBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button firstOptionBtn;

    /**
     * Plain View, so any element with this ID passes bind's lookup without a narrower cast.
     */
    @NonNull
    public final View firstOptionDivider;

    @NonNull
    public final Button fourthOptionBtn;

    @NonNull
    public final Button secondOptionBtn;

    @NonNull
    public final Button thirdOptionBtn;

    @NonNull
    public final View thirdOptionDivider;

    private PopTakeOrderMenuSelectBinding(@NonNull LinearLayout rootView,
            @NonNull Button firstOptionBtn,
            @NonNull View firstOptionDivider,
            @NonNull Button fourthOptionBtn,
            @NonNull Button secondOptionBtn,
            @NonNull Button thirdOptionBtn,
            @NonNull View thirdOptionDivider) {
        this.rootView = rootView;
        this.firstOptionBtn = firstOptionBtn;
        this.firstOptionDivider = firstOptionDivider;
        this.fourthOptionBtn = fourthOptionBtn;
        this.secondOptionBtn = secondOptionBtn;
        this.thirdOptionBtn = thirdOptionBtn;
        this.thirdOptionDivider = thirdOptionDivider;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopTakeOrderMenuSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's XML layout parameters are ignored, and the view comes
        // back unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopTakeOrderMenuSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated detached, then added by hand when attachToParent is true.
        // That requires a non-null parent, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.pop_take_order_menu_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static PopTakeOrderMenuSelectBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in alphabetical ID order, not option order. fourth_option_btn is checked
        // before second_option_btn, so with both missing, the error names fourth_option_btn. When
        // the block breaks, id is left at the failing lookup.
        missingId: {
            id = R.id.first_option_btn;
            Button firstOptionBtn = ViewBindings.findChildViewById(rootView, id);
            if (firstOptionBtn == null) {
                break missingId;
            }
            id = R.id.first_option_divider;
            View firstOptionDivider = ViewBindings.findChildViewById(rootView, id);
            if (firstOptionDivider == null) {
                break missingId;
            }
            id = R.id.fourth_option_btn;
            Button fourthOptionBtn = ViewBindings.findChildViewById(rootView, id);
            if (fourthOptionBtn == null) {
                break missingId;
            }
            id = R.id.second_option_btn;
            Button secondOptionBtn = ViewBindings.findChildViewById(rootView, id);
            if (secondOptionBtn == null) {
                break missingId;
            }
            id = R.id.third_option_btn;
            Button thirdOptionBtn = ViewBindings.findChildViewById(rootView, id);
            if (thirdOptionBtn == null) {
                break missingId;
            }
            id = R.id.third_option_divider;
            View thirdOptionDivider = ViewBindings.findChildViewById(rootView, id);
            if (thirdOptionDivider == null) {
                break missingId;
            }

            // Arguments follow the constructor's alphabetical order, where fourthOptionBtn is the
            // third parameter. All the buttons share one type, so a misplaced Button argument
            // would still pass type checking.
            return new PopTakeOrderMenuSelectBinding((LinearLayout) rootView, firstOptionBtn, firstOptionDivider, fourthOptionBtn, secondOptionBtn, thirdOptionBtn, thirdOptionDivider);
        }
        // Turns the int ID left by the failed lookup into its package:type/name form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
