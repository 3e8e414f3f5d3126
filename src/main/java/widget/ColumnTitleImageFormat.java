package widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bin.david.form.data.column.Column;

/**
 * The draw style of a table's column titles with an image beside the title: the image's size, its
 * side (direction) and padding; a subclass names each column's image and the context that loads it.
 */
public abstract class ColumnTitleImageFormat {
    private final int imageWidth;
    private final int imageHeight;
    private final int direction;
    private final int drawPadding;

    public ColumnTitleImageFormat(int imageWidth, int imageHeight, int direction, int drawPadding) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.direction = direction;
        this.drawPadding = drawPadding;
    }

    /** The column's title image; 0 for none. */
    public abstract int getResourceId(Column<?> column);

    public abstract Context getContext();

    /** The column's title image at its size, or null when it has none. */
    public Drawable getImage(Column<?> column) {
        int resId = getResourceId(column);
        if (resId == 0) {
            return null;
        }
        Drawable drawable = getContext().getResources().getDrawable(resId);
        drawable.setBounds(0, 0, imageWidth, imageHeight);
        return drawable;
    }
}
