package app.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;

/**
 * Reads the app's resources through the application context.
 */
public class ResourceUtil {

    private static Resources resources() {
        return ManagerApp.getInstance().getResources();
    }

    /** Puts the footer under the list at the given height in dp; selectable says whether a tap on it counts as a row tap. */
    public static void addListFooter(android.widget.ListView listView, int heightDp, View footer, boolean selectable) {
        footer.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(heightDp)));
        listView.addFooterView(footer, null, selectable);
    }

    public static String getString(int id) {
        return resources().getString(id);
    }

    public static String getString(int id, Object... args) {
        return resources().getString(id, args);
    }

    public static int getColor(int id) {
        return resources().getColor(id, null);
    }

    /** The dimension in whole pixels. */
    public static int getDimen(int id) {
        return resources().getDimensionPixelSize(id);
    }

    /** A rounded background filled with fillColor and edged with strokeColor. */
    public static void setBackgroundColors(View view, int fillColor, int strokeColor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(fillColor);
        float density = resources().getDisplayMetrics().density;
        background.setStroke(Math.round(density), strokeColor);
        background.setCornerRadius(4 * density);
        view.setBackground(background);
    }

    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    public static int getDimen(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int getDimenPixels(int id) {
        return getDimen(id);
    }

    public static int getDimenPx(int id) {
        return getDimen(id);
    }

    public static int dimenPx(int id) {
        return getDimen(id);
    }

    public static float getDimension(int id) {
        return resources().getDimension(id);
    }

    /** Exact pixels for a fractional size (radii, strokes); the int form rounds. */
    public static float dpToPx(float dp) {
        return dp * resources().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp) {
        return Math.round(dpToPx((float) dp));
    }

    /** Room of bottomDp under a search list's last row, so it scrolls clear of what covers the list's foot. */
    public static void setupListView(android.view.ViewGroup list, int bottomDp) {
        list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), dpToPx(bottomDp));
        list.setClipToPadding(false);
    }

    public static String[] getStringArray(int id) {
        return resources().getStringArray(id);
    }

    public static String getFormattedString(int id, Object... args) {
        return getString(id, args);
    }

    public static String formatString(int id, Object... args) {
        return getString(id, args);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    /** The colour the context's theme gives the attribute. */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /** The grey placeholder a product image shows while loading, on error or when it has none. */
    public static int getDefaultImageResId() {
        return R.drawable.product_default_image;
    }

    public static int getDefaultImage() {
        return getDefaultImageResId();
    }

    public static int getDefaultProductImage() {
        return getDefaultImageResId();
    }

    /** A radio button shown as a tab: its text alone, without the round mark. */
    public static void applyRadioStyle(android.widget.RadioButton radioButton) {
        radioButton.setButtonDrawable(null);
    }

    /** The icon of a delivery way: the store's own (type 0) or a platform's. */
    public static int getDeliverIcon(int deliverTypeId) {
        return deliverTypeId == 0 ? R.drawable.deliver_type_store : R.drawable.deliver_type_platform;
    }
}
