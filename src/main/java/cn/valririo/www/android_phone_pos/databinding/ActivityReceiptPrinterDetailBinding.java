/*
 * Binds the activity_receipt_printer_detail layout: a LinearLayout root with an EditText, three
 * TextViews and a Button. The inflate overloads inflate the layout and call bind. bind looks up
 * five IDs in a fixed order and returns a holder whose final fields are all set, or throws naming
 * the first missing view.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the activity_receipt_printer_detail layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class ActivityReceiptPrinterDetailBinding implements ViewBinding {

    /**
     * LinearLayout to match bind's cast; any other root class makes bind throw ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The only editable view in this layout, bound from R.id.ip_et.
     */
    @NonNull
    public final EditText ipEt;

    @NonNull
    public final TextView nameTv;

    @NonNull
    public final Button printTestBtn;

    @NonNull
    public final TextView printerInfoTv;

    @NonNull
    public final TextView printerTypeTv;

    private ActivityReceiptPrinterDetailBinding(@NonNull LinearLayout rootView,
            @NonNull EditText ipEt,
            @NonNull TextView nameTv,
            @NonNull Button printTestBtn,
            @NonNull TextView printerInfoTv,
            @NonNull TextView printerTypeTv) {
        this.rootView = rootView;
        this.ipEt = ipEt;
        this.nameTv = nameTv;
        this.printTestBtn = printTestBtn;
        this.printerInfoTv = printerInfoTv;
        this.printerTypeTv = printerTypeTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes have nothing to resolve against
     * and are ignored.
     */
    @NonNull
    public static ActivityReceiptPrinterDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReceiptPrinterDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot false makes inflate return the layout root, which bind requires,
        // instead of the parent.
        View root = inflater.inflate(R.layout.activity_receipt_printer_detail, parent, false);
        // Attaching requires a non-null parent, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static ActivityReceiptPrinterDetailBinding bind(@NonNull View rootView) {
        // Tracks the ID being looked up so a break leaves it pointing at the view that was not
        // found.
        int id;
        // Each null lookup breaks out of this labeled block, skipping the return, so only a tree
        // that contains every ID reaches the constructor.
        missingId: {
            id = R.id.ip_et;
            EditText ipEt = ViewBindings.findChildViewById(rootView, id);
            if (ipEt == null) {
                break missingId;
            }
            id = R.id.name_tv;
            TextView nameTv = ViewBindings.findChildViewById(rootView, id);
            if (nameTv == null) {
                break missingId;
            }
            id = R.id.print_test_btn;
            Button printTestBtn = ViewBindings.findChildViewById(rootView, id);
            if (printTestBtn == null) {
                break missingId;
            }
            id = R.id.printer_info_tv;
            TextView printerInfoTv = ViewBindings.findChildViewById(rootView, id);
            if (printerInfoTv == null) {
                break missingId;
            }
            id = R.id.printer_type_tv;
            TextView printerTypeTv = ViewBindings.findChildViewById(rootView, id);
            if (printerTypeTv == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order.
            return new ActivityReceiptPrinterDetailBinding((LinearLayout) rootView, ipEt, nameTv, printTestBtn, printerInfoTv, printerTypeTv);
        }
        // Example: with print_test_btn missing, ip_et and name_tv were found, id is
        // R.id.print_test_btn, and the message names it in package:id/print_test_btn form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
