/*
 * Wires the recommend popup's layout views into the activity's fields on bind and clears those
 * fields on unbind. bind looks up each view by resource id through the ButterKnife finder, casts
 * it to the field's type and stores it on the target. The close and choose views also get a click
 * listener that forwards to the target's onClick. unbind nulls the same fourteen fields so the
 * activity no longer holds view references after it is unbound.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class HysRecommendActivity$$ViewBinder<T extends HysRecommendActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws when an id is not found in source, so every id bound here must exist
     * in the activity's layout. The description strings name the field, and the method where one
     * exists, for that failure message.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The same view reference is reused for the listener below, so the cast field and the
        // click listener both belong to one widget.
        view = finder.findRequiredView(source, R.id.close_tv, "field 'close_tv' and method 'onClick'");
        target.close_tv = finder.castView(view, R.id.close_tv, "field 'close_tv'");
        // DebouncingOnClickListener swallows clicks that follow each other in quick succession, so
        // a rapid double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.amountTv = finder.castView((View) finder.findRequiredView(source, R.id.tv_total_amount, "field 'amountTv'"), R.id.tv_total_amount, "field 'amountTv'");
        // Like close_tv, this view is both stored in a field and given a listener, so it is found
        // once into the shared local and reused for both.
        view = (View) finder.findRequiredView(source, R.id.choose_tv, "field 'chooseTv' and method 'onClick'");
        target.chooseTv = finder.castView(view, R.id.choose_tv, "field 'chooseTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvDelivery = finder.castView((View) finder.findRequiredView(source, R.id.tv_delivery, "field 'tvDelivery'"), R.id.tv_delivery, "field 'tvDelivery'");
        target.llDelivery = finder.castView((View) finder.findRequiredView(source, R.id.ll_delivery, "field 'llDelivery'"), R.id.ll_delivery, "field 'llDelivery'");
        target.deliveryTypeCb = finder.castView((View) finder.findRequiredView(source, R.id.cb_delivery_type, "field 'deliveryTypeCb'"), R.id.cb_delivery_type, "field 'deliveryTypeCb'");
        target.recommendRv = finder.castView((View) finder.findRequiredView(source, R.id.recommend_rv, "field 'recommendRv'"), R.id.recommend_rv, "field 'recommendRv'");
        target.deliveryLeftTv = finder.castView((View) finder.findRequiredView(source, R.id.tv_delivery_type_left, "field 'deliveryLeftTv'"), R.id.tv_delivery_type_left, "field 'deliveryLeftTv'");
        target.deliveryRightTv = finder.castView((View) finder.findRequiredView(source, R.id.tv_delivery_type_right, "field 'deliveryRightTv'"), R.id.tv_delivery_type_right, "field 'deliveryRightTv'");
        target.recommendTv = finder.castView((View) finder.findRequiredView(source, R.id.tv_recommend, "field 'recommendTv'"), R.id.tv_recommend, "field 'recommendTv'");
        target.takeOutCost = finder.castView((View) finder.findRequiredView(source, R.id.tv_takeout_cost, "field 'takeOutCost'"), R.id.tv_takeout_cost, "field 'takeOutCost'");
        target.llRecommend = finder.castView((View) finder.findRequiredView(source, R.id.ll_recommend, "field 'llRecommend'"), R.id.ll_recommend, "field 'llRecommend'");
        target.llDinner = finder.castView((View) finder.findRequiredView(source, R.id.ll_dinner, "field 'llDinner'"), R.id.ll_dinner, "field 'llDinner'");
        target.deliveryFl = finder.castView((View) finder.findRequiredView(source, R.id.delivery_fl, "field 'deliveryFl'"), R.id.delivery_fl, "field 'deliveryFl'");
    }

    /**
     * unbind must mirror bind: each field assigned there is nulled here, so a binding added to
     * bind needs a matching line here.
     */
    @Override
    public void unbind(T target) {
        target.close_tv = null;
        target.amountTv = null;
        target.chooseTv = null;
        target.tvDelivery = null;
        target.llDelivery = null;
        target.deliveryTypeCb = null;
        target.recommendRv = null;
        target.deliveryLeftTv = null;
        target.deliveryRightTv = null;
        target.recommendTv = null;
        target.takeOutCost = null;
        target.llRecommend = null;
        target.llDinner = null;
        target.deliveryFl = null;
    }
}
