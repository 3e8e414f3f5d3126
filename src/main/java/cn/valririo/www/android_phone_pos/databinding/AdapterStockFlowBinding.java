/*
 * Gives typed access to seven child views of the adapter_stock_flow layout: five text views, one
 * button and one nested LinearLayout. Both inflate overloads end in bind. bind looks the views up
 * by ID in field order and passes them, with the root cast to LinearLayout, to the private
 * constructor. The first lookup that returns null ends the process with a NullPointerException
 * naming that ID.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the adapter_stock_flow layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class AdapterStockFlowBinding implements ViewBinding {

    /**
     * Kept private and exposed by getRoot; bind fills it with the given view cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public field is set from the R.id lookup with the matching name in bind, for example
     * company_tv to companyTv and time_cnt_tv to timeCntTv.
     */
    @NonNull
    public final TextView companyTv;

    /**
     * The lookup in bind is generic, so copy_remark_btn must name a Button or a subclass in the
     * layout, or the assignment throws a ClassCastException.
     */
    @NonNull
    public final Button copyRemarkBtn;

    @NonNull
    public final TextView orderNoTv;

    @NonNull
    public final LinearLayout remarkLl;

    @NonNull
    public final TextView remarkTv;

    @NonNull
    public final TextView statusTv;

    @NonNull
    public final TextView timeCntTv;

    /**
     * Private, leaving bind as the only way to obtain an instance; each argument goes to the field
     * in the same position.
     */
    private AdapterStockFlowBinding(@NonNull LinearLayout rootView,
            @NonNull TextView companyTv,
            @NonNull Button copyRemarkBtn,
            @NonNull TextView orderNoTv,
            @NonNull LinearLayout remarkLl,
            @NonNull TextView remarkTv,
            @NonNull TextView statusTv,
            @NonNull TextView timeCntTv) {
        this.rootView = rootView;
        this.companyTv = companyTv;
        this.copyRemarkBtn = copyRemarkBtn;
        this.orderNoTv = orderNoTv;
        this.remarkLl = remarkLl;
        this.remarkTv = remarkTv;
        this.statusTv = statusTv;
        this.timeCntTv = timeCntTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Returns the same stored LinearLayout on every call; all seven view fields lie beneath
        // it.
        return rootView;
    }

    @NonNull
    public static AdapterStockFlowBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent, so the root is not attached and gets no container layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterStockFlowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent but attachToRoot false gives the root parent-derived layout parameters
        // while still returning the layout's own root. Attaching happens only on request just
        // below, and then parent must be non-null.
        View root = inflater.inflate(R.layout.adapter_stock_flow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static AdapterStockFlowBinding bind(@NonNull View rootView) {
        // Set just before each lookup, so after a break it names the view that was not found.
        int id;
        // Any null result breaks out to the throw; since company_tv is checked first and
        // time_cnt_tv last, only the earliest missing ID in that order is reported.
        missingId: {
            id = R.id.company_tv;
            // ViewBindings.findChildViewById looks among the views below rootView, not rootView
            // itself, and yields null when the ID is absent.
            TextView companyTv = ViewBindings.findChildViewById(rootView, id);
            if (companyTv == null) {
                break missingId;
            }
            id = R.id.copy_remark_btn;
            Button copyRemarkBtn = ViewBindings.findChildViewById(rootView, id);
            if (copyRemarkBtn == null) {
                break missingId;
            }
            id = R.id.order_no_tv;
            TextView orderNoTv = ViewBindings.findChildViewById(rootView, id);
            if (orderNoTv == null) {
                break missingId;
            }
            id = R.id.remark_ll;
            LinearLayout remarkLl = ViewBindings.findChildViewById(rootView, id);
            if (remarkLl == null) {
                break missingId;
            }
            id = R.id.remark_tv;
            TextView remarkTv = ViewBindings.findChildViewById(rootView, id);
            if (remarkTv == null) {
                break missingId;
            }
            id = R.id.status_tv;
            TextView statusTv = ViewBindings.findChildViewById(rootView, id);
            if (statusTv == null) {
                break missingId;
            }
            id = R.id.time_cnt_tv;
            TextView timeCntTv = ViewBindings.findChildViewById(rootView, id);
            if (timeCntTv == null) {
                break missingId;
            }

            // Reached only when all seven lookups have succeeded.
            return new AdapterStockFlowBinding((LinearLayout) rootView, companyTv, copyRemarkBtn, orderNoTv, remarkLl, remarkTv, statusTv, timeCntTv);
        }
        // getResourceName expands the failed ID to its package:type/entry form. For example, a
        // missing remark_ll gives a message ending in id/remark_ll.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
