/*
 * Connects the four fields of CollectCategoryAdapter.ViewHolder to the row's root layout,
 * sub-category arrow, name text and count text by resource id, and unbind sets the same four
 * fields back to null so the holder no longer holds those views.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import me.grantland.widget.AutofitTextView;

public class CollectCategoryAdapter$ViewHolder$$ViewBinder<T extends CollectCategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when an id is missing from the row layout, and the string names
        // the field in that failure.
        view = (View) finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'");
        target.rootLl = finder.castView(view, R.id.root_ll, "field 'rootLl'");
        view = (View) finder.findRequiredView(source, R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'");
        target.hasSubCtgIv = finder.castView(view, R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'");
        view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = (View) finder.findRequiredView(source, R.id.num_tv, "field 'numTv'");
        target.numTv = finder.castView(view, R.id.num_tv, "field 'numTv'");
    }

    @Override
    public void unbind(T target) {
        target.rootLl = null;
        target.hasSubCtgIv = null;
        target.nameTv = null;
        target.numTv = null;
    }
}
