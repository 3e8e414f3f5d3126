/*
 * Popup editor for one product's manual discount: the cashier types either a percentage or a price
 * after discount on a shared number keyboard, and the other field is recomputed. The Product
 * arrives serialized in the "product" extra, and onCreate wires two text watchers, attaches the
 * keyboard fragment and shows the current values. When the keyboard action fires, the discount is
 * checked against the logged-in cashier's lowest discount and lowest price limits. Values that
 * pass, or that an AuthDialogFragment approves, are written onto the Product, which is returned as
 * the "product" result extra.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import logging.Logger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.navigation.ResourceUtil;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

public class PopProductDiscountActivity extends PopBaseActivity {
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.price_after_discount_tv)
    TextView priceAfterDiscountTv;
    @Bind(R.id.price_after_discount_ll)
    LinearLayout priceAfterDiscountLl;
    @Bind(R.id.discount_percent_tv)
    TextView discountPercentTv;
    @Bind(R.id.discount_percent_ll)
    LinearLayout discountPercentLl;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.root_rl)
    LinearLayout rootRl;
    @Bind(R.id.price_symbol_tv)
    TextView priceSymbolTv;
    @Bind(R.id.discount_symbol_tv)
    TextView discountSymbolTv;
    @Bind(R.id.original_price_tv)
    TextView originalPriceTv;
    @Bind(R.id.price_ll)
    LinearLayout priceLl;
    @Bind(R.id.discount_ll)
    LinearLayout discountLl;

    Product product;
    /**
     * 0 while the percent field receives keyboard input, 1 while the price field does; it is
     * stored on the Product together with the discount.
     */
    int discountType;
    /**
     * The cashier's minimum percent, possibly lowered in onCreate; null skips the percent check
     * entirely.
     */
    Integer lowestDiscount;
    /**
     * The cashier's limit, compared with the amount taken off the original amount; it is ignored
     * when null or not positive.
     */
    BigDecimal lowestPrice;

    private SdkProduct sdkProduct;
    /**
     * Discount as a percent, where 100 means full price; onCreate replaces this default with the
     * product's stored manual discount.
     */
    BigDecimal discount = NumberUtil2.HUNDRED;

    private NumberKeyboardFragment keyboardFragment;
    private boolean keyboardVisible = true;

    @OnClick({R.id.cancel_btn, R.id.discount_percent_ll, R.id.price_after_discount_ll})
    public void onClick(View view) {
        // Selecting a field activates its text and symbol, deactivates the other pair, records the
        // discount type and points the keyboard at that TextView, so keystrokes land there.
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            // 0 is Activity.RESULT_CANCELED; no product is returned.
            setResult(0);
            finish();
        } else if (id == R.id.discount_percent_ll) {
            priceAfterDiscountTv.setActivated(false);
            priceSymbolTv.setActivated(false);

            discountPercentTv.setActivated(true);
            discountSymbolTv.setActivated(true);

            discountType = 0;
            keyboardFragment.setInputView(discountPercentTv);
        } else if (id == R.id.price_after_discount_ll) {
            discountPercentTv.setActivated(false);
            discountSymbolTv.setActivated(false);

            priceAfterDiscountTv.setActivated(true);
            priceSymbolTv.setActivated(true);

            discountType = 1;
            keyboardFragment.setInputView(priceAfterDiscountTv);
        }
    }

    /**
     * 按当前折扣方式重新选中对应的输入框
     */
    @Override
    protected boolean onFocusSwitch() {
        // performClick goes through onClick, so the activation state and keyboard target are set
        // exactly as on a tap.
        if (discountType == 1) {
            priceAfterDiscountLl.performClick();
        } else {
            discountPercentLl.performClick();
        }

        return super.onFocusSwitch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.transparent));
        setContentView(R.layout.dialog_product_discount);
        ButterKnife.bind(this);
        initPopupWindow();

        // A missing product ends the popup with a toast; the return keeps the rest of onCreate
        // from using it.
        product = (Product) getIntent().getSerializableExtra("product");
        if (product == null) {
            showToast(R.string.product_not_exist);
            finish();
            return;
        }

        // Seeds the editor from the product, so reopening shows its last manual discount and mode.
        discount = product.getManualDiscount();
        sdkProduct = product.getSdkProduct();
        discountType = product.getManualDiacountType();

        priceAfterDiscountTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                TextView focus = keyboardFragment.getInputView();
                // Recomputes only when this field is the keyboard's input, so text set by code on
                // an unfocused field is ignored.
                if (focus == priceAfterDiscountTv) {
                    String priceStr = s.toString();
                    BigDecimal price = NumberUtil2.parse(priceStr);

                    updateDiscountFromPrice(price);
                }
            }
        });

        discountPercentTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                TextView focus = keyboardFragment.getInputView();
                // This guard keeps the percent text written by updateDiscountFromPrice from firing
                // applyDiscount back onto the price field.
                if (focus == discountPercentTv) {
                    String discountStr = s.toString();
                    // Clearing the field means no discount: 100 percent.
                    if (StringUtil.isNullOrEmpty(discountStr)) {
                        discount = NumberUtil2.HUNDRED;
                    } else {
                        discount = NumberUtil2.parse(discountStr);
                    }

                    discount = ClickUtil.normalize(discount);
                    applyDiscount(discount);
                }
            }
        });


        // Must exist before refreshDisplay below, since the text that call sets fires both
        // watchers, and each watcher calls keyboardFragment.getInputView().
        keyboardFragment = NumberKeyboardFragment.newInstance();
        addFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setKeyboardInputListener(new NumberKeyboardFragment.KeyboardInputListener() {
            @Override
            public void onAction(String action) {
                Logger.debug("PopProductDiscountActivity onAction discount = " + String.valueOf(discount));
                // With lowestDiscount 90 and discount 85, 90 > 85, so a warning toast appears and
                // an auth dialog must approve the value before the product is returned; onFail
                // leaves the popup open.
                if ((lowestDiscount != null) && (new BigDecimal(lowestDiscount).compareTo(discount) > 0)) {
                    showToastText(getString(R.string.lowest_discount_warning, lowestDiscount + "", NumberUtil2.format(discount)));
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222222L);
                    authDialogFragment.setAuthValue(discount);
                    authDialogFragment.setAuthResultListener(new AuthDialogFragment.AuthResultListener() {
                        @Override
                        public void onSuccess() {
                            Intent intent = new Intent();
                            product.setManualDiacountType(discountType);
                            product.setManualDiscount(discount);
                            intent.putExtra("product", product);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                    authDialogFragment.showOn(PopProductDiscountActivity.this);
                } else {
                    // Reached only when the percent check passed; the reduction is original amount
                    // minus typed price. Original 100 with price 70 gives 30, and lowestPrice 20
                    // is below 30, so approval is asked and the return skips the direct result.
                    if ((lowestPrice != null) && (lowestPrice.compareTo(BigDecimal.ZERO) > 0)) {
                        BigDecimal thisPrice = NumberUtil2.parse(priceAfterDiscountTv.getText().toString());
                        BigDecimal thisDiscount = product.getOriginalAmount().subtract(thisPrice);
                        if (lowestPrice.compareTo(thisDiscount) < 0) {
                            showToastText(getString(R.string.lowest_price_warning, lowestPrice.toString(), NumberUtil2.format(thisDiscount)));
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222223L);
                            authDialogFragment.setAuthValue(thisDiscount);
                            authDialogFragment.setAuthResultListener(new AuthDialogFragment.AuthResultListener() {
                                @Override
                                public void onSuccess() {
                                    Intent intent = new Intent();
                                    product.setManualDiacountType(discountType);
                                    product.setManualDiscount(discount);
                                    intent.putExtra("product", product);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                            authDialogFragment.showOn(PopProductDiscountActivity.this);

                            return;
                        }
                    }

                    // Within both limits, the discount and its type are written onto the product
                    // and returned immediately.
                    Intent intent = new Intent();
                    product.setManualDiacountType(discountType);
                    product.setManualDiscount(discount);
                    intent.putExtra("product", product);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        // The original price is the SdkProduct sell price, the base that both the percent and the
        // price-after-discount conversions use.
        originalPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(product.getSdkProduct().getSellPrice()));

        priceSymbolTv.setText(CurrencySymbols.symbol);

        refreshDisplay();

        // If the product already carries a discount below the cashier's limit, the limit drops to
        // that discount minus 0.5, truncated: discount 85 with limit 90 gives 84.5, so 84, and the
        // existing 85 passes unchallenged.
        lowestDiscount = SessionState.cashierData.getLoginCashier().getLowestDiscount();
        if (lowestDiscount != null) {
            if (new BigDecimal(lowestDiscount).compareTo(discount) > 0) {
                BigDecimal disLim = discount.subtract(new BigDecimal("0.5"));
                lowestDiscount = disLim.intValue();
            }
        }

        // Read after refreshDisplay; it is only used when the keyboard action fires.
        lowestPrice = SessionState.cashierData.getLoginCashier().getLowestPrice();
    }

    /**
     * Price 8 on sell price 10 gives 8 × 100 / 10 = 80.000000000 (scale 9, half up). The percent
     * field shows the normalized value, while the strike-through check gets the raw one.
     */
    private void updateDiscountFromPrice(BigDecimal price) {
        discount = price.multiply(NumberUtil2.HUNDRED).divide(product.getSdkProduct().getSellPrice(), 9, BigDecimal.ROUND_HALF_UP);
        discountPercentTv.setText(NumberUtil2.format(ClickUtil.normalize(discount)));
        updateOriginalPriceLine(discount);
    }

    /**
     * 刷新折扣后的价格与折扣
     */
    protected void refreshDisplay() {
        // The price comes from the product's stored manual discount and the percent text from the
        // discount field; onCreate sets both from the same value.
        BigDecimal discountedPrice = sdkProduct.getSellPrice().multiply(product.getManualDiscount()).divide(NumberUtil2.HUNDRED, 9, BigDecimal.ROUND_HALF_UP);
        priceAfterDiscountTv.setText(NumberUtil2.format(discountedPrice));

        discountPercentTv.setText(NumberUtil2.format(ClickUtil.normalize(discount)));
    }

    private void applyDiscount(BigDecimal discount) {
        // Sell price 25 at discount 80 gives 2000 / 100 = 20.000000000 shown as the price after
        // discount.
        BigDecimal multiplyResult = product.getSdkProduct().getSellPrice().multiply(discount);
        BigDecimal discountedPrice = multiplyResult.divide(NumberUtil2.HUNDRED, 9, BigDecimal.ROUND_HALF_UP);
        priceAfterDiscountTv.setText(NumberUtil2.format(discountedPrice));
        updateOriginalPriceLine(discount);
    }

    private void updateOriginalPriceLine(BigDecimal discount) {
        Logger.debug("setOriginalPriceLine discount = " + discount);
        // compareTo ignores scale, so 100.000000000 counts as 100 and removes the strike-through;
        // any other discount strikes out the original price.
        if (discount.compareTo(NumberUtil2.HUNDRED) != 0) {
            originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            originalPriceTv.getPaint().setFlags(0);
        }
    }
}
