/*
 * Wraps the fragment_check_summary layout in an object whose fields point at its LinearLayout
 * root, two ListViews and an EmptyView. Both inflate overloads build the view tree and pass its
 * root to bind. bind finds each child by ID and hands them to the private constructor, so bind is
 * the only way an instance is made.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.android_phone_pos.view.EmptyView;

/**
 * Holds direct references to the views of the fragment_check_summary layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class FragmentCheckSummaryBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView checkedLs;

    @NonNull
    public final EmptyView emptyView;

    @NonNull
    public final ListView listView;

    private FragmentCheckSummaryBinding(@NonNull LinearLayout rootView,
            @NonNull ListView checkedLs,
            @NonNull EmptyView emptyView,
            @NonNull ListView listView) {
        this.rootView = rootView;
        this.checkedLs = checkedLs;
        this.emptyView = emptyView;
        this.listView = listView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCheckSummaryBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has nothing to derive LayoutParams from, so the root's
        // layout_ attributes in the XML are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCheckSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value equal to the layout's own root; with true the
        // inflater would return parent, and bind would search the wrong tree.
        View root = inflater.inflate(R.layout.fragment_check_summary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static FragmentCheckSummaryBinding bind(@NonNull View rootView) {
        int id;
        // id is set before every lookup, so after a break it names the first missing view, checked
        // in the order checked_ls, empty_view, list_view.
        missingId: {
            id = R.id.checked_ls;
            ListView checkedLs = ViewBindings.findChildViewById(rootView, id);
            if (checkedLs == null) {
                break missingId;
            }
            id = R.id.empty_view;
            EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }
            id = R.id.list_view;
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            return new FragmentCheckSummaryBinding((LinearLayout) rootView, checkedLs, emptyView, listView);
        }
        // Yields the package:type/entry form, ending in id/empty_view when that view is the first
        // one absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
