/*
 * Wires the scale barcode type screen's title text, value list and search checkbox to their views
 * by id. bind fails if any required view is missing or has another type, and unbind clears the
 * same three fields.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import me.grantland.widget.AutofitTextView;

public class ScaleBarcodeTypeActivity$$ViewBinder<T extends ScaleBarcodeTypeActivity>
	implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		target.titleTv = (AutofitTextView)finder.castView((View)finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
		target.list = (ListView)finder.castView((View)finder.findRequiredView(source, R.id.list, "field 'list'"), R.id.list, "field 'list'");
		target.scaleBarcodeSearchCb = (CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.scale_barcode_search_cb, "field 'scaleBarcodeSearchCb'"), R.id.scale_barcode_search_cb, "field 'scaleBarcodeSearchCb'");
	}

	@Override
	public void unbind(T target) {

		// After unbind the activity no longer holds the views, and any read of these fields
		// returns null.
		target.titleTv = null;
		target.list = null;
		target.scaleBarcodeSearchCb = null;
	}
}
