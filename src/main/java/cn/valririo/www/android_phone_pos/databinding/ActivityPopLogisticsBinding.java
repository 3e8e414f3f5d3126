/*
 * Binds the activity_pop_logistics layout: a LinearLayout root containing two ImageButtons and a
 * ViewPager from androidx. Both inflate overloads inflate the layout and pass the result to bind.
 * bind checks back_btn, close_btn and view_pager in that order and builds the holder only when all
 * three are found.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the activity_pop_logistics layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class ActivityPopLogisticsBinding implements ViewBinding {

    /**
     * Typed LinearLayout to match the cast in bind; a root of another class throws
     * ClassCastException there.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton backBtn;

    @NonNull
    public final ImageButton closeBtn;

    /**
     * A ViewPager from the androidx viewpager library, bound from R.id.view_pager.
     */
    @NonNull
    public final ViewPager viewPager;

    private ActivityPopLogisticsBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton backBtn,
            @NonNull ImageButton closeBtn,
            @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.closeBtn = closeBtn;
        this.viewPager = viewPager;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent, the root's layout_ attributes are not turned into LayoutParams.
     */
    @NonNull
    public static ActivityPopLogisticsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPopLogisticsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflated root is returned and later passed to bind; adding
        // it to the parent is a separate step.
        View root = inflater.inflate(R.layout.activity_pop_logistics, parent, false);
        // A true attachToParent with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static ActivityPopLogisticsBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up, so the error path knows which view was missing.
        int id;
        missingId: {
            id = R.id.back_btn;
            ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }
            id = R.id.close_btn;
            ImageButton closeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeBtn == null) {
                break missingId;
            }
            id = R.id.view_pager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            return new ActivityPopLogisticsBinding((LinearLayout) rootView, backBtn, closeBtn, viewPager);
        }
        // Example: with close_btn absent, id is R.id.close_btn, the view_pager lookup is skipped,
        // and the message names close_btn in package:id/close_btn form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
