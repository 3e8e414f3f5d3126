/*
 * Wraps the adapter_appointment_header layout in an object that holds fifteen typed child views
 * plus its LinearLayout root. The two inflate overloads produce a view tree and pass it to bind,
 * and bind can also be called directly on a tree that is already inflated. bind checks each of the
 * fifteen IDs in a fixed order and only then calls the private constructor, so an instance exists
 * only when every child was found. Callers read the public final fields directly.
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
 * Holds direct references to the views of the adapter_appointment_header layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class AdapterAppointmentHeaderBinding implements ViewBinding {

    /**
     * Private root that getRoot returns typed as LinearLayout; bind's cast guarantees that type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button actionBtn;

    @NonNull
    public final LinearLayout amountLl;

    @NonNull
    public final TextView appointAmountTv;

    @NonNull
    public final TextView appointmentNoTv;

    @NonNull
    public final TextView createTimeTv;

    @NonNull
    public final TextView customerNameTv;

    @NonNull
    public final TextView customerTelTv;

    @NonNull
    public final LinearLayout headerLl;

    @NonNull
    public final LinearLayout needPayLl;

    @NonNull
    public final TextView orderNoTv;

    @NonNull
    public final TextView prepayTv;

    @NonNull
    public final TextView productCountTv;

    @NonNull
    public final TextView restAmountTv;

    @NonNull
    public final TextView statusTv;

    @NonNull
    public final LinearLayout summaryLl;

    /**
     * The argument order must match bind's constructor call; because many parameters share the
     * TextView type, swapping two of them would still compile but would point fields at the wrong
     * views.
     */
    private AdapterAppointmentHeaderBinding(@NonNull LinearLayout rootView,
            @NonNull Button actionBtn,
            @NonNull LinearLayout amountLl,
            @NonNull TextView appointAmountTv,
            @NonNull TextView appointmentNoTv,
            @NonNull TextView createTimeTv,
            @NonNull TextView customerNameTv,
            @NonNull TextView customerTelTv,
            @NonNull LinearLayout headerLl,
            @NonNull LinearLayout needPayLl,
            @NonNull TextView orderNoTv,
            @NonNull TextView prepayTv,
            @NonNull TextView productCountTv,
            @NonNull TextView restAmountTv,
            @NonNull TextView statusTv,
            @NonNull LinearLayout summaryLl) {
        this.rootView = rootView;
        this.actionBtn = actionBtn;
        this.amountLl = amountLl;
        this.appointAmountTv = appointAmountTv;
        this.appointmentNoTv = appointmentNoTv;
        this.createTimeTv = createTimeTv;
        this.customerNameTv = customerNameTv;
        this.customerTelTv = customerTelTv;
        this.headerLl = headerLl;
        this.needPayLl = needPayLl;
        this.orderNoTv = orderNoTv;
        this.prepayTv = prepayTv;
        this.productCountTv = productCountTv;
        this.restAmountTv = restAmountTv;
        this.statusTv = statusTv;
        this.summaryLl = summaryLl;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Returns the same instance on every call; the binding holds no state other than these
        // view references.
        return rootView;
    }

    @NonNull
    public static AdapterAppointmentHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterAppointmentHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A given parent only supplies layout params here; attachment happens below, through
        // addView, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.adapter_appointment_header, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static AdapterAppointmentHeaderBinding bind(@NonNull View rootView) {
        // Updated before every lookup so that, after a break, it identifies the first view that
        // was not found.
        int id;
        // Breaking out of this block is the only way to reach the exception below; a run with no
        // missing views leaves the method through the return at the end of the block.
        missingId: {
            id = R.id.action_btn;
            // findChildViewById searches under rootView and returns null when no view has the ID;
            // the assignment casts the result to Button, so a view of another class with this ID
            // throws ClassCastException here.
            Button actionBtn = ViewBindings.findChildViewById(rootView, id);
            if (actionBtn == null) {
                break missingId;
            }
            id = R.id.amount_ll;
            LinearLayout amountLl = ViewBindings.findChildViewById(rootView, id);
            if (amountLl == null) {
                break missingId;
            }
            id = R.id.appoint_amount_tv;
            TextView appointAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (appointAmountTv == null) {
                break missingId;
            }
            id = R.id.appointment_no_tv;
            TextView appointmentNoTv = ViewBindings.findChildViewById(rootView, id);
            if (appointmentNoTv == null) {
                break missingId;
            }
            id = R.id.create_time_tv;
            TextView createTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (createTimeTv == null) {
                break missingId;
            }
            id = R.id.customer_name_tv;
            TextView customerNameTv = ViewBindings.findChildViewById(rootView, id);
            if (customerNameTv == null) {
                break missingId;
            }
            id = R.id.customer_tel_tv;
            TextView customerTelTv = ViewBindings.findChildViewById(rootView, id);
            if (customerTelTv == null) {
                break missingId;
            }
            // Lookups run in the same order as the field declarations, so when several views are
            // missing only the earliest one in this sequence is reported.
            id = R.id.header_ll;
            LinearLayout headerLl = ViewBindings.findChildViewById(rootView, id);
            if (headerLl == null) {
                break missingId;
            }
            id = R.id.need_pay_ll;
            LinearLayout needPayLl = ViewBindings.findChildViewById(rootView, id);
            if (needPayLl == null) {
                break missingId;
            }
            id = R.id.order_no_tv;
            TextView orderNoTv = ViewBindings.findChildViewById(rootView, id);
            if (orderNoTv == null) {
                break missingId;
            }
            id = R.id.prepay_tv;
            TextView prepayTv = ViewBindings.findChildViewById(rootView, id);
            if (prepayTv == null) {
                break missingId;
            }
            id = R.id.product_count_tv;
            TextView productCountTv = ViewBindings.findChildViewById(rootView, id);
            if (productCountTv == null) {
                break missingId;
            }
            id = R.id.rest_amount_tv;
            TextView restAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (restAmountTv == null) {
                break missingId;
            }
            id = R.id.status_tv;
            TextView statusTv = ViewBindings.findChildViewById(rootView, id);
            if (statusTv == null) {
                break missingId;
            }
            id = R.id.summary_ll;
            LinearLayout summaryLl = ViewBindings.findChildViewById(rootView, id);
            if (summaryLl == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups returned non-null; casting rootView throws
            // ClassCastException unless the tree's root is a LinearLayout.
            return new AdapterAppointmentHeaderBinding((LinearLayout) rootView, actionBtn, amountLl, appointAmountTv, appointmentNoTv, createTimeTv, customerNameTv, customerTelTv, headerLl, needPayLl, orderNoTv, prepayTv, productCountTv, restAmountTv, statusTv, summaryLl);
        }
        // For example, if header_ll is absent, id still equals R.id.header_ll, so the returned
        // name ends in id/header_ll and the message reads "Missing required view with ID: "
        // followed by that name.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure surfaces when bind is called, not later when a field would first be used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
