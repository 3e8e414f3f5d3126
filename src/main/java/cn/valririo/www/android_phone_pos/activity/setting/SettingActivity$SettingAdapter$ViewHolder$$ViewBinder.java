/*
 * Fills a settings menu row holder with its name text, option text, arrow icon and root layout,
 * each looked up by id inside the row view passed as source. The holder's constructor starts this
 * binding through ButterKnife.bind(this, view). unbind nulls all four fields, and after that the
 * holder can no longer update its row.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class SettingActivity$SettingAdapter$ViewHolder$$ViewBinder<T extends SettingActivity.SettingAdapter.ViewHolder>
	implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		target.nameTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
		target.optionTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.option_tv, "field 'optionTv'"), R.id.option_tv, "field 'optionTv'");
		target.arrow = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.arrow, "field 'arrow'"), R.id.arrow, "field 'arrow'");
		target.rootLl = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'"), R.id.root_ll, "field 'rootLl'");
	}

	@Override
	public void unbind(T target) {

		target.nameTv = null;
		target.optionTv = null;
		target.arrow = null;
		target.rootLl = null;
	}
}
