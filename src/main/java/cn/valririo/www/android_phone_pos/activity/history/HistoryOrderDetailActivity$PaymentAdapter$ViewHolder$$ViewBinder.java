/*
 * Binds the two text views of one payment row to its holder and clears them on unbind. Lookups
 * search only within the source passed in, so amount_tv can also be used by the activity's own
 * binder.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class HistoryOrderDetailActivity$PaymentAdapter$ViewHolder$$ViewBinder<T extends HistoryOrderDetailActivity.PaymentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Both ids are required: a row layout lacking either one, or holding a view that is not a
        // TextView, throws during bind.
        target.nameTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.name_tv,"field 'nameTv'"), R.id.name_tv,"field 'nameTv'");
        target.amountTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.amount_tv,"field 'amountTv'"), R.id.amount_tv,"field 'amountTv'");
    }

    @Override
    public void unbind(T target) {
        target.nameTv = null;
        target.amountTv = null;
    }
}
