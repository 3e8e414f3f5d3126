/*
 * Prepares a price label for one product from the price-label template in settings. toPrintStrings
 * sizes the label, then takes one of two paths based on the template's spec type. On the first
 * path a text template is filled by a chain of placeholder replacements and returned as one string
 * followed by "finish". On the second a JSON list of label items has its texts filled in place;
 * these are read back through getPriceLabelItems, and toPrintStrings returns null. The remaining
 * overrides pass layout options from settings to the label printer.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.ProductBrandTable;
import labels.PriceLabelItemsProvider;
import app.printer.Printer;
import app.ticket.calc.SellingManager;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.LabelSizeUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleUtils;
import cn.valririo.www.vo.PriceLabelPrintItem;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class PriceLabelPrint extends LabelPrintJob implements PriceLabelItemsProvider {
    private Product product;
    private SdkProduct sdkProduct;

    /**
     * Stays null until fillItemTexts runs, so getPriceLabelItems has content only after
     * toPrintStrings has taken the item path.
     */
    private List<PriceLabelPrintItem> priceLabelItems = null;


    public PriceLabelPrint(LabelPrintProduct labelPrintProduct) {
        product = labelPrintProduct.getProduct();
        sdkProduct = product.getSdkProduct();

        super.uid = labelPrintProduct.getUid();
        // cnt holds the requested print number, which is separate from getCopies, which stays 1.
        super.cnt = labelPrintProduct.getPrintNum();
    }

    @Override
    public List<String> toPrintStrings(final Printer printer) {
        String templateData;
        int[] labelSize;
        SdkLabelPrintingTemplate template = SettingsLoader.priceLabelTemplate;
        // Without a template there is nothing to print, and neither path runs.
        if (template == null) {
            return null;
        } else {
            // LabelSizeUtil returns the width at index 0 and the height at index 1.
            labelSize = LabelSizeUtil.getLabelSize(template);
            labelWidth = labelSize[0];
            labelHeight = labelSize[1];
            templateData = SettingsLoader.priceLabelTemplate.getTemplateJson();
            // A spec type of 10001 selects the text path and sets printType to 1; any other value
            // uses the item list.
            if (SettingsLoader.priceLabelTemplate.getSpecType() == 10001) {
                printType = 1;
                List<String> printStrings = new LinkedList<>();

                // fillTemplate first fills quantity, unit, sell price, member price and stock
                // position. The text then passes through the shared placeholder helpers and
                // normalizeText before the product-specific replacements and wrapText.
                String content = fillTemplate(templateData);
                content = PrintPlaceholderKt.clearExtraPlaceholders(content);
                content = PrintPlaceholderKt.replaceStoreInfo(content);

                content = normalizeText(content);

                // fillPriceTemplate runs only when the device uses plain prices; it covers the
                // wholesale and special price tokens, which fillTemplate does not touch.
                if (DeviceUtil.usePlainPrices()) {
                    content = fillPriceTemplate(content);
                }

                content = PrintPlaceholderKt.replaceProductLine(this, product, content);

                content = PrintPlaceholderKt.replaceProductInfo(this, sdkProduct, content);
                content = wrapText(content);

                printStrings.add(content);
                // The "finish" entry is always the last element after the label content.
                printStrings.add("finish");

                return printStrings;
            } else {
                fillItemTexts(templateData);
                return null;
            }
        }
    }

    private String fillPriceTemplate(String content) {
        // The plain member price token is first rewritten to the multi-level token, so both forms
        // receive the same customer price in the next step.
        return content.replace("#{单价}", NumberUtil2.formatPrice(sdkProduct.getSellPrice()))
                .replace("#{会员价}","#{会员价（多级）}")
                .replace("#{会员价（多级）}", NumberUtil2.formatPrice(sdkProduct.getCustomerPrice()))
                .replace("#{批发价}",NumberUtil2.formatPrice(sdkProduct.getSellPrice2()))
                .replace("#{特价}",NumberUtil2.formatPrice(product.getSpecialPrice()));
    }

    private String fillTemplate(String content) {
        // The quantity is converted through ScaleUtils using the product's unit name before
        // formatting.
        content = content.replace("#{数量}", NumberUtil2.formatAmount(ScaleUtils.convertUnitAmount(product.getProductUnitName(), product.getQty(), true)));

        String unitName = null;
        // A weighted product uses the configured label unit when priceLabelUnitIndex is positive.
        // Otherwise, and for every non-weighted product, the base unit is used, and a null unit
        // becomes empty text.
        if (sdkProduct.isWeighting()) {
            if (SettingsLoader.priceLabelUnitIndex > 0) {
                unitName = SettingsLoader.priceLabelUnit;
            } else {
                unitName = sdkProduct.getBaseUnitName();
            }
        } else {
            unitName = sdkProduct.getBaseUnitName();
        }

        content = content.replace("#{单位}", unitName == null ? "" : unitName);

        String sellPriceText = NumberUtil2.formatPrice(sdkProduct.getSellPrice());
        // A weighted product replaces the formatPrice text with a scale-converted amount for its
        // base unit with trailing zeros stripped; both sell price tokens then receive the same
        // text.
        if (sdkProduct.isWeighting()) {
            sellPriceText = NumberUtil2.stripZeros(ScaleUtils.convertScaleAmount(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString();
        }
        content = content.replace("#{售价}", sellPriceText).replace("#{单价}", sellPriceText);

        String customerPriceText = NumberUtil2.formatPrice(sdkProduct.getCustomerPrice());
        if (sdkProduct.isWeighting()) {
            customerPriceText = NumberUtil2.stripZeros(ScaleUtils.convertScaleAmount(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice())).toString();
        }
        content = content.replace("#{会员价（多级）}", customerPriceText).replace("#{会员价}", customerPriceText);

        // String.replace throws NullPointerException on a null replacement, so a null stock
        // position becomes empty text.
        String stockPosition = sdkProduct.getStockPosition();
        return content.replace("#{库位}", stockPosition == null ? "" : stockPosition);
    }


    private void fillItemTexts(String templateData) {
        Type listType = new TypeToken<List<PriceLabelPrintItem>>() {
        }.getType();
        // Gson parses the template JSON into the item list using the TypeToken's generic type. The
        // same list is kept as priceLabelItems, so the texts set below are what getPriceLabelItems
        // returns.
        List<PriceLabelPrintItem> labelPrintItems = GsonUtil.getGson().fromJson(templateData, listType);
        priceLabelItems = labelPrintItems;
        for (PriceLabelPrintItem item : labelPrintItems) {
            // Items without a key, and keys not matched below, keep whatever text came from the
            // template.
            if (item.getKey() == null) {
                continue;
            }
            switch (item.getKey()) {
                case "artNo":
                    item.setText(sdkProduct.getAttribute4());
                    break;

                case "barcode":
                    // The barcode text is wrapped in BR### and ### markers rather than printed as
                    // bare digits.
                    item.setText("BR###" + sdkProduct.getBarcode() + "###");
                    break;

                case "customerPrice":
                    String resultSell = NumberUtil2.formatPrice(sdkProduct.getCustomerPrice());
                    // Weighted products get the scale-converted customer price, the same as in
                    // fillTemplate.
                    if (sdkProduct.isWeighting()) {
                        resultSell = NumberUtil2.stripZeros(ScaleUtils.convertScaleAmount(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice())).toString();
                    }

                    item.setText(resultSell);
                    break;

                case "productBrand":
                    String brandName = "";
                    // A positive brand uid is looked up directly and the first match is used; a
                    // null or non-positive uid falls back to the brand linked to the product uid;
                    // with no match the text stays empty.
                    if (sdkProduct.getBrandUid() != null && sdkProduct.getBrandUid() > 0) {
                        List<SdkProductBrand> brands = ProductBrandTable.getInstance().query("uid=?", new String[]{sdkProduct.getBrandUid() + ""});
                        if (brands.size() > 0) {
                            brandName = brands.get(0).getName();
                        }
                    } else {
                        SdkProductBrand sdkProductBrand = ProductBrandTable.getInstance().queryByProductUid(sdkProduct.getUid());
                        if (sdkProductBrand != null) {
                            brandName = sdkProductBrand.getName();
                        }
                    }
                    item.setText(brandName);
                    break;


                case "description":
                    item.setText(sdkProduct.getDescription());
                    break;

                case "printeDate":
                    item.setText(DateUtil2.todayDate());
                    break;

                case "productionDate":
                    item.setText(sdkProduct.getProductionDate());
                    break;

                case "shelfLife":
                    item.setText(sdkProduct.getShelfLife() + "");
                    break;

                case "productName":
                    item.setText(sdkProduct.getName());
                    break;

                case "sellPrice":
                    String resultCostPrice = NumberUtil2.formatPrice(sdkProduct.getSellPrice());
                    if (sdkProduct.isWeighting()) {
                        resultCostPrice = NumberUtil2.stripZeros(ScaleUtils.convertScaleAmount(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString();
                    }

                    item.setText(resultCostPrice);
                    break;

                case "specialPrice":
                    BigDecimal specialPrice = product.getSpecialPrice();
                    // A missing special price gives empty text instead of a formatted value.
                    if (specialPrice == null) {
                        item.setText("");
                    } else {
                        item.setText(NumberUtil2.formatPrice(specialPrice).toString());
                    }
                    break;

                case "supplier":
                    item.setText(sdkProduct.getSdkSupplier() != null ? sdkProduct.getSdkSupplier().getName() : "");
                    break;

                case "unit":
                    // This follows the same unit rule as fillTemplate, but a null base unit is
                    // passed through instead of becoming empty text.
                    if (sdkProduct.isWeighting()) {
                        if (SettingsLoader.priceLabelUnitIndex > 0) {
                            item.setText(SettingsLoader.priceLabelUnit);
                        } else {
                            item.setText(sdkProduct.getBaseUnitName());
                        }
                    } else {
                        item.setText(sdkProduct.getBaseUnitName());
                    }

                    break;

                case "attr1":
                    item.setText(sdkProduct.getAttribute1());
                    break;
                case "attr2":
                    item.setText(sdkProduct.getAttribute2());
                    break;
                case "attr3":
                    item.setText(sdkProduct.getAttribute3());
                    break;

                case "specifications":
                    item.setText(SellingManager.getPlainAttribute(sdkProduct));
                    break;

                case "storeName":
                    String name = "";
                    SdkUser user = SessionState.sdkUser;
                    if (user != null) {
                        name = user.getCompany();
                    }
                    // A null or empty company leaves the item's template text unchanged, because
                    // the break skips setText.
                    if (TextUtils.isEmpty(name)) {
                        break;
                    }
                    item.setText(name);
                    break;
            }
        }
    }


    @Override
    @NonNull
    public List<PriceLabelPrintItem> getPriceLabelItems() {
        // Returns null until toPrintStrings has taken the item path.
        return priceLabelItems;
    }

    @Override
    public boolean isCentered() {
        return SettingsLoader.priceLabelCentered;
    }

    @Override
    public boolean isAutoCut() {
        return SettingsLoader.priceLabelAutoCut;
    }

    @Override
    public int getFontSize() {
        return SettingsLoader.priceLabelFontSize;
    }

    @Override
    public int getLineSpacing() {
        return SettingsLoader.priceLabelLineSpacing;
    }

    @Override
    public boolean skipWhenNullOrEmpty() {
        // Returning false means empty or null item texts are not skipped for this label.
        return false;
    }

    @Override
    public int getCopies() {
        return 1;
    }

    @Override
    public int getTopMargin() {
        return SettingsLoader.priceLabelTopMargin;
    }
}
