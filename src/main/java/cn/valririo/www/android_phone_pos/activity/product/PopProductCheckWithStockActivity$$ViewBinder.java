/*
 * Connects PopProductCheckWithStockActivity's view fields to the views in its content layout, and
 * sends taps on its tappable rows and buttons to that activity's single onClick method. bind finds
 * each view by resource id in the source through the ButterKnife Finder, casts it to the field's
 * declared type and stores it on the target. Fourteen of these views also get a debouncing click
 * listener that passes the clicked view on. unbind clears the same 39 fields. bind must run after
 * the layout is set, because every lookup is required to succeed.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import com.android.volley.toolbox.NetworkImageView;

/**
 * The target's fields are assigned directly, so they must stay non-private and in this package.
 * The binder is typed on T, so it also serves any subclass of the activity.
 */
public class PopProductCheckWithStockActivity$$ViewBinder<T extends PopProductCheckWithStockActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * With ButterKnife.bind(activity), the target and the source are the same activity, so every
     * lookup searches that activity's content view.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // A required lookup throws if the id is missing from the layout, and its message carries
        // the quoted field description. castView throws in the same way if the view is not of the
        // field's type. A layout change that drops or retypes one of these ids therefore breaks
        // bind itself.
        target.currentStockTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_stock_tv, "field 'currentStockTv'"), R.id.current_stock_tv, "field 'currentStockTv'");
        target.currentUnitTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_unit_tv, "field 'currentUnitTv'"), R.id.current_unit_tv, "field 'currentUnitTv'");
        target.arrowDown = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.arrow_down, "field 'arrowDown'"), R.id.arrow_down, "field 'arrowDown'");
        // One local is reused for every view that needs both a field and a listener. Each such
        // view is looked up once, cast into its field, and then given its listener.
        View view;
        view = (View) finder.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
        target.unitLl = (LinearLayout) finder.castView(view, R.id.unit_ll, "field 'unitLl'");
        // Each listener passes the clicked view itself, and onClick tells the views apart by
        // getId, so every listener here has the same body. DebouncingOnClickListener drops clicks
        // that arrive before the main thread has run again after an accepted click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // unitContentLl gets no listener. In the FlowInNew flow the activity opens the unit
        // dropdown under this view instead of under unitLl.
        target.unitContentLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.unit_content_ll, "field 'unitContentLl'"), R.id.unit_content_ll, "field 'unitContentLl'");
        target.keyboardFl = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
        target.rootRl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'"), R.id.root_rl, "field 'rootRl'");
        // dv, dv2, dv3 and giftDv are only toggled for visibility, so they are stored as plain
        // View with no cast.
        target.dv = (View) finder.findRequiredView(source, R.id.dv, "field 'dv'");
        target.nameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        view = (View) finder.findRequiredView(source, R.id.current_stock_ll, "field 'currentStockLl' and method 'onClick'");
        target.currentStockLl = (LinearLayout) finder.castView(view, R.id.current_stock_ll, "field 'currentStockLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.priceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'"), R.id.price_tv, "field 'priceTv'");
        target.currentPriceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'"), R.id.current_price_tv, "field 'currentPriceTv'");
        view = (View) finder.findRequiredView(source, R.id.current_price_ll, "field 'currentPriceLl' and method 'onClick'");
        target.currentPriceLl = (LinearLayout) finder.castView(view, R.id.current_price_ll, "field 'currentPriceLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.dv2 = (View) finder.findRequiredView(source, R.id.dv2, "field 'dv2'");
        target.totalPriceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.total_price_tv, "field 'totalPriceTv'"), R.id.total_price_tv, "field 'totalPriceTv'");
        target.totalCurrentPriceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.total_current_price_tv, "field 'totalCurrentPriceTv'"), R.id.total_current_price_tv, "field 'totalCurrentPriceTv'");
        view = (View) finder.findRequiredView(source, R.id.total_price_ll, "field 'totalPriceLl' and method 'onClick'");
        target.totalPriceLl = (LinearLayout) finder.castView(view, R.id.total_price_ll, "field 'totalPriceLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.dv3 = (View) finder.findRequiredView(source, R.id.dv3, "field 'dv3'");
        // The activity's onCreate sets this row's listener to null when supplierType is 1. After
        // that, taps on the supplier row reach no handler.
        view = (View) finder.findRequiredView(source, R.id.remark_rl, "field 'remarkRl' and method 'onClick'");
        target.remarkRl = (RelativeLayout) finder.castView(view, R.id.remark_rl, "field 'remarkRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.remarkTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'"), R.id.remark_tv, "field 'remarkTv'");
        target.remarkTitleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remark_title_tv, "field 'remarkTitleTv'"), R.id.remark_title_tv, "field 'remarkTitleTv'");
        target.titleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.sn_rl, "field 'snRl' and method 'onClick'");
        target.snRl = (RelativeLayout) finder.castView(view, R.id.sn_rl, "field 'snRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.barcodeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'"), R.id.barcode_tv, "field 'barcodeTv'");
        target.snTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sn_tv, "field 'snTv'"), R.id.sn_tv, "field 'snTv'");
        // onClick maps add_iv to adjustQty(0) and sub_iv to adjustQty(1). The activity disables
        // both buttons when canEditQty is false.
        view = (View) finder.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onClick'");
        target.addIv = (ImageButton) finder.castView(view, R.id.add_iv, "field 'addIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.sub_iv, "field 'subIv' and method 'onClick'");
        target.subIv = (ImageButton) finder.castView(view, R.id.sub_iv, "field 'subIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.giftLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.gift_ll, "field 'giftLl'"), R.id.gift_ll, "field 'giftLl'");
        target.giftDv = (View) finder.findRequiredView(source, R.id.gift_dv, "field 'giftDv'");
        view = (View) finder.findRequiredView(source, R.id.gift_sub_iv, "field 'giftSubIv' and method 'onClick'");
        target.giftSubIv = (ImageView) finder.castView(view, R.id.gift_sub_iv, "field 'giftSubIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The gift quantity text is itself clickable. Tapping it makes the activity's number
        // keyboard write into this field.
        view = (View) finder.findRequiredView(source, R.id.gift_qty_tv, "field 'giftQtyTv' and method 'onClick'");
        target.giftQtyTv = (TextView) finder.castView(view, R.id.gift_qty_tv, "field 'giftQtyTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.gift_add_iv, "field 'giftAddIv' and method 'onClick'");
        target.giftAddIv = (ImageView) finder.castView(view, R.id.gift_add_iv, "field 'giftAddIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.batch_no_rl, "field 'batchNoRl' and method 'onClick'");
        target.batchNoRl = (RelativeLayout) finder.castView(view, R.id.batch_no_rl, "field 'batchNoRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.batchNoTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.batch_no_tv, "field 'batchNoTv'"), R.id.batch_no_tv, "field 'batchNoTv'");
        // This field has the Volley NetworkImageView type, so the layout must declare that class
        // at this id for the cast to pass.
        target.img = (NetworkImageView) finder.castView((View) finder.findRequiredView(source, R.id.img, "field 'img'"), R.id.img, "field 'img'");
        target.stockTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.stock_tv, "field 'stockTv'"), R.id.stock_tv, "field 'stockTv'");
        target.stockTagTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.stock_tag_tv, "field 'stockTagTv'"), R.id.stock_tag_tv, "field 'stockTagTv'");
        view = (View) finder.findRequiredView(source, R.id.area_rl, "field 'areaRl' and method 'onClick'");
        target.areaRl = (RelativeLayout) finder.castView(view, R.id.area_rl, "field 'areaRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.areaTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.area_tv, "field 'areaTv'"), R.id.area_tv, "field 'areaTv'");
        // close_ib gets a listener but no field. The activity reaches it only through onClick, and
        // unbind has nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls each field that bind filled, in the same order. The listeners set in bind stay
     * attached to the views; only the activity's references to the views are dropped.
     */
    @Override
    public void unbind(T target) {
        target.currentStockTv = null;
        target.currentUnitTv = null;
        target.arrowDown = null;
        target.unitLl = null;
        target.unitContentLl = null;
        target.keyboardFl = null;
        target.rootRl = null;
        target.dv = null;
        target.nameTv = null;
        target.currentStockLl = null;
        target.priceTv = null;
        target.currentPriceTv = null;
        target.currentPriceLl = null;
        target.dv2 = null;
        target.totalPriceTv = null;
        target.totalCurrentPriceTv = null;
        target.totalPriceLl = null;
        target.dv3 = null;
        target.remarkRl = null;
        target.remarkTv = null;
        target.remarkTitleTv = null;
        target.titleTv = null;
        target.snRl = null;
        target.barcodeTv = null;
        target.snTv = null;
        target.addIv = null;
        target.subIv = null;
        target.giftLl = null;
        target.giftDv = null;
        target.giftSubIv = null;
        target.giftQtyTv = null;
        target.giftAddIv = null;
        target.batchNoRl = null;
        target.batchNoTv = null;
        target.img = null;
        target.stockTv = null;
        target.stockTagTv = null;
        target.areaRl = null;
        target.areaTv = null;
    }
}
