/*
 * Shows a pop-up where the gift quantity for one product is entered on an embedded number keyboard
 * and returned to the caller. onCreate reads the Product from the intent, shows its name and
 * current quantity, then attaches the keyboard to the quantity field. Confirming stores the parsed
 * quantity on the product and finishes with RESULT_OK, while the close button finishes with
 * RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountFormatter;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

import me.grantland.widget.AutofitTextView;

public class PopProductGiftActivity extends PopBaseActivity {

    @Bind(R.id.name_tv)
    AutofitTextView nameTv;
    @Bind(R.id.close_ib)
    ImageButton closeIb;
    @Bind(R.id.gift_qty_tv)
    TextView giftQtyTv;
    @Bind(R.id.gift_qty_ll)
    LinearLayout giftQtyLl;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.root_rl)
    LinearLayout rootRl;

    private Product product;
    private SdkProduct sdkProduct;
    private NumberKeyboardFragment keyboard;

    @Override
    protected boolean onDefaultAction() {
        // Simulates a click on the quantity text before the base default action runs.
        giftQtyTv.performClick();
        return super.onDefaultAction();
    }

    @OnClick({R.id.close_ib, R.id.gift_qty_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gift_qty_ll:
                // Only marks the row as selected; nothing here clears it, and the keyboard stays
                // bound to the quantity field set in onCreate.
                giftQtyLl.setSelected(true);
                break;
            case R.id.close_ib:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_product_gift);
        ButterKnife.bind(this);

        product = (Product) getIntent().getSerializableExtra("product");
        // A missing product closes the screen at once, before sdkProduct or the views are used.
        if (product == null) {
            showToast(R.string.product_not_exist);
            finish();
            return;
        }

        sdkProduct = product.getSdkProduct();

        refreshContent();

        keyboard = NumberKeyboardFragment.newInstance();
        addFragment(keyboard, R.id.keyboard_fl, false);
        keyboard.setInputView(giftQtyTv);
        keyboard.setInputListener(new NumberKeyboardFragment.KeyboardInputListener() {
            @Override
            public void onConfirm(String cacheStr) {
                Intent data = new Intent();
                // The quantity is parsed from the displayed text rather than from cacheStr, and
                // the whole product, carrying its new qty, goes back in the result.
                BigDecimal qty = AmountFormatter.parse(giftQtyTv.getText().toString());
                product.setQty(qty);
                data.putExtra("product", product);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void refreshContent() {
        String displayName = sdkProduct.getName();
        nameTv.setText(displayName);

        BigDecimal qty = product.getQty();
        // A product with no qty yet shows 0 instead of an empty field.
        if (qty != null) {
            giftQtyTv.setText(AmountFormatter.format(qty));
        } else {
            giftQtyTv.setText("0");
        }
        // Marking the field activated gives it its active look from the start, because it is the
        // keyboard's only target.
        giftQtyTv.setActivated(true);
    }
}
