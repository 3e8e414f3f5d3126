/*
 * Gives typed access to the views of the adapter_evvo_vel_dish_operation_item layout. Both inflate
 * overloads end in bind. bind looks up thirteen child views by ID in a fixed order and hands them,
 * with the root, to the private constructor, so bind is the only way to get an instance. The first
 * lookup that comes back null stops the search and raises a NullPointerException naming that ID. A
 * root that is not a LinearLayout fails the cast instead.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
 * Holds direct references to the views of the adapter_evvo_vel_dish_operation_item layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class AdapterEvvoVelDishOperationItemBinding implements ViewBinding {

    /**
     * Stays private and is exposed through getRoot; bind fills it by casting the view it was given
     * to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public field matches one R.id lookup in bind and is named by turning that ID into camel
     * case, for example combo_ll into comboLl and selected_qty_tv into selectedQtyTv.
     */
    @NonNull
    public final LinearLayout comboLl;

    @NonNull
    public final ListView comboLv;

    @NonNull
    public final ImageView minusBtn;

    @NonNull
    public final TextView nameTv;

    @NonNull
    public final ImageView plusBtn;

    /**
     * The lookup in bind is generic, so if print_cb named a view that is not a CheckBox, assigning
     * it would throw a ClassCastException rather than the missing-view error.
     */
    @NonNull
    public final CheckBox printCb;

    @NonNull
    public final LinearLayout printLl;

    @NonNull
    public final LinearLayout qtyEditLl;

    @NonNull
    public final TextView qtyTv;

    @NonNull
    public final ImageView selectIv;

    @NonNull
    public final TextView selectedQtyTv;

    @NonNull
    public final TextView statusTv;

    @NonNull
    public final LinearLayout tagsRemarksLl;

    /**
     * Private, so instances come only from bind; each argument is stored as given, in the same
     * order as the fields.
     */
    private AdapterEvvoVelDishOperationItemBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout comboLl,
            @NonNull ListView comboLv,
            @NonNull ImageView minusBtn,
            @NonNull TextView nameTv,
            @NonNull ImageView plusBtn,
            @NonNull CheckBox printCb,
            @NonNull LinearLayout printLl,
            @NonNull LinearLayout qtyEditLl,
            @NonNull TextView qtyTv,
            @NonNull ImageView selectIv,
            @NonNull TextView selectedQtyTv,
            @NonNull TextView statusTv,
            @NonNull LinearLayout tagsRemarksLl) {
        this.rootView = rootView;
        this.comboLl = comboLl;
        this.comboLv = comboLv;
        this.minusBtn = minusBtn;
        this.nameTv = nameTv;
        this.plusBtn = plusBtn;
        this.printCb = printCb;
        this.printLl = printLl;
        this.qtyEditLl = qtyEditLl;
        this.qtyTv = qtyTv;
        this.selectIv = selectIv;
        this.selectedQtyTv = selectedQtyTv;
        this.statusTv = statusTv;
        this.tagsRemarksLl = tagsRemarksLl;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Returns the LinearLayout stored by the constructor, the top of the bound tree; every
        // public view field lies somewhere beneath it.
        return rootView;
    }

    @NonNull
    public static AdapterEvvoVelDishOperationItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout parameters from a container and is
        // not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterEvvoVelDishOperationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. Passing parent still lets the inflater build layout
        // parameters for the root, while the return value stays the layout's own root rather than
        // the parent.
        View root = inflater.inflate(R.layout.adapter_evvo_vel_dish_operation_item, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true; the one-argument
            // overload passes false, so it never reaches this line.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static AdapterEvvoVelDishOperationItemBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up, so after a break it still names the view that was not
        // found.
        int id;
        // Every null result breaks out of this labelled block, skipping the return and falling
        // through to the throw. Lookups run in field order, so only the first missing ID is
        // reported.
        missingId: {
            id = R.id.combo_ll;
            // ViewBindings.findChildViewById searches the views under rootView, not rootView
            // itself, and returns null when nothing matches.
            LinearLayout comboLl = ViewBindings.findChildViewById(rootView, id);
            if (comboLl == null) {
                break missingId;
            }
            id = R.id.combo_lv;
            ListView comboLv = ViewBindings.findChildViewById(rootView, id);
            if (comboLv == null) {
                break missingId;
            }
            id = R.id.minus_btn;
            ImageView minusBtn = ViewBindings.findChildViewById(rootView, id);
            if (minusBtn == null) {
                break missingId;
            }
            id = R.id.name_tv;
            TextView nameTv = ViewBindings.findChildViewById(rootView, id);
            if (nameTv == null) {
                break missingId;
            }
            id = R.id.plus_btn;
            ImageView plusBtn = ViewBindings.findChildViewById(rootView, id);
            if (plusBtn == null) {
                break missingId;
            }
            id = R.id.print_cb;
            CheckBox printCb = ViewBindings.findChildViewById(rootView, id);
            if (printCb == null) {
                break missingId;
            }
            id = R.id.print_ll;
            LinearLayout printLl = ViewBindings.findChildViewById(rootView, id);
            if (printLl == null) {
                break missingId;
            }
            id = R.id.qty_edit_ll;
            LinearLayout qtyEditLl = ViewBindings.findChildViewById(rootView, id);
            if (qtyEditLl == null) {
                break missingId;
            }
            id = R.id.qty_tv;
            TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
            if (qtyTv == null) {
                break missingId;
            }
            id = R.id.select_iv;
            ImageView selectIv = ViewBindings.findChildViewById(rootView, id);
            if (selectIv == null) {
                break missingId;
            }
            id = R.id.selected_qty_tv;
            TextView selectedQtyTv = ViewBindings.findChildViewById(rootView, id);
            if (selectedQtyTv == null) {
                break missingId;
            }
            id = R.id.status_tv;
            TextView statusTv = ViewBindings.findChildViewById(rootView, id);
            if (statusTv == null) {
                break missingId;
            }
            id = R.id.tags_remarks_ll;
            LinearLayout tagsRemarksLl = ViewBindings.findChildViewById(rootView, id);
            if (tagsRemarksLl == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeeded.
            return new AdapterEvvoVelDishOperationItemBinding((LinearLayout) rootView, comboLl, comboLv, minusBtn, nameTv, plusBtn, printCb, printLl, qtyEditLl, qtyTv, selectIv, selectedQtyTv, statusTv, tagsRemarksLl);
        }
        // getResourceName gives the full package:type/entry name. For example, if the combo_lv
        // lookup returned null, id still holds R.id.combo_lv and the message ends in id/combo_lv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
