/*
 * Gives typed access to the views of the adapter_evvo_vel_order_detail_product layout, including
 * one included layout. inflate builds the tree and calls bind. bind looks up nine plain views and
 * the included root by ID, wraps that root in LayoutEvvoVelTagsRemarksBinding, and passes
 * everything to the private constructor. The first ID that is not found ends the lookups with a
 * NullPointerException naming it.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Holds direct references to the views of the adapter_evvo_vel_order_detail_product layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class AdapterEvvoVelOrderDetailProductBinding implements ViewBinding {

    /**
     * Private and returned by getRoot; bind sets it by casting its argument to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView comboGroupView;

    @NonNull
    public final ListView comboList;

    @NonNull
    public final LinearLayout comboListContainer;

    /**
     * Holds a nested binding rather than a View. bind builds it from the view with ID
     * include_tags, and the included layout's views are reached through this object.
     */
    @NonNull
    public final LayoutEvvoVelTagsRemarksBinding includeTags;

    @NonNull
    public final TextView nameView;

    @NonNull
    public final TextView quantityView;

    @NonNull
    public final ImageView selectView;

    @NonNull
    public final TextView signTv;

    @NonNull
    public final LinearLayout stepperView;

    @NonNull
    public final TextView subtotalView;

    /**
     * Private, so bind is the only way to create an instance; arguments are stored in field order.
     */
    private AdapterEvvoVelOrderDetailProductBinding(@NonNull LinearLayout rootView,
            @NonNull TextView comboGroupView,
            @NonNull ListView comboList,
            @NonNull LinearLayout comboListContainer,
            @NonNull LayoutEvvoVelTagsRemarksBinding includeTags,
            @NonNull TextView nameView,
            @NonNull TextView quantityView,
            @NonNull ImageView selectView,
            @NonNull TextView signTv,
            @NonNull LinearLayout stepperView,
            @NonNull TextView subtotalView) {
        this.rootView = rootView;
        this.comboGroupView = comboGroupView;
        this.comboList = comboList;
        this.comboListContainer = comboListContainer;
        this.includeTags = includeTags;
        this.nameView = nameView;
        this.quantityView = quantityView;
        this.selectView = selectView;
        this.signTv = signTv;
        this.stepperView = stepperView;
        this.subtotalView = subtotalView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Always the same LinearLayout, the top of the tree that every field here was found under.
        return rootView;
    }

    @NonNull
    public static AdapterEvvoVelOrderDetailProductBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is neither attached nor given layout parameters by a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterEvvoVelOrderDetailProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view the layout's root. Attaching
        // separately afterwards means parent must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.adapter_evvo_vel_order_detail_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static AdapterEvvoVelOrderDetailProductBinding bind(@NonNull View rootView) {
        // Records each ID just before its lookup, so the throw below can name whichever one
        // failed.
        int id;
        // A null lookup breaks out of this block past the return. Because lookups follow field
        // order, the error names the first missing view only.
        missingId: {
            id = R.id.combo_group_view;
            TextView comboGroupView = ViewBindings.findChildViewById(rootView, id);
            if (comboGroupView == null) {
                break missingId;
            }
            id = R.id.combo_list;
            ListView comboList = ViewBindings.findChildViewById(rootView, id);
            if (comboList == null) {
                break missingId;
            }
            id = R.id.combo_list_container;
            LinearLayout comboListContainer = ViewBindings.findChildViewById(rootView, id);
            if (comboListContainer == null) {
                break missingId;
            }
            id = R.id.include_tags;
            // Looked up as a plain View, because only the included layout's root is needed here;
            // the nested binding takes it from there.
            View includeTags = ViewBindings.findChildViewById(rootView, id);
            if (includeTags == null) {
                break missingId;
            }
            // Runs right after the include_tags null check and before the name_view lookup. The
            // field stores this binding, not the View found above.
            LayoutEvvoVelTagsRemarksBinding binding_includeTags = LayoutEvvoVelTagsRemarksBinding.bind(includeTags);
            id = R.id.name_view;
            TextView nameView = ViewBindings.findChildViewById(rootView, id);
            if (nameView == null) {
                break missingId;
            }
            id = R.id.quantity_view;
            TextView quantityView = ViewBindings.findChildViewById(rootView, id);
            if (quantityView == null) {
                break missingId;
            }
            id = R.id.select_view;
            ImageView selectView = ViewBindings.findChildViewById(rootView, id);
            if (selectView == null) {
                break missingId;
            }
            id = R.id.sign_tv;
            TextView signTv = ViewBindings.findChildViewById(rootView, id);
            if (signTv == null) {
                break missingId;
            }
            id = R.id.stepper_view;
            LinearLayout stepperView = ViewBindings.findChildViewById(rootView, id);
            if (stepperView == null) {
                break missingId;
            }
            id = R.id.subtotal_view;
            TextView subtotalView = ViewBindings.findChildViewById(rootView, id);
            if (subtotalView == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeed; the cast requires the layout's root to be
            // a LinearLayout.
            return new AdapterEvvoVelOrderDetailProductBinding((LinearLayout) rootView, comboGroupView, comboList, comboListContainer, binding_includeTags, nameView, quantityView, selectView, signTv, stepperView, subtotalView);
        }
        // Turns the failed ID into its full resource name. For example, a missing subtotal_view
        // yields a message ending in id/subtotal_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
