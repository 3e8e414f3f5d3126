/*
 * Gives typed access to the single tag_tv text view of the adapter_evvo_vel_pop_shopping_car_tag
 * layout. inflate builds the tree and calls bind, which finds that view and stores it, with the
 * root, through the private constructor.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the adapter_evvo_vel_pop_shopping_car_tag layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class AdapterEvvoVelPopShoppingCarTagBinding implements ViewBinding {

    /**
     * Exposed through getRoot; set by bind's cast of the view it receives.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tagTv;

    private AdapterEvvoVelPopShoppingCarTagBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tagTv) {
        this.rootView = rootView;
        this.tagTv = tagTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterEvvoVelPopShoppingCarTagBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterEvvoVelPopShoppingCarTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout's own root is returned; attachToParent true with a
        // null parent fails at addView.
        View root = inflater.inflate(R.layout.adapter_evvo_vel_pop_shopping_car_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static AdapterEvvoVelPopShoppingCarTagBinding bind(@NonNull View rootView) {
        int id;
        // The only lookup; a null result breaks out of this block and reaches the throw below.
        missingId: {
            id = R.id.tag_tv;
            // Searches the views beneath rootView, not rootView itself.
            TextView tagTv = ViewBindings.findChildViewById(rootView, id);
            if (tagTv == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout.
            return new AdapterEvvoVelPopShoppingCarTagBinding((LinearLayout) rootView, tagTv);
        }
        // id still holds R.id.tag_tv here, so the message carries its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
