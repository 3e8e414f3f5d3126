/*
 * Popup for selling an item that has no barcode: the cashier types a price on a number keyboard,
 * and the popup returns a one-unit Product built from it. When the keyboard reports done, empty
 * text or a zero price shows a toast and keeps the popup open. Otherwise a new SdkProduct is built
 * with a fresh uid, the no-code name, an empty barcode and every price set to the entered value.
 * It is wrapped in a Product flagged as no-code and sent back as the product extra with RESULT_OK.
 * Cancel returns RESULT_CANCELED.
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
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

import app.data.CurrencySymbols;

public class PopNoCodeProduct extends PopBaseActivity {

    @OnClick({R.id.cancel_btn})
    public void onClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Bind(R.id.price_tv)
    TextView priceTv;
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
        setContentView(R.layout.activity_no_code_product);

        ButterKnife.bind(this);
        initPopWindow();

        symbolTv.setText(CurrencySymbols.symbol);
        priceLl.setSelected(true);
        priceTv.setActivated(true);

        final NumberKeyboardFragment fragment = NumberKeyboardFragment.newInstance();
        addFragment(fragment, R.id.keyboard_fl, false);
        fragment.setInputListener(new NumberKeyboardFragment.KeyboardInputListener() {
            @Override
            public void onInputDone(String barcode) {
                String priceResult = priceTv.getText().toString();
                if (StringUtil.isEmpty(priceResult)) {
                    showToast(R.string.input_first);
                } else {
                    try {
                        BigDecimal price = NumberUtil2.toBigDecimal(priceResult);
                        // compareTo ignores scale, so 0, 0.0 and 0.00 are all rejected; equals
                        // would not treat 0.00 as equal to BigDecimal.ZERO.
                        if (price.compareTo(BigDecimal.ZERO) == 0) {
                            showToast(R.string.no_code_product_not_free);
                            return;
                        }

                        // A new uid from NumberUtil2.generateUid is taken on every confirmation,
                        // so each no-code item gets its own SdkProduct.
                        SdkProduct sdkProduct = new SdkProduct(NumberUtil2.generateUid());
                        sdkProduct.setName(getString(R.string.no_code_product));
                        // All four prices take the entered value; entering 8.50 sets the sell,
                        // sell2, buy and customer prices to 8.50.
                        sdkProduct.setSellPrice(price);
                        sdkProduct.setSellPrice2(price);
                        sdkProduct.setBuyPrice(price);
                        sdkProduct.setCustomerPrice(price);
                        sdkProduct.setBarcode("");
                        sdkProduct.setIsPoint(0);
                        // A stock of one matches the quantity of one given to the Product below.
                        sdkProduct.setStock(BigDecimal.ONE);
                        Product product = new Product(sdkProduct, BigDecimal.ONE);
                        product.setIsNoCode(true);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("product", product);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.price_error);
                    }
                }
            }
        });
        fragment.setInputView(priceTv);
    }
}
