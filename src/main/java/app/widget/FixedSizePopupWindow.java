package app.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup window of the size it is given, focusable so that it takes the touches and keys first.
 */
public class FixedSizePopupWindow extends PopupWindow {

    public FixedSizePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
    }
}
