/*
 * Fills the seven view fields of a discard row holder from a row view: five text views, the photo
 * thumbnail and the batch container. Each is looked up by id and cast to its field's type, with an
 * exception naming the field if one is missing or mistyped. unbind clears them all.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class DiscardProductListActivity$DiscardProductListAdapter$ViewHolder$$ViewBinder<T extends DiscardProductListActivity.DiscardProductListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
        target.barcodeTv = (TextView) finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
        view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = (TextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = (View) finder.findRequiredView(source, R.id.reason_tv, "field 'reasonTv'");
        target.reasonTv = (TextView) finder.castView(view, R.id.reason_tv, "field 'reasonTv'");
        view = (View) finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
        target.qtyTv = (TextView) finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
        view = (View) finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'");
        target.extTv = (TextView) finder.castView(view, R.id.ext_tv, "field 'extTv'");
        // The thumbnail and batch container are what this holder has beyond the price adjustment
        // row, so the discard row layout must define discard_iv and batch_ll as well as the five
        // shared ids.
        view = (View) finder.findRequiredView(source, R.id.discard_iv, "field 'discardIv'");
        target.discardIv = (ImageView) finder.castView(view, R.id.discard_iv, "field 'discardIv'");
        view = (View) finder.findRequiredView(source, R.id.batch_ll, "field 'batchLl'");
        target.batchLl = (LinearLayout) finder.castView(view, R.id.batch_ll, "field 'batchLl'");
    }

    @Override
    public void unbind(T target) {
        // Mirrors bind field for field; a field added there needs clearing here too.
        target.barcodeTv = null;
        target.nameTv = null;
        target.reasonTv = null;
        target.qtyTv = null;
        target.extTv = null;
        target.discardIv = null;
        target.batchLl = null;
    }
}
