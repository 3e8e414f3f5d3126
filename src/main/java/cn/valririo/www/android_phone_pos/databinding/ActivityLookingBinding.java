/*
 * Holds the views of the activity_looking layout: a LinearLayout root and ten required descendants
 * that include an EditText, two ListViews, two ImageViews, a Button and a bare View. The inflate
 * overloads create the tree and pass it to bind, and bind can also be called on a tree inflated
 * elsewhere. bind looks up each ID in turn and builds the holder only when all ten are present.
 * The resulting fields are final and are not replaced after construction.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the activity_looking layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class ActivityLookingBinding implements ViewBinding {

    /**
     * Kept as LinearLayout so getRoot can return the concrete type; the cast in bind throws
     * ClassCastException if the layout root is any other view class.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView clearBtn;

    @NonNull
    public final Button filterBtn;

    @NonNull
    public final LinearLayout historyLayout;

    @NonNull
    public final ListView historyLv;

    @NonNull
    public final ImageView keyboardSwitchBtn;

    /**
     * The only text-entry view in this layout, bound from R.id.keyword_et.
     */
    @NonNull
    public final EditText keywordEt;

    @NonNull
    public final ListView productLv;

    @NonNull
    public final TextView resultCountTv;

    /**
     * Declared as plain View, so any view class under R.id.result_divider satisfies the lookup;
     * callers get only View methods without casting.
     */
    @NonNull
    public final View resultDivider;

    /**
     * Bound from R.id.result_header, the last ID checked in bind.
     */
    @NonNull
    public final LinearLayout resultHeader;

    private ActivityLookingBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView clearBtn,
            @NonNull Button filterBtn,
            @NonNull LinearLayout historyLayout,
            @NonNull ListView historyLv,
            @NonNull ImageView keyboardSwitchBtn,
            @NonNull EditText keywordEt,
            @NonNull ListView productLv,
            @NonNull TextView resultCountTv,
            @NonNull View resultDivider,
            @NonNull LinearLayout resultHeader) {
        this.rootView = rootView;
        this.clearBtn = clearBtn;
        this.filterBtn = filterBtn;
        this.historyLayout = historyLayout;
        this.historyLv = historyLv;
        this.keyboardSwitchBtn = keyboardSwitchBtn;
        this.keywordEt = keywordEt;
        this.productLv = productLv;
        this.resultCountTv = resultCountTv;
        this.resultDivider = resultDivider;
        this.resultHeader = resultHeader;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with no parent and no attaching; the root's layout_ attributes are dropped
     * because there is no parent to build LayoutParams for.
     */
    @NonNull
    public static ActivityLookingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLookingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false so the returned view is the layout root itself;
        // attaching, if wanted, is done by the next step.
        View root = inflater.inflate(R.layout.activity_looking, parent, false);
        // Requires a non-null parent whenever attachToParent is true, since addView is called on
        // it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static ActivityLookingBinding bind(@NonNull View rootView) {
        // Updated before every lookup so that, after a break, it still holds the ID that failed.
        int id;
        // A break from this labeled block skips the return and falls through to the exception
        // below; lookups run in the order written, so if several views are missing only the first
        // is reported.
        missingId: {
            id = R.id.clear_btn;
            ImageView clearBtn = ViewBindings.findChildViewById(rootView, id);
            if (clearBtn == null) {
                break missingId;
            }
            id = R.id.filter_btn;
            Button filterBtn = ViewBindings.findChildViewById(rootView, id);
            if (filterBtn == null) {
                break missingId;
            }
            id = R.id.history_layout;
            LinearLayout historyLayout = ViewBindings.findChildViewById(rootView, id);
            if (historyLayout == null) {
                break missingId;
            }
            id = R.id.history_lv;
            ListView historyLv = ViewBindings.findChildViewById(rootView, id);
            if (historyLv == null) {
                break missingId;
            }
            id = R.id.keyboard_switch_btn;
            ImageView keyboardSwitchBtn = ViewBindings.findChildViewById(rootView, id);
            if (keyboardSwitchBtn == null) {
                break missingId;
            }
            id = R.id.keyword_et;
            EditText keywordEt = ViewBindings.findChildViewById(rootView, id);
            if (keywordEt == null) {
                break missingId;
            }
            id = R.id.product_lv;
            ListView productLv = ViewBindings.findChildViewById(rootView, id);
            if (productLv == null) {
                break missingId;
            }
            id = R.id.result_count_tv;
            TextView resultCountTv = ViewBindings.findChildViewById(rootView, id);
            if (resultCountTv == null) {
                break missingId;
            }
            id = R.id.result_divider;
            View resultDivider = ViewBindings.findChildViewById(rootView, id);
            if (resultDivider == null) {
                break missingId;
            }
            id = R.id.result_header;
            LinearLayout resultHeader = ViewBindings.findChildViewById(rootView, id);
            if (resultHeader == null) {
                break missingId;
            }

            // Argument order must match the constructor's parameter list exactly.
            return new ActivityLookingBinding((LinearLayout) rootView, clearBtn, filterBtn, historyLayout, historyLv, keyboardSwitchBtn, keywordEt, productLv, resultCountTv, resultDivider, resultHeader);
        }
        // Example: if history_lv is missing but clear_btn, filter_btn and history_layout were
        // found, id is R.id.history_lv and the message names that entry in package:id/history_lv
        // form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
