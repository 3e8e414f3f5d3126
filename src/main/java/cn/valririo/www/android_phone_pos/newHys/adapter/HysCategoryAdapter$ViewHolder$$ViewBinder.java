/*
 * Looks up the four views of a category row by id and assigns them to the row holder's fields,
 * then clears them again on unbind. Each lookup goes through findRequiredView, so a layout missing
 * any of these ids fails at bind time, and the quoted field name appears in the message.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class HysCategoryAdapter$ViewHolder$$ViewBinder<T extends HysCategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'");
        target.hasSubCtgIv = finder.castView(view, R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.num_tv, "field 'numTv'");
        target.numTv = finder.castView(view, R.id.num_tv, "field 'numTv'");
        view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
        target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields stops the holder from keeping references to the views of a detached
        // layout.
        target.hasSubCtgIv = null;
        target.nameTv = null;
        target.numTv = null;
        target.rootRl = null;
    }
}
