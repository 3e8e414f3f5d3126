/*
 * Generated ButterKnife binder for CommWebActivity's web view, loading overlay, title bar, back
 * icon and title text. bind looks up each view by id in the source and casts it into the
 * activity's package-private field. findRequiredView throws if an id is absent from the layout, so
 * all five views must exist. unbind nulls the same five fields so the activity no longer holds
 * views after teardown.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import com.tencent.smtt.sdk.WebView;

public class CommWebActivity$$ViewBinder<T extends CommWebActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Must run after setContentView, because the finder searches the already inflated hierarchy of
     * source.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        Object object;

        object = finder.findRequiredView(source, R.id.webview, "field 'webview'");
        target.webview = finder.castView((View) object, R.id.webview, "field 'webview'");

        object = finder.findRequiredView(source, R.id.Rl_loading, "field 'RlLoading'");
        target.RlLoading = finder.castView((View) object, R.id.Rl_loading, "field 'RlLoading'");

        object = finder.findRequiredView(source, R.id.title_bar_rl, "field 'title_bar_rl'");
        target.title_bar_rl = finder.castView((View) object, R.id.title_bar_rl, "field 'title_bar_rl'");

        object = finder.findRequiredView(source, R.id.left_iv, "field 'left_iv'");
        target.left_iv = finder.castView((View) object, R.id.left_iv, "field 'left_iv'");

        object = finder.findRequiredView(source, R.id.title_tv, "field 'title_tv'");
        target.title_tv = finder.castView((View) object, R.id.title_tv, "field 'title_tv'");
    }

    /**
     * Must clear exactly the fields bind set; a field bound in one method but not cleared here
     * would keep its view referenced.
     */
    @Override
    public void unbind(T target) {

        target.webview = null;
        target.RlLoading = null;
        target.title_bar_rl = null;
        target.left_iv = null;
        target.title_tv = null;
    }
}
