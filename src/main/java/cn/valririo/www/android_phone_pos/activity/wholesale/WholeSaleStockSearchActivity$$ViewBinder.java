/*
 * Looks up each required view of the stock search screen by its resource ID, casts it and stores
 * it in the matching field of the target activity. It also routes clicks on the clear icon to the
 * activity's onViewClicked. findRequiredView fails with the given description when a view is
 * missing from the layout, so the layout has to contain all six IDs. unbind nulls the same six
 * fields, so the activity stops holding its views.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class WholeSaleStockSearchActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleStockSearchActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
    target.keywordEt = finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
    view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onViewClicked'");
    target.clearIv = finder.castView(view, R.id.clear_iv, "field 'clearIv'");
    // The debouncing listener suppresses clicks that follow one another too quickly before they
    // reach onViewClicked, which also has its own fast-click guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.filter_cb, "field 'filterCb'");
    target.filterCb = finder.castView(view, R.id.filter_cb, "field 'filterCb'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.search_ls, "field 'searchLs'");
    target.searchLs = finder.castView(view, R.id.search_ls, "field 'searchLs'");
    view = finder.findRequiredView(source, R.id.notice_tv, "field 'noticeTv'");
    target.noticeTv = finder.castView(view, R.id.notice_tv, "field 'noticeTv'");
  }

  @Override public void unbind(T target) {
    target.keywordEt = null;
    target.clearIv = null;
    target.filterCb = null;
    target.titleBar = null;
    target.searchLs = null;
    target.noticeTv = null;
  }
}
