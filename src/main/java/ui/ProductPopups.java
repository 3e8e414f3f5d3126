package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.math.BigDecimal;
import java.util.List;

import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkPromotionCombo;

/** The kiosk order list's pop-ups: a line's flavours, and a combo's choice of products. */
public class ProductPopups {

    /** The flavours (tags) of the line at position, which travels with the product. */
    public static void showFlavourPicker(Context context, Product product, int target, int position, int requestCode) {
        Intent intent = new Intent(context, PopProductSelectActivityNew.class);
        intent.putExtra("product", product);
        intent.putExtra("target", target);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /** The combo group's products to choose from, for the group at position. */
    public static void showComboPopup(Context context, String imagePath, String groupName, List<SdkPromotionCombo> combos,
                                      BigDecimal comboPrice, BigDecimal comboPriceMax, int position) {
        ActivityNavigator.startComboSelect(context, groupName, combos, comboPrice, comboPriceMax, position, null, null, false);
    }
}
