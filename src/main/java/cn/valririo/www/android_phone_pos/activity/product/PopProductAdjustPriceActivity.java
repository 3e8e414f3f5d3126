/*
 * Shows a pop-up where the adjusted price and, for some products, a customer price of one product
 * are edited on an embedded number keyboard, then returns the edited product to the caller.
 * onCreate reads the Product from the launching intent, fills the header (image, name, stock, sell
 * price, unit, buy price) and seeds both input fields. It then attaches the keyboard to the
 * adjusted price field. Tapping a price row moves keyboard input to that row's text view.
 * Confirming writes both values back into the product and finishes with RESULT_OK, while the close
 * button finishes with RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import logging.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountFormatter;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductUnit;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.List;

import api2.ApiConfig;
import app.data.CurrencySymbols;
import app.data.SessionState;
import app.db.ProductImageDao;
import app.navigation.ResourceUtil;

public class PopProductAdjustPriceActivity extends PopBaseActivity {
    @Bind(R.id.customer_price_fl)
    FrameLayout customerPriceFl;
    @Bind(R.id.customer_price_tv)
    TextView customerPriceTv;
    @Bind(R.id.img)
    NetworkImageView img;
    @Bind(R.id.name_tv)
    TextView nameTv;
    @Bind(R.id.stock_tv)
    TextView stockTv;
    @Bind(R.id.price_tv)
    TextView priceTv;
    @Bind(R.id.unit_tv)
    TextView unitTv;
    @Bind(R.id.buyPrice_ll)
    LinearLayout buyPriceLl;
    @Bind(R.id.buyPrice_tv)
    TextView buyPriceTv;
    @Bind(R.id.adjust_price_fl)
    FrameLayout adjustPriceFl;
    @Bind(R.id.adjust_price_tv)
    TextView adjustPriceTv;
    @Bind(R.id.line_v)
    View lineV;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;


    /**
     * Product received through the intent; its qty field carries the adjusted price into and out
     * of this screen.
     */
    private Product product;
    private SdkProduct sdkProduct;
    /**
     * Created in onCreate after the views are filled, and onClick uses it to switch the input
     * target.
     */
    private NumberKeyboardFragment keyboard;
    private final int noSelectionValue = -1000;

    @OnClick({R.id.close_ib, R.id.adjust_price_fl, R.id.customer_price_fl})
    public void onClick(View view) {
        // Both price rows call clearSelection first so that only one row looks selected at a time,
        // and the keyboard then types into that row's text view.
        switch (view.getId()) {
            case R.id.adjust_price_fl:
                clearSelection();
                adjustPriceFl.setActivated(true);
                adjustPriceFl.setSelected(true);
                keyboard.setInputView(adjustPriceTv);
                break;
            case R.id.customer_price_fl:
                clearSelection();
                customerPriceFl.setActivated(true);
                customerPriceFl.setSelected(true);
                keyboard.setInputView(customerPriceTv);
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
        setContentView(R.layout.dialog_product_adjust_price);
        // Binding has to happen before setupWindow and refreshContent, because both touch the
        // bound views.
        ButterKnife.bind(this);

        setupWindow();

        product = (Product) getIntent().getSerializableExtra("product");
        // Without a product there is nothing to show or return, so the screen closes, and the
        // early return keeps the later steps from dereferencing null.
        if (product == null) {
            showToast(R.string.product_not_exist);
            finish();
            return;
        }

        sdkProduct = product.getSdkProduct();

        refreshContent();

        showCustomerPriceRow();

        keyboard = NumberKeyboardFragment.newInstance();
        keyboard.setInputType(1);
        addFragment(keyboard, R.id.keyboard_fl, false);
        // Input starts on the adjusted price field, matching the row that showCustomerPriceRow
        // marks as selected.
        keyboard.setInputView(adjustPriceTv);
        keyboard.setInputListener(new NumberKeyboardFragment.KeyboardInputListener() {
            @Override
            public void onConfirm(String cacheStr) {
                Intent data = new Intent();
                // Values are read from the displayed text, not from the keyboard's cacheStr
                // argument.
                BigDecimal adjustPrice = AmountFormatter.parse(adjustPriceTv.getText().toString());
                BigDecimal customerPrice = null;
                // An empty customer price field leaves customerPrice null, so confirming also
                // clears any customer price already stored on the SdkProduct.
                if (!TextUtils.isEmpty(customerPriceTv.getText().toString())) {
                    customerPrice = AmountFormatter.parse(customerPriceTv.getText().toString());
                }
                // The adjusted price is stored through setQty, and refreshContent reads it back
                // with getQty to seed the field the next time this screen opens.
                product.setQty(adjustPrice);
                product.getSdkProduct().setCustomerPrice(customerPrice);
                data.putExtra("product", product);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void clearSelection() {
        adjustPriceFl.setActivated(false);
        adjustPriceFl.setSelected(false);
        customerPriceFl.setActivated(false);
        customerPriceFl.setSelected(false);
    }

    /**
     * Marks the adjusted price row as the first selection, and reveals the separator and the
     * customer price row only when getIsCustomerDiscount returns anything other than 1.
     */
    private void showCustomerPriceRow() {
        adjustPriceFl.setActivated(true);
        adjustPriceFl.setSelected(true);

        if (sdkProduct.getIsCustomerDiscount() != 1) {
            lineV.setVisibility(View.VISIBLE);
            customerPriceFl.setVisibility(View.VISIBLE);
        }
    }

    private void refreshContent() {
        loadProductImage();

        nameTv.setText(sdkProduct.getName());

        // The stock is formatted, prefixed with a space and followed by the unit-count string,
        // then placed into the adapter_stock format string.
        String stock = " " + AmountFormatter.format(sdkProduct.getStock()) + getString(R.string.cnt_jian);
        stockTv.setText(getString(R.string.adapter_stock, stock));

        // A missing sell price is shown as zero, and that zero also seeds the adjusted price field
        // below.
        BigDecimal price = BigDecimal.ZERO;
        if (sdkProduct.getSellPrice() != null) {
            price = sdkProduct.getSellPrice();
        }
        priceTv.setText(CurrencySymbols.symbol + AmountFormatter.format(price));

        String unit = getUnitName();
        if (!TextUtils.isEmpty(unit)) {
            unitTv.setText("/ " + unit);
        } else {
            unitTv.setVisibility(View.GONE);
        }

        // The buy price row is hidden when there is no buy price or when the session lacks the
        // privilege checked here.
        if (sdkProduct.getBuyPrice() == null || !SessionState.hasPrivilege(1376879633495704861L)) {
            buyPriceLl.setVisibility(View.GONE);
        } else {
            //显示入价
            buyPriceTv.setText(CurrencySymbols.symbol + AmountFormatter.format(sdkProduct.getBuyPrice()));
        }

        // A null, zero or negative qty falls back to the sell price: qty 0 with a sell price of
        // 12.5 shows 12.5, while qty 8 shows 8.
        if (product.getQty() == null || product.getQty().compareTo(BigDecimal.ZERO) <= 0) {
            //调整价格
            adjustPriceTv.setText(AmountFormatter.format(price));
        } else {
            //调整价格
            adjustPriceTv.setText(AmountFormatter.format(product.getQty()));
        }

        // Without a stored customer price the field stays empty, and onConfirm treats an empty
        // field as no customer price.
        if (sdkProduct.getCustomerPrice() != null) {
            //顾客出价
            customerPriceTv.setText(AmountFormatter.format(sdkProduct.getCustomerPrice()));
        }
    }

    private void loadProductImage() {
        // The default and error images are set before the URL so that the placeholder shows while
        // loading and when loading fails.
        SdkProductImage imageInfo = ProductImageDao.getInstance().getProductImage(product.getSdkProduct());
        img.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
        img.setErrorImageResId(ResourceUtil.getDefaultImageResId());

        String imgUrlExt = null;
        if (imageInfo != null) {
            imgUrlExt = imageInfo.getPath();
        }

        // An empty or missing path passes a null URL, which leaves the default image; otherwise
        // the path is appended to the API image prefix.
        if (StringUtil.isEmpty(imgUrlExt)) {
            img.setImageUrl(null, ManagerApp.getImageLoader());
        } else {
            String imgUrl = ApiConfig.getImageUrlPrefix() + imgUrlExt;
            img.setImageUrl(imgUrl, ManagerApp.getImageLoader());
        }
    }


    /**
     * Returns the name of the unit whose uid matches the product's productUnitUid. When that uid
     * is null or 0, or no unit matches, it falls back to getProductUnitName if the product has a
     * base unit, and otherwise to an empty string. An empty unit list returns an empty string
     * without checking the uid, and the list must not be null because size() is called on it
     * directly.
     */
    private String getUnitName() {
        List<SdkProductUnit> sdkProductUnits = sdkProduct.getSdkProductUnits();
        String unitName = "";
        if (sdkProductUnits.size() > 0) {
            Long uid = product.getProductUnitUid();
            Logger.debug("productUnitUid = " + uid);
            if (uid != null && uid != 0) {
                for (SdkProductUnit spu : sdkProductUnits) {
                    // Compares primitive longs, so uid is unboxed here rather than compared as a
                    // Long reference.
                    if (spu.getSyncProductUnit().getUid() == uid.longValue()) {
                        return spu.getSyncProductUnit().getName();
                    }
                }
            }
            if (sdkProduct.getBaseUnit() != null) {
                unitName = product.getProductUnitName();
            }
        }
        return unitName;
    }

}
