/*
 * Binds HysMainActivity's view fields and click handling for ButterKnife. bind looks up each
 * required view through the Finder, casts it to its field's type and stores it on the target. Five
 * views also get a DebouncingOnClickListener that forwards to target.onClick, so one activity
 * method handles them all and must tell them apart by the clicked view. unbind clears every field
 * that bind set, so the fields are usable only between the two calls.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import me.grantland.widget.AutofitTextView;

/**
 * Wires HysMainActivity's bound fields and the onClick of its discount, checkout, back, right and customer views.
 */
public class HysMainActivity$$ViewBinder<T extends HysMainActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * source is passed unchanged to the Finder, which decides how IDs are resolved against it.
     * Assignments run top to bottom, so if a required view is missing, the fields before it are
     * already set when the exception leaves.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Reused for each view that also takes a click listener, so the listener is set on the
        // same object that was cast into the field.
        View view;
        // findRequiredView throws when the ID is absent, and castView throws when the view is not
        // of the field's type. The string argument is the description used in either error.
        target.titleBar = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'"), R.id.title_bar, "field 'titleBar'");
        view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onClick'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        // The debouncing listener ignores a click that follows another too closely, then calls
        // doClick, which forwards the click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked view, passed through unchanged so onClick can branch on its
                // ID.
                target.onClick(p0);
            }
        });
        // The cast requires the title_tv element to be an AutofitTextView or a subclass.
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onClick'");
        target.rightTv = (TextView) finder.castView(view, R.id.right_tv, "field 'rightTv'");
        // Same forwarding as left_iv; every click-bound view in this binder calls the same
        // target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.operaLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.opera_ll, "field 'operaLl'"), R.id.opera_ll, "field 'operaLl'");
        target.ctgLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ctg_ll, "field 'ctgLl'"), R.id.ctg_ll, "field 'ctgLl'");
        // ctg_ls and hys_ctg_ls are separate ListViews, as are product_gv and hys_product_ls. Each
        // gets its own field, and bind leaves their visibility alone.
        target.ctgLs = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.ctg_ls, "field 'ctgLs'"), R.id.ctg_ls, "field 'ctgLs'");
        target.productGv = (GridView) finder.castView((View) finder.findRequiredView(source, R.id.product_gv, "field 'productGv'"), R.id.product_gv, "field 'productGv'");
        target.carIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.car_iv, "field 'carIv'"), R.id.car_iv, "field 'carIv'");
        target.qtyAmountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.qty_amount_tv, "field 'qtyAmountTv'"), R.id.qty_amount_tv, "field 'qtyAmountTv'");
        target.rlMain = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_main, "field 'rlMain'"), R.id.rl_main, "field 'rlMain'");
        target.hysCtgLs = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.hys_ctg_ls, "field 'hysCtgLs'"), R.id.hys_ctg_ls, "field 'hysCtgLs'");
        target.hysProductLs = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.hys_product_ls, "field 'hysProductLs'"), R.id.hys_product_ls, "field 'hysProductLs'");
        target.hysOperaLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.hys_opera_ll, "field 'hysOperaLl'"), R.id.hys_opera_ll, "field 'hysOperaLl'");
        target.productLsHeaderTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.product_ls_header_tv, "field 'productLsHeaderTv'"), R.id.product_ls_header_tv, "field 'productLsHeaderTv'");
        target.hysProductLsHeaderTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.hys_product_ls_header_tv, "field 'hysProductLsHeaderTv'"), R.id.hys_product_ls_header_tv, "field 'hysProductLsHeaderTv'");
        target.llOriginalPrice = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_original_price, "field 'llOriginalPrice'"), R.id.ll_original_price, "field 'llOriginalPrice'");
        target.originalPriceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.original_price_tv, "field 'originalPriceTv'"), R.id.original_price_tv, "field 'originalPriceTv'");
        target.leftBottomTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.left_bottom_tv, "field 'leftBottomTv'"), R.id.left_bottom_tv, "field 'leftBottomTv'");
        // One lookup serves both the field and the click handler, so the description names both
        // and any error identifies the field and the method.
        view = (View) finder.findRequiredView(source, R.id.ll_discount_btn, "field 'llDiscountBtn' and method 'onClick'");
        target.llDiscountBtn = (LinearLayout) finder.castView(view, R.id.ll_discount_btn, "field 'llDiscountBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.llDiscount = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_discount, "field 'llDiscount'"), R.id.ll_discount, "field 'llDiscount'");
        target.myOrderItemLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.my_orderitem_ll, "field 'myOrderItemLl'"), R.id.my_orderitem_ll, "field 'myOrderItemLl'");
        target.myOrderLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.my_order_ll, "field 'myOrderLl'"), R.id.my_order_ll, "field 'myOrderLl'");
        // The whole customer_ll container takes the click listener. The customer views bound after
        // it get fields only.
        view = (View) finder.findRequiredView(source, R.id.customer_ll, "field 'customerLl' and method 'onClick'");
        target.customerLl = (LinearLayout) finder.castView(view, R.id.customer_ll, "field 'customerLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.customerLoginTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.customer_login_tv, "field 'customerLoginTv'"), R.id.customer_login_tv, "field 'customerLoginTv'");
        target.customerDetailLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.customer_detail_ll, "field 'customerDetailLl'"), R.id.customer_detail_ll, "field 'customerDetailLl'");
        // A Volley NetworkImageView, so the avatar is loaded from a URL through an ImageLoader.
        target.customerAvatar = (NetworkImageView) finder.castView((View) finder.findRequiredView(source, R.id.customer_avatar, "field 'customerAvatar'"), R.id.customer_avatar, "field 'customerAvatar'");
        target.customerNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.customer_name_tv, "field 'customerNameTv'"), R.id.customer_name_tv, "field 'customerNameTv'");
        target.customerBalanceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.customer_balance_tv, "field 'customerBalanceTv'"), R.id.customer_balance_tv, "field 'customerBalanceTv'");
        // Checkout clicks go to the same target.onClick as the other four click-bound views.
        view = (View) finder.findRequiredView(source, R.id.ll_checkout_btn, "field 'llCheckoutBtn' and method 'onClick'");
        target.llCheckoutBtn = (LinearLayout) finder.castView(view, R.id.ll_checkout_btn, "field 'llCheckoutBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The last field bound. The cast requires the element to be the AndroidX RecyclerView
        // class.
        target.orderListRv = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.order_list_rv, "field 'orderListRv'"), R.id.order_list_rv, "field 'orderListRv'");
    }

    /**
     * Sets every field assigned in bind back to null, in the same order, so the activity no longer
     * holds its views afterwards. The listeners set in bind are not removed and still reference
     * target.
     */
    @Override
    public void unbind(T target) {
        target.titleBar = null;
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.operaLl = null;
        target.ctgLl = null;
        target.ctgLs = null;
        target.productGv = null;
        target.carIv = null;
        target.qtyAmountTv = null;
        target.rlMain = null;
        target.hysCtgLs = null;
        target.hysProductLs = null;
        target.hysOperaLl = null;
        target.productLsHeaderTv = null;
        target.hysProductLsHeaderTv = null;
        target.llOriginalPrice = null;
        target.originalPriceTv = null;
        target.leftBottomTv = null;
        target.llDiscountBtn = null;
        target.llDiscount = null;
        target.myOrderItemLl = null;
        target.myOrderLl = null;
        target.customerLl = null;
        target.customerLoginTv = null;
        target.customerDetailLl = null;
        target.customerAvatar = null;
        target.customerNameTv = null;
        target.customerBalanceTv = null;
        target.llCheckoutBtn = null;
        target.orderListRv = null;
    }
}
