/*
 * Popup that asks for an amount on an on-screen number keyboard and returns it to the caller. When
 * the keyboard reports done, the text of amountTv is converted to a BigDecimal and sent back as
 * the amount extra with RESULT_OK. The cancel button returns RESULT_CANCELED. Empty text or a
 * failed conversion shows a toast and keeps the popup open.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;

import java.math.BigDecimal;

import app.data.CurrencySymbols;

public class PopBlindHandover extends PopBaseActivity {

    @OnClick({R.id.cancel_btn})
    public void onClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.symbol_tv)
    TextView symbolTv;
    @Bind(R.id.price_ll)
    LinearLayout priceLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_blind_handover_new);

        // Binding must follow setContentView, since the views are looked up in the content just
        // set.
        ButterKnife.bind(this);
        initPopWindow();

        symbolTv.setText(CurrencySymbols.symbol);
        priceLl.setSelected(true);
        amountTv.setActivated(true);

        final NumberKeyboardFragment numberKeyboardFragment = NumberKeyboardFragment.newInstance();
        addFragment(numberKeyboardFragment, R.id.keyboard_fl, false);
        // The listener and the input view are set after the fragment is added. The input view is
        // amountTv, whose text the done handler reads.
        numberKeyboardFragment.setInputListener(new NumberKeyboardFragment.KeyboardInputListener() {
            @Override
            public void onInputDone(String barcode) {
                String amoutResult = amountTv.getText().toString();
                if (StringUtil.isEmpty(amoutResult)) {
                    showToast(R.string.input_first);
                } else {
                    try {
                        BigDecimal amount = NumberUtil2.toBigDecimal(amoutResult);
                        Intent resultIntent = new Intent();
                        // BigDecimal is Serializable, so it travels in the result intent as is.
                        resultIntent.putExtra("amount", amount);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.money_error);
                    }
                }
            }
        });
        numberKeyboardFragment.setInputView(amountTv);
    }
}
