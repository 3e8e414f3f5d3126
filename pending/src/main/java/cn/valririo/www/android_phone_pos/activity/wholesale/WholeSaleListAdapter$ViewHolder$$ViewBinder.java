/*
 * Copies the ten views of a wholesale product row into the matching fields of a
 * WholeSaleListAdapter.ViewHolder, and clears them again. ButterKnife calls bind when the holder
 * is built from a row view and unbind when the binding is released. The field list and layout ids
 * here must stay in step with the holder's @Bind fields.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import me.grantland.widget.AutofitTextView;

public class WholeSaleListAdapter$ViewHolder$$ViewBinder<T extends WholeSaleListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView and castView, so a row layout that lacks one of
   * these ids, or holds a view of another type, fails at bind time. The error names the quoted
   * field instead of leaving it null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.nameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
    target.subtractIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.subtract_iv, "field 'subtractIv'"), R.id.subtract_iv, "field 'subtractIv'");
    target.qtyLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.qty_ll, "field 'qtyLl'"), R.id.qty_ll, "field 'qtyLl'");
    target.qtyEt = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.qty_et, "field 'qtyEt'"), R.id.qty_et, "field 'qtyEt'");
    target.addIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.add_iv, "field 'addIv'"), R.id.add_iv, "field 'addIv'");
    target.attrsTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.attrs_tv, "field 'attrsTv'"), R.id.attrs_tv, "field 'attrsTv'");
    target.stockTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.stock_tv, "field 'stockTv'"), R.id.stock_tv, "field 'stockTv'");
    target.currentPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPrice'"), R.id.current_price_tv, "field 'currentPrice'");
    target.oldPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.old_price_tv, "field 'oldPrice'"), R.id.old_price_tv, "field 'oldPrice'");
    target.giftTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.gift_tv, "field 'giftTv'"), R.id.gift_tv, "field 'giftTv'");
  }

  /**
   * Sets every bound field back to null so the holder no longer keeps the row's views reachable.
   */
  @Override public void unbind(T target) {
    target.nameTv = null;
    target.subtractIv = null;
    target.qtyLl = null;
    target.qtyEt = null;
    target.addIv = null;
    target.attrsTv = null;
    target.stockTv = null;
    target.currentPrice = null;
    target.oldPrice = null;
    target.giftTv = null;
  }
}
