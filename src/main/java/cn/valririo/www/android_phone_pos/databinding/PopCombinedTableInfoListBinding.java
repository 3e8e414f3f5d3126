/*
 * Holds the LinearLayout root, two Buttons and a ListView of the pop_combined_table_info_list
 * layout. inflate creates the tree and forwards the root to bind. bind looks up
 * cancel_combined_btn, return_btn and table_lv in that order and builds the binding through the
 * private constructor only when all three are found.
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
 * Holds direct references to the views of the pop_combined_table_info_list layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class PopCombinedTableInfoListBinding implements ViewBinding {

    /**
     * The view bind received, cast to LinearLayout; getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button cancelCombinedBtn;

    @NonNull
    public final Button returnBtn;

    @NonNull
    public final ListView tableLv;

    private PopCombinedTableInfoListBinding(@NonNull LinearLayout rootView,
            @NonNull Button cancelCombinedBtn,
            @NonNull Button returnBtn,
            @NonNull ListView tableLv) {
        this.rootView = rootView;
        this.cancelCombinedBtn = cancelCombinedBtn;
        this.returnBtn = returnBtn;
        this.tableLv = tableLv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopCombinedTableInfoListBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment; the root then carries no LayoutParams
        // derived from its XML.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopCombinedTableInfoListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, which keeps the returned view equal to the layout's
        // root that bind needs.
        View root = inflater.inflate(R.layout.pop_combined_table_info_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static PopCombinedTableInfoListBinding bind(@NonNull View rootView) {
        int id;
        // On any null lookup the break skips the return, leaving id on the ID that failed.
        missingId: {
            id = R.id.cancel_combined_btn;
            Button cancelCombinedBtn = ViewBindings.findChildViewById(rootView, id);
            if (cancelCombinedBtn == null) {
                break missingId;
            }
            id = R.id.return_btn;
            Button returnBtn = ViewBindings.findChildViewById(rootView, id);
            if (returnBtn == null) {
                break missingId;
            }
            id = R.id.table_lv;
            ListView tableLv = ViewBindings.findChildViewById(rootView, id);
            if (tableLv == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a LinearLayout.
            return new PopCombinedTableInfoListBinding((LinearLayout) rootView, cancelCombinedBtn, returnBtn, tableLv);
        }
        // With return_btn missing, the message ends in id/return_btn even if table_lv is missing
        // too, since return_btn is checked first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
