/*
 * Wires PopProductTagsActivity's views to its fields. bind looks up each of thirteen ids in the
 * inflated layout, casts the view to the field's type and stores it on the target. For the five
 * clickable ones (close, subtract, quantity field, add, choose) it also attaches a listener that
 * forwards to target.onClick, which switches on the view id. unbind nulls every field so the
 * activity no longer references its views. ButterKnife.bind(this) in the activity's onCreate runs
 * bind after setContentView.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import com.android.volley.toolbox.NetworkImageView;

import me.grantland.widget.AutofitTextView;

public class PopProductTagsActivity$$ViewBinder<T extends PopProductTagsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each listener is attached right after its own
        // lookup and before view is reassigned, so it lands on the intended view.
        View view;
        // findRequiredView throws with this field description when the id is not in the layout, so
        // a layout lacking any of these ids fails inside bind.
        view = finder.findRequiredView(source, R.id.img, "field 'image'");
        // castView likewise reports the field description when the found view is not of the
        // expected type.
        target.image = (NetworkImageView) finder.castView(view, R.id.img, "field 'image'");
        view = finder.findRequiredView(source, R.id.out_of_store_iv, "field 'outOfStoreIv'");
        target.outOfStoreIv = (ImageView) finder.castView(view, R.id.out_of_store_iv, "field 'outOfStoreIv'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = (AutofitTextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onClick'");
        target.closeIv = (ImageView) finder.castView(view, R.id.close_iv, "field 'closeIv'");
        // DebouncingOnClickListener drops further clicks that arrive before the current one has
        // been handled, across all debounced listeners, so a quick double tap reaches onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'");
        target.currentPriceTv = (TextView) finder.castView(view, R.id.current_price_tv, "field 'currentPriceTv'");
        view = finder.findRequiredView(source, R.id.old_price_tv, "field 'oldPriceTv'");
        target.oldPriceTv = (TextView) finder.castView(view, R.id.old_price_tv, "field 'oldPriceTv'");
        view = finder.findRequiredView(source, R.id.subtract_iv, "field 'subtractIv' and method 'onClick'");
        target.subtractIv = (ImageView) finder.castView(view, R.id.subtract_iv, "field 'subtractIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The quantity field also takes clicks; onClick uses that tap to switch the field from
        // no-input mode to decimal entry and show the keyboard.
        view = finder.findRequiredView(source, R.id.qty_et, "field 'qtyEt' and method 'onClick'");
        target.qtyEt = (EditText) finder.castView(view, R.id.qty_et, "field 'qtyEt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onClick'");
        target.addIv = (ImageView) finder.castView(view, R.id.add_iv, "field 'addIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.tag_rcv, "field 'tagRcv'");
        target.tagRcv = (RecyclerView) finder.castView(view, R.id.tag_rcv, "field 'tagRcv'");
        view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
        target.amountTv = (TextView) finder.castView(view, R.id.amount_tv, "field 'amountTv'");
        view = finder.findRequiredView(source, R.id.caculate_tv, "field 'caculateTv'");
        target.caculateTv = (TextView) finder.castView(view, R.id.caculate_tv, "field 'caculateTv'");
        view = finder.findRequiredView(source, R.id.choose_btn, "field 'chooseBtn' and method 'onClick'");
        target.chooseBtn = (Button) finder.castView(view, R.id.choose_btn, "field 'chooseBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    /**
     * Clears every field set in bind, including those without listeners; the listeners themselves
     * stay attached to the views.
     */
    @Override
    public void unbind(T target) {
        target.image = null;
        target.outOfStoreIv = null;
        target.nameTv = null;
        target.closeIv = null;
        target.currentPriceTv = null;
        target.oldPriceTv = null;
        target.subtractIv = null;
        target.qtyEt = null;
        target.addIv = null;
        target.tagRcv = null;
        target.amountTv = null;
        target.caculateTv = null;
        target.chooseBtn = null;
    }
}
