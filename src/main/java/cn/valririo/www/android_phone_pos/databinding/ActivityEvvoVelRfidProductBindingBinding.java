/*
 * Binds the activity_evvo_vel_rfid_product_binding layout, giving typed fields for twelve views
 * under a LinearLayout root: three Buttons (bind_btn, cancel_btn, clear_btn), eight TextViews and
 * a Volley NetworkImageView, product_iv. inflate creates the tree without attaching, attaches it
 * by hand when asked, and calls bind. bind resolves all twelve ids in the same order as the fields
 * before the private constructor stores them. A missing view fails the whole bind rather than
 * leaving one field empty.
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
import com.android.volley.toolbox.NetworkImageView;

/**
 * Holds direct references to the views of the activity_evvo_vel_rfid_product_binding layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class ActivityEvvoVelRfidProductBindingBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button bindBtn;

    @NonNull
    public final TextView boundCountTv;

    @NonNull
    public final Button cancelBtn;

    /**
     * clear_btn is a Button in this layout, while activity_check_data_collect_area and
     * activity_check_product_search bind an ImageView under the same id. Code that handles
     * clear_btn across screens must use each binding's own field type.
     */
    @NonNull
    public final Button clearBtn;

    @NonNull
    public final TextView filteredTv;

    @NonNull
    public final TextView nameTv;

    @NonNull
    public final TextView priceTv;

    /**
     * NetworkImageView is Volley's ImageView subclass that loads an image from a URL through an
     * ImageLoader. This binding only finds the view and sets no image.
     */
    @NonNull
    public final NetworkImageView productIv;

    @NonNull
    public final TextView rfidStatusTv;

    @NonNull
    public final TextView scanCountTv;

    @NonNull
    public final TextView symbolTv;

    @NonNull
    public final TextView unitTv;

    /**
     * Parameters follow the alphabetical order of the ids, matching bind. Eight of them are
     * TextViews, so a swapped argument would compile and put a view in the wrong field.
     */
    private ActivityEvvoVelRfidProductBindingBinding(@NonNull LinearLayout rootView,
            @NonNull Button bindBtn,
            @NonNull TextView boundCountTv,
            @NonNull Button cancelBtn,
            @NonNull Button clearBtn,
            @NonNull TextView filteredTv,
            @NonNull TextView nameTv,
            @NonNull TextView priceTv,
            @NonNull NetworkImageView productIv,
            @NonNull TextView rfidStatusTv,
            @NonNull TextView scanCountTv,
            @NonNull TextView symbolTv,
            @NonNull TextView unitTv) {
        this.rootView = rootView;
        this.bindBtn = bindBtn;
        this.boundCountTv = boundCountTv;
        this.cancelBtn = cancelBtn;
        this.clearBtn = clearBtn;
        this.filteredTv = filteredTv;
        this.nameTv = nameTv;
        this.priceTv = priceTv;
        this.productIv = productIv;
        this.rfidStatusTv = rfidStatusTv;
        this.scanCountTv = scanCountTv;
        this.symbolTv = symbolTv;
        this.unitTv = unitTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEvvoVelRfidProductBindingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEvvoVelRfidProductBindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false keeps the returned view as the layout root while a given parent
        // still supplies layout params. Attaching, when asked, is done by hand afterwards.
        View root = inflater.inflate(R.layout.activity_evvo_vel_rfid_product_binding, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static ActivityEvvoVelRfidProductBindingBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup breaks to the throw on null, leaving id set to the failing view. For
        // example, if bind_btn and bound_count_tv are found but cancel_btn is not, the remaining
        // nine lookups are skipped and the message names cancel_btn.
        missingId: {
            id = R.id.bind_btn;
            Button bindBtn = ViewBindings.findChildViewById(rootView, id);
            if (bindBtn == null) {
                break missingId;
            }
            id = R.id.bound_count_tv;
            TextView boundCountTv = ViewBindings.findChildViewById(rootView, id);
            if (boundCountTv == null) {
                break missingId;
            }
            id = R.id.cancel_btn;
            Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (cancelBtn == null) {
                break missingId;
            }
            id = R.id.clear_btn;
            Button clearBtn = ViewBindings.findChildViewById(rootView, id);
            if (clearBtn == null) {
                break missingId;
            }
            id = R.id.filtered_tv;
            TextView filteredTv = ViewBindings.findChildViewById(rootView, id);
            if (filteredTv == null) {
                break missingId;
            }
            id = R.id.name_tv;
            TextView nameTv = ViewBindings.findChildViewById(rootView, id);
            if (nameTv == null) {
                break missingId;
            }
            id = R.id.price_tv;
            TextView priceTv = ViewBindings.findChildViewById(rootView, id);
            if (priceTv == null) {
                break missingId;
            }
            id = R.id.product_iv;
            // findChildViewById returns a generic type, so the cast happens at this assignment. A
            // product_iv view of another class throws ClassCastException here instead of yielding
            // null.
            NetworkImageView productIv = ViewBindings.findChildViewById(rootView, id);
            if (productIv == null) {
                break missingId;
            }
            id = R.id.rfid_status_tv;
            TextView rfidStatusTv = ViewBindings.findChildViewById(rootView, id);
            if (rfidStatusTv == null) {
                break missingId;
            }
            id = R.id.scan_count_tv;
            TextView scanCountTv = ViewBindings.findChildViewById(rootView, id);
            if (scanCountTv == null) {
                break missingId;
            }
            id = R.id.symbol_tv;
            TextView symbolTv = ViewBindings.findChildViewById(rootView, id);
            if (symbolTv == null) {
                break missingId;
            }
            id = R.id.unit_tv;
            TextView unitTv = ViewBindings.findChildViewById(rootView, id);
            if (unitTv == null) {
                break missingId;
            }

            // Reached only after all twelve lookups succeed. The cast requires the root to be a
            // LinearLayout.
            return new ActivityEvvoVelRfidProductBindingBinding((LinearLayout) rootView, bindBtn, boundCountTv, cancelBtn, clearBtn, filteredTv, nameTv, priceTv, productIv, rfidStatusTv, scanCountTv, symbolTv, unitTv);
        }
        // Resolves the failing id to its package:type/name form for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
