/*
 * Callbacks from product and combo rows: a delete or decrease tap, a row tap with optional image
 * views, and an image tap.
 */
package app.main.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

public interface OnItemActionListener {
    /**
     * 减数量
     */
    void onDecrease(int position);

    /**
     * 点击item
     * @param position 当前位置
     */
    void onItemClick(int position, @Nullable ImageView firstView, @Nullable ImageView secondView);

    /**
     * 图片点击
     */
    void onImageClick(int position);
}
