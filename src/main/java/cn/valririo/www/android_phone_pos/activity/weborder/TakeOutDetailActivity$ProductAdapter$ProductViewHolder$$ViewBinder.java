/*
 * Binds the six views of a product row in the take-out detail list to ProductViewHolder fields
 * through ButterKnife's Finder, and unbind nulls the same six; none of these views gets a
 * listener.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/** Copies the views of TakeOutDetailActivity.ProductAdapter.ProductViewHolder's layout into its fields. */
public class TakeOutDetailActivity$ProductAdapter$ProductViewHolder$$ViewBinder<T extends TakeOutDetailActivity.ProductAdapter.ProductViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each id must exist under source and match its field's type, or findRequiredView or castView
     * throws; iv has to be Volley's NetworkImageView.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.iv = (NetworkImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv, "field 'iv'"), R.id.iv, "field 'iv'");
        target.nameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.price_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.price_tv, "field 'price_tv'"), R.id.price_tv, "field 'price_tv'");
        target.remarkTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'"), R.id.remark_tv, "field 'remarkTv'");
        target.qtyTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'"), R.id.qty_tv, "field 'qtyTv'");
        target.refundSuccessTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.refund_success_tv, "field 'refundSuccessTv'"), R.id.refund_success_tv, "field 'refundSuccessTv'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same six fields that bind set, so a view holder keeps no views after
        // teardown.
        target.iv = null;
        target.nameTv = null;
        target.price_tv = null;
        target.remarkTv = null;
        target.qtyTv = null;
        target.refundSuccessTv = null;
    }
}
