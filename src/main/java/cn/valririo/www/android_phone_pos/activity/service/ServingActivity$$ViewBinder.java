/*
 * Connects the serving screen's layout views to the activity's five fields and routes taps on the
 * confirm button to the activity's onClick. unbind clears the same fields so the activity keeps no
 * view references.
 */
package cn.valririo.www.android_phone_pos.activity.service;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import me.grantland.widget.AutofitTextView;

public class ServingActivity$$ViewBinder<T extends ServingActivity> implements ButterKnife.ViewBinder<T> {
    public ServingActivity$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails if the layout lacks the id, and castView checks the view against
        // the field's type.
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        target.listView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.list_view, "field 'listView'"), R.id.list_view, "field 'listView'");
        // The confirm button is looked up once and used both for the field and for the click
        // listener.
        View view = (View) finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = (TextView) finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        // The debouncing listener ignores taps that follow another too closely, so a quick double
        // tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.listView = null;
        target.okBtn = null;
    }
}
