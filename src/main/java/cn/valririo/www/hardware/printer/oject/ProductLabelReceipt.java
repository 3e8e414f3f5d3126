/*
 * Produces the text for one product label from a template of #{...} placeholders. toPrintStrings
 * first replaces the shop name, scale barcode, totals, spec and weight. fillTemplate then adds the
 * auxiliary, code, package weight, expected date and line name values held by the constructor.
 * After that come store info, text normalization, and the product line and product info
 * replacements, with wrapping last. Each placeholder is looked for in the raw template, while
 * replacements apply to the text built so far. The result holds the label text followed by a
 * literal "finish" entry.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.printer.Printer;
import app.ticket.calc.SellingManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class ProductLabelReceipt extends LabelPrintJob {
    private String shopName;
    private Product product;

    private String template;
    private BigDecimal auxQuantity;
    private BigDecimal splitAuxQuantity;
    private String code;
    private BigDecimal packageWeight;
    private String expectedDate;
    private String lineName;
    private String auxUnit;

    public ProductLabelReceipt(String shopName, Product product, String template, BigDecimal auxQuantity, BigDecimal splitAuxQuantity,
                               String code, BigDecimal packageWeight, String expectedDate, String lineName, String auxUnit) {
        this.shopName = shopName;
        this.product = product;
        this.template = template;
        this.auxQuantity = auxQuantity;
        this.splitAuxQuantity = splitAuxQuantity;
        this.code = code;
        this.packageWeight = packageWeight;
        this.expectedDate = expectedDate;
        this.lineName = lineName;
        this.auxUnit = auxUnit;
    }

    /**
     * Null or empty values become empty text. code fills both the number and box-number
     * placeholders, and the split auxiliary quantity and the auxiliary unit each fill two
     * placeholder names.
     */
    private String fillTemplate(String content) {
        if (template.contains("#{辅助单位}")) {
            content = content.replace("#{辅助单位}", TextUtils.isEmpty(auxUnit) ? "" : auxUnit);
        }

        if (template.contains("#{辅助单位数量}")) {
            content = content.replace("#{辅助单位数量}", auxQuantity != null ? NumberUtil2.formatNumber(auxQuantity) : "");
        }

        if (template.contains("#{辅助分拣数量}")) {
            content = content.replace("#{辅助分拣数量}", splitAuxQuantity != null ? NumberUtil2.formatNumber(splitAuxQuantity) : "");
        }

        if (template.contains("#{编号}")) {
            content = content.replace("#{编号}", code == null ? "" : code);
        }

        if (template.contains("#{箱号}")) {
            content = content.replace("#{箱号}", code == null ? "" : code);
        }

        if (template.contains("#{员工工号}")) {
            // Staff fields read the login cashier from the session, so session cashier data must
            // be set whenever the template uses them.
            content = content.replace("#{员工工号}", SessionState.cashierData.getLoginCashier().getJobNumber());
        }

        if (template.contains("#{员工名称}")) {
            content = content.replace("#{员工名称}", SessionState.cashierData.getLoginCashier().getName());
        }

        if (template.contains("#{包装重量}")) {
            content = content.replace("#{包装重量}", packageWeight != null ? NumberUtil2.formatNumber(packageWeight) : "");
        }

        if (template.contains("#{分拣辅助数量}")) {
            content = content.replace("#{分拣辅助数量}", splitAuxQuantity != null ? NumberUtil2.formatNumber(splitAuxQuantity) : "");
        }

        if (template.contains("#{分拣辅助单位}")) {
            content = content.replace("#{分拣辅助单位}", TextUtils.isEmpty(auxUnit) ? "" : auxUnit);
        }

        if (template.contains("#{期望到货日期}")) {
            content = content.replace("#{期望到货日期}", TextUtils.isEmpty(expectedDate) ? "" : expectedDate);
        }

        if (template.contains("#{线路名称}")) {
            content = content.replace("#{线路名称}", TextUtils.isEmpty(lineName) ? "" : lineName);
        }

        return content;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        List<String> result = new LinkedList<>();
        String content = template;

        if (template.contains("#{店名}")) {
            // An empty shop name falls back to the logged-in user's company, or to empty text when
            // no user is set.
            String defaultShopName = SessionState.sdkUser == null ? "" : SessionState.sdkUser.getCompany();
            content = content.replace("#{店名}", TextUtils.isEmpty(shopName) ? defaultShopName : shopName);
        }

        // The scale barcode is built once with the configured format and wrapped, then used for
        // any of the three barcode placeholders.
        if (template.contains("#{预包装条形码}") || template.contains("#{称重条形码}") || template.contains("#{电子秤条码}")) {
            String barcode = ScaleUtils.buildScaleBarcode(product, SettingsLoader.barcodeFormat);
            String printable = ScaleUtils.wrapScaleTag(barcode);
            content = content.replace("#{预包装条形码}", printable)
                    .replace("#{称重条形码}", printable)
                    .replace("#{电子秤条码}", printable);
        }

        // The total is computed whether or not the template uses it, so product must be non-null
        // here. Its original amount is rounded with the configured rounding mode, formatted, and
        // used for all three total placeholders.
        String total = NumberUtil2.formatAmount(SellingManager.roundPrice(SettingsLoader.roundingMode, product.getOriginalAmount()));
        if (template.contains("#{总额}")) {
            content = content.replace("#{总额}", total);
        }

        if (template.contains("#{总价}")) {
            content = content.replace("#{总价}", total);
        }

        if (template.contains("#{总售价}")) {
            content = content.replace("#{总售价}", total);
        }

        if (template.contains("#{规格}") && product != null) {
            content = content.replace("#{规格}", product.getSdkProduct().getAttribute6() == null ? "" : product.getSdkProduct().getAttribute6());
        }

        if (template.contains("#{重量}")) {
            String unit = "";

            if (product != null) {
                SdkProduct sp = product.getSdkProduct();
                // Only counting products get a unit name after the quantity, and only when the
                // base unit has a synced unit. Otherwise the quantity prints alone.
                if (sp.isCounting()) {
                    if (sp.getBaseUnit() != null && sp.getBaseUnit().getSyncProductUnit() != null) {
                        unit = sp.getBaseUnit().getSyncProductUnit().getName();
                    }
                }
            }

            content = content.replace("#{重量}", TextUtil.formatProductQty(product) + unit);
        }

        content = fillTemplate(content);
        content = PrintPlaceholderKt.replaceStoreInfo(content);
        content = normalizeText(content);

        content = PrintPlaceholderKt.replaceProductLine(this, product, content);
        content = PrintPlaceholderKt.replaceProductInfo(this, product.getSdkProduct(), content);
        // Wrapping runs after every replacement so line breaks are computed on the final text.
        content = wrapText(content);

        result.add(content);
        result.add("finish");
        return result;
    }

    @Override
    public int getLabelPrintTimes() {
        // The number of labels to print comes from the product's own print count.
        return product.getPrintCnt();
    }
}
