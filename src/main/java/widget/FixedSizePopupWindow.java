package widget;

import android.view.View;
import android.widget.PopupWindow;

/** A pop-up window of the size it is made with. */
public class FixedSizePopupWindow extends PopupWindow {
    public FixedSizePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
