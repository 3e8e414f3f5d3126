/*
 * Binds views into a FlowSyncDetialActivity through ButterKnife. bind looks up each required view
 * by id in source, casts it to its field's type and stores it on the target, and unbind sets those
 * same fields back to null. Four views also get a DebouncingOnClickListener that forwards the
 * click to target.onViewClicked with the clicked view. The copy-remark button gets a listener but
 * no field. bind needs the layout to be in place first, because every lookup is required and a
 * missing view stops it.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.refactor.library.SmoothCheckBox;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Wires the activity's bound fields and the onViewClicked handler of the next, light, search and copy-remark buttons.
 */
public class FlowSyncDetialActivity$$ViewBinder<T extends FlowSyncDetialActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // view holds each view that needs both a field and a listener, and it is reused for all
        // four.
        View view;
        // castView checks the view's class against the field. The description string goes into the
        // error if the layout holds another class.
        target.titleBar = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.title_bar_rl, "field 'titleBar'"), R.id.title_bar_rl, "field 'titleBar'");
        target.titleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.barcodeRl = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.barcode_rl, "field 'barcodeRl'"), R.id.barcode_rl, "field 'barcodeRl'");
        target.filterLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.filter_ll, "field 'filterLl'"), R.id.filter_ll, "field 'filterLl'");
        target.filterCb = (SmoothCheckBox) finder.castView((View) finder.findRequiredView(source, R.id.filter_cb, "field 'filterCb'"), R.id.filter_cb, "field 'filterCb'");
        target.productLs = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.product_ls, "field 'productLs'"), R.id.product_ls, "field 'productLs'");
        // The description names both the field and the method, because this view serves both.
        view = (View) finder.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onViewClicked'");
        target.nextBtn = (Button) finder.castView(view, R.id.next_btn, "field 'nextBtn'");
        // The debouncing listener ignores taps that come right after one it has just passed on, so
        // a quick double tap does not reach onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through, so one handler can serve all four views.
                target.onViewClicked(p0);
            }
        });
        target.stateIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.state_iv, "field 'stateIv'"), R.id.state_iv, "field 'stateIv'");
        target.nameFromTo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_from_to, "field 'nameFromTo'"), R.id.name_from_to, "field 'nameFromTo'");
        target.summaryTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.summary_tv, "field 'summaryTv'"), R.id.summary_tv, "field 'summaryTv'");
        target.totalCntTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.total_cnt_tv, "field 'totalCntTv'"), R.id.total_cnt_tv, "field 'totalCntTv'");
        target.remarkLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl'"), R.id.remark_ll, "field 'remarkLl'");
        target.remarkTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'"), R.id.remark_tv, "field 'remarkTv'");
        // Cast to plain View, so any view class at remark_dv fits this field.
        target.remarkDv = (View) finder.castView((View) finder.findRequiredView(source, R.id.remark_dv, "field 'remarkDv'"), R.id.remark_dv, "field 'remarkDv'");
        target.barcodeV = (MLCompoundBarcodeView) finder.castView((View) finder.findRequiredView(source, R.id.barcode_v, "field 'barcodeV'"), R.id.barcode_v, "field 'barcodeV'");
        // The field keeps its name light_iv as written, and the description strings quote that
        // name.
        view = (View) finder.findRequiredView(source, R.id.light_iv, "field 'light_iv' and method 'onViewClicked'");
        target.light_iv = (ImageView) finder.castView(view, R.id.light_iv, "field 'light_iv'");
        // Same forwarding as for next_btn, so this view shares the single onViewClicked handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rfid_title_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.rfid_title_tv, "field 'rfid_title_tv'"), R.id.rfid_title_tv, "field 'rfid_title_tv'");
        target.photoMdfLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.photo_mdf_ll, "field 'photoMdfLl'"), R.id.photo_mdf_ll, "field 'photoMdfLl'");
        target.photoMdfHsv = (HorizontalScrollView) finder.castView((View) finder.findRequiredView(source, R.id.photo_mdf_hsv, "field 'photoMdfHsv'"), R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.right_iv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'right_iv'"), R.id.right_iv, "field 'right_iv'");
        target.scan_rect_iv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.scan_rect_iv, "field 'scan_rect_iv'"), R.id.scan_rect_iv, "field 'scan_rect_iv'");
        // This is the last view in bind that gets both a field and a listener.
        view = (View) finder.findRequiredView(source, R.id.search_iv, "field 'searchIv' and method 'onViewClicked'");
        target.searchIv = (ImageView) finder.castView(view, R.id.search_iv, "field 'searchIv'");
        // The listener forwards to the same onViewClicked, with searchIv as the view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Like remarkDv, this field is a plain View, so no specific widget class is required.
        target.dv2 = (View) finder.castView((View) finder.findRequiredView(source, R.id.dv2, "field 'dv2'"), R.id.dv2, "field 'dv2'");
        // copy_remark_btn is looked up only to attach its listener and is never stored, so unbind
        // has nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.copy_remark_btn, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.titleBar = null;
        target.titleTv = null;
        target.barcodeRl = null;
        target.filterLl = null;
        target.filterCb = null;
        target.productLs = null;
        target.nextBtn = null;
        target.stateIv = null;
        target.nameFromTo = null;
        target.summaryTv = null;
        target.totalCntTv = null;
        target.remarkLl = null;
        target.remarkTv = null;
        target.remarkDv = null;
        target.barcodeV = null;
        target.light_iv = null;
        target.rfid_title_tv = null;
        target.photoMdfLl = null;
        target.photoMdfHsv = null;
        target.leftIv = null;
        target.right_iv = null;
        target.scan_rect_iv = null;
        target.searchIv = null;
        target.dv2 = null;
    }
}
