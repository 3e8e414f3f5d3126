/*
 * Callbacks keyed by product uid for actions on a product tile. MainProductAdapter calls the
 * quantity, delete and image-click methods.
 */
package app.main.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.math.BigDecimal;

public interface ProductActionListener {
    void onQtyClicked(long productId);
    void onQtyChanged(long productId, BigDecimal newQty);
    void onDeleteClicked(long productId);
    void onImageClicked(long productId);
    void onImagesLoaded(long productId, @Nullable ImageView img1, @Nullable ImageView img2);
}
