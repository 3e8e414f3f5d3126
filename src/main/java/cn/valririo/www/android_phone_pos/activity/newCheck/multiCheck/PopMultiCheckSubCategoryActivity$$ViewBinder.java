/*
 * Connects the sub-category popup's layout views to the activity's fields. bind looks up each
 * required view by id, casts it and stores it in the matching field. It then gives the close
 * button a debounced click listener that calls the activity's onClick. unbind sets the five view
 * fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class PopMultiCheckSubCategoryActivity$$ViewBinder<T extends PopMultiCheckSubCategoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.titleTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.keywordEt = (EditText) finder.castView(finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'"), R.id.keyword_et, "field 'keywordEt'");
        target.searchLl = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.search_ll, "field 'searchLl'"), R.id.search_ll, "field 'searchLl'");
        // dv is declared as a plain View, so it is assigned without the castView step the typed
        // fields use.
        target.dv = (View) finder.findRequiredView(source, R.id.dv, "field 'dv'");
        target.itemLs = (ListView) finder.castView(finder.findRequiredView(source, R.id.item_ls, "field 'itemLs'"), R.id.item_ls, "field 'itemLs'");
        View view;
        // The close button is looked up only to attach its listener and is not stored in a field,
        // so unbind has nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.keywordEt = null;
        target.searchLl = null;
        target.dv = null;
        target.itemLs = null;
    }
}
