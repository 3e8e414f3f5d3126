/*
 * Connects the settings menu screen's menu list, left and right title icons and title text to
 * their layout views by id. bind fails if a required view is absent or has another type. unbind
 * sets the four fields back to null, so they are only usable between the two calls.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import me.grantland.widget.AutofitTextView;

public class SettingActivity$$ViewBinder<T extends SettingActivity>
	implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		target.menuLs = (ListView)finder.castView((View)finder.findRequiredView(source, R.id.menu_ls, "field 'menuLs'"), R.id.menu_ls, "field 'menuLs'");
		target.leftIv = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
		target.titleTv = (AutofitTextView)finder.castView((View)finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
		target.rightIv = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
	}

	@Override
	public void unbind(T target) {

		target.menuLs = null;
		target.leftIv = null;
		target.titleTv = null;
		target.rightIv = null;
	}
}
