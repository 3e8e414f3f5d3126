/*
 * Binds the search screen's views from the layout onto the matching ProductSearchActivity fields
 * by resource id. It routes clicks on four of them, the clear icon, shopping card, right icon and
 * system-keyboard button, to the activity's onClick. Each findRequiredView call carries a
 * description of the field or method it serves, and this text goes into the error raised when the
 * id is absent. A layout that lacks a view therefore fails during bind rather than later through a
 * null field. Clicks go through ButterKnife's DebouncingOnClickListener, which suppresses rapid
 * repeated clicks. unbind reverses bind for all twelve fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class ProductSearchActivity$$ViewBinder<T extends ProductSearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.titleBar = finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'"), R.id.title_bar, "field 'titleBar'");
        target.keywordEt = finder.castView((View) finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'"), R.id.keyword_et, "field 'keywordEt'");
        // One local view is reused for each view that needs both a field and a click listener. The
        // listener must sit on the same view that was cast into the field.
        View view;
        view = (View) finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onClick'");
        target.clearIv = (ImageView) finder.castView(view, R.id.clear_iv, "field 'clearIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.listView = finder.castView((View) finder.findRequiredView(source, R.id.list_view, "field 'listView'"), R.id.list_view, "field 'listView'");
        target.mainCarIv = finder.castView((View) finder.findRequiredView(source, R.id.main_car_iv, "field 'mainCarIv'"), R.id.main_car_iv, "field 'mainCarIv'");
        target.amountSymbolTv = finder.castView((View) finder.findRequiredView(source, R.id.amount_symbol_tv, "field 'amountSymbolTv'"), R.id.amount_symbol_tv, "field 'amountSymbolTv'");
        target.amountTv = finder.castView((View) finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'"), R.id.amount_tv, "field 'amountTv'");
        view = (View) finder.findRequiredView(source, R.id.shopping_card_ll, "field 'shoppingCardLl' and method 'onClick'");
        target.shoppingCardLl = finder.castView(view, R.id.shopping_card_ll, "field 'shoppingCardLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv' and method 'onClick'");
        target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.system_keyboard_ll, "field 'systemKeyboardLl' and method 'onClick'");
        target.systemKeyboardLl = finder.castView(view, R.id.system_keyboard_ll, "field 'systemKeyboardLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.cntTv = finder.castView((View) finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'"), R.id.cnt_tv, "field 'cntTv'");
        // cntDv is declared as a plain View, so the found view is assigned without castView.
        target.cntDv = (View) finder.findRequiredView(source, R.id.cnt_dv, "field 'cntDv'");
    }

    @Override
    public void unbind(T target) {
        // Each bound field is set to null so the activity keeps no view references after
        // unbinding; click listeners stay on the views themselves.
        target.titleBar = null;
        target.keywordEt = null;
        target.clearIv = null;
        target.listView = null;
        target.mainCarIv = null;
        target.amountSymbolTv = null;
        target.amountTv = null;
        target.shoppingCardLl = null;
        target.rightIv = null;
        target.systemKeyboardLl = null;
        target.cntTv = null;
        target.cntDv = null;
    }
}
