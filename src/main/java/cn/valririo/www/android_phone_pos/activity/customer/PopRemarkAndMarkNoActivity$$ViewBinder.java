/*
 * Binds seven fields of PopRemarkAndMarkNoActivity to views of its layout and sends taps on the
 * commit button to its onClick. The commit view has no field and only gets a debounced listener.
 * unbind clears the seven fields again.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import com.andreabaccega.widget.FormEditText;

public class PopRemarkAndMarkNoActivity$$ViewBinder<T extends PopRemarkAndMarkNoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.rootView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.root_ll, "field 'rootView'"), R.id.root_ll, "field 'rootView'");
        target.marknoLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.markno_ll, "field 'marknoLl'"), R.id.markno_ll, "field 'marknoLl'");
        // remarkDv is kept as a plain View without a cast, because only its visibility is changed.
        target.remarkDv = (View) finder.findRequiredView(source, R.id.remark_dv, "field 'remarkDv'");
        target.titleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.markNoEt = (FormEditText) finder.castView((View) finder.findRequiredView(source, R.id.markno_et, "field 'markNoEt'"), R.id.markno_et, "field 'markNoEt'");
        target.remarkEt = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.remark_et, "field 'remarkEt'"), R.id.remark_et, "field 'remarkEt'");
        target.markNoHeaderTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.markno_header_tv, "field 'markNoHeaderTv'"), R.id.markno_header_tv, "field 'markNoHeaderTv'");
        // commit_tv is looked up only to attach the listener; the description names just the
        // method.
        View view = (View) finder.findRequiredView(source, R.id.commit_tv, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.rootView = null;
        target.marknoLl = null;
        target.remarkDv = null;
        target.titleTv = null;
        target.markNoEt = null;
        target.remarkEt = null;
        target.markNoHeaderTv = null;
    }
}
