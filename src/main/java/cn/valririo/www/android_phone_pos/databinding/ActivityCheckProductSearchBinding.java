/*
 * Binds the activity_check_product_search layout under a LinearLayout root: a keyword EditText, a
 * clear ImageView, a product_ls ListView and a keyboard_fl FrameLayout. Bindings are created only
 * through inflate or bind. bind resolves the four children in the order clear_btn, keyboard_fl,
 * keyword_et, product_ls, and the private constructor just stores them.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the activity_check_product_search layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class ActivityCheckProductSearchBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView clearBtn;

    /**
     * keyboard_fl is bound only as a FrameLayout. Whatever views it holds are not part of this
     * binding.
     */
    @NonNull
    public final FrameLayout keyboardFl;

    @NonNull
    public final EditText keywordEt;

    @NonNull
    public final ListView productLs;

    private ActivityCheckProductSearchBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView clearBtn,
            @NonNull FrameLayout keyboardFl,
            @NonNull EditText keywordEt,
            @NonNull ListView productLs) {
        this.rootView = rootView;
        this.clearBtn = clearBtn;
        this.keyboardFl = keyboardFl;
        this.keywordEt = keywordEt;
        this.productLs = productLs;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCheckProductSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCheckProductSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the layout root, not the parent, is handed to bind. A
        // given parent still shapes the root's layout params.
        View root = inflater.inflate(R.layout.activity_check_product_search, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent throws a NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static ActivityCheckProductSearchBinding bind(@NonNull View rootView) {
        int id;
        // Lookups stop at the first null. If keyboard_fl is missing, the error reports keyboard_fl
        // even when keyword_et and product_ls are missing too.
        missingId: {
            id = R.id.clear_btn;
            ImageView clearBtn = ViewBindings.findChildViewById(rootView, id);
            if (clearBtn == null) {
                break missingId;
            }
            id = R.id.keyboard_fl;
            FrameLayout keyboardFl = ViewBindings.findChildViewById(rootView, id);
            if (keyboardFl == null) {
                break missingId;
            }
            id = R.id.keyword_et;
            EditText keywordEt = ViewBindings.findChildViewById(rootView, id);
            if (keywordEt == null) {
                break missingId;
            }
            id = R.id.product_ls;
            ListView productLs = ViewBindings.findChildViewById(rootView, id);
            if (productLs == null) {
                break missingId;
            }

            // Reached only when all four views exist. The cast requires the root to be a
            // LinearLayout.
            return new ActivityCheckProductSearchBinding((LinearLayout) rootView, clearBtn, keyboardFl, keywordEt, productLs);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The NullPointerException names the missing view's resource, for example one ending in
        // id/product_ls.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
