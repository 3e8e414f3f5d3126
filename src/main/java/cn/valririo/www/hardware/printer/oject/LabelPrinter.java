/*
 * Turns one product into the command lines for a label printer by filling a label template taken
 * from settings. prepare must run before toPrintStrings: it loads the template, picks the JSON
 * form and printType 1 for template spec type 10000, and sets the label size. Without a template,
 * toPrintStrings returns null. Filling replaces store, product, clothing-attribute and tag
 * placeholders in a fixed order, and the result is either kept whole for printType 1 or split into
 * non-empty rows. Each label set ends with a finish marker, and with repeatPerCopy the whole set
 * is repeated once per requested copy.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.LabelSizeUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttributeForClothing;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.ClothingAttributeDao;
import app.db.ProductTagMappingDao;
import app.printer.Printer;

public class LabelPrinter extends LabelPrintJob {

    private LabelPrintProduct labelProduct; // 需要打印的标签商品
    private String template; // 模板文本
    private boolean repeatPerCopy; // 多份时每次打印一份，false先打印多行再打印一份
    private String shopName;

    /**
     * uid and cnt for the job are read from the label product, so it must not be null here, even
     * though buildLabelStrings checks for null.
     */
    public LabelPrinter(LabelPrintProduct labelProduct, boolean repeatPerCopy) {
        this.labelProduct = labelProduct;
        this.uid = labelProduct.getUid();
        this.cnt = labelProduct.getPrintNum();
        this.repeatPerCopy = repeatPerCopy;
    }

    /**
     * Returns an empty list when there is no label product or product. The order matters: the
     * product's amount is set to its sell price before the product-line placeholders are filled,
     * and wrapText runs last on the fully filled text.
     */
    private List<String> buildLabelStrings() {
        List<String> commandList = new ArrayList<>();
        if (labelProduct == null) {
            return commandList;
        }
        Product product = labelProduct.getProduct();
        if (product == null) {
            return commandList;
        }

        // 模板填充
        String filledTemplate = template;
        if (filledTemplate.contains("#{店名}")) {
            String userCompany = SessionState.sdkUser == null ? "" : SessionState.sdkUser.getCompany();
            // An empty shopName falls back to the session user's company, and to empty text when
            // no user is loaded.
            filledTemplate = filledTemplate.replace("#{店名}", TextUtils.isEmpty(shopName) ? userCompany : shopName);
        }
        // The RFID barcode placeholder is replaced only when extra data is present; otherwise it
        // stays in the text.
        if (template.contains("#{RFID绑定条码}") && !TextUtils.isEmpty(getExtraData())) {
            filledTemplate = filledTemplate.replace("#{RFID绑定条码}", getExtraData());
        }
        SdkProduct sdkProduct = product.getSdkProduct();
        product.setAmount(sdkProduct.getSellPrice());

        // 特有数据填充
        filledTemplate = PrintPlaceholderKt.replaceStoreInfo(filledTemplate);
        filledTemplate = fillProductFields(filledTemplate);
        filledTemplate = normalizeText(filledTemplate);

        filledTemplate = PrintPlaceholderKt.replaceProductLine(this, product, filledTemplate);
        filledTemplate = PrintPlaceholderKt.replaceProductInfo(this, sdkProduct, filledTemplate);
        filledTemplate = PrintPlaceholderKt.replaceProductCustomerPrice(null, sdkProduct, filledTemplate);
        // #{年份} #{性别} #{材质} #{季节} #{款式} #{系列}
        filledTemplate = fillAttributes(filledTemplate, sdkProduct);
        filledTemplate = PrintPlaceholderKt.replaceStoreAddress(this, filledTemplate);
        filledTemplate = wrapText(filledTemplate);

        List<String> printList = new LinkedList<>();
        // printType 1 sends the filled JSON template as a single entry; other templates become one
        // entry per non-empty line.
        if (this.printType == 1) {
            printList.add(filledTemplate);
        } else {
            if (filledTemplate.contains("\n")) {
                String[] rows = filledTemplate.split("\\n");
                for (String row : rows) {
                    if (!TextUtils.isEmpty(row)) {
                        printList.add(row);
                    }
                }
            } else {
                printList.add(filledTemplate);
            }
        }
        printList.add("finish"); // 本地打印标签结束独有的标记
        commandList.addAll(printList);
        // With repeatPerCopy, the rows are appended printNum - 1 more times, so a printNum of 3
        // yields the original set plus two copies, each ending with its finish marker. Without it,
        // the list holds a single set.
        if (repeatPerCopy) {
            for (int i = 1; i < labelProduct.getPrintNum(); i++) {
                List<String> copyList = new LinkedList<>();
                for (String row : printList) {
                    copyList.add(row);
                    if (copyList.equals("finish")) {
                        break;
                    }
                }
                commandList.addAll(copyList);
            }
        }
        return commandList;
    }

    /**
     * Tag placeholders are resolved through ProductTagMappingDao using the product uid and the
     * AttributeKind code. Clothing placeholders use the first clothing attribute record for the
     * product, with missing values printed as empty; when there is no record, they are all
     * cleared. The tag price is formatted only when it is non-null.
     */
    private String fillAttributes(String template, SdkProduct sdkProduct) {
        ProductTagMappingDao productTagMappingDao = ProductTagMappingDao.getInstance();
        template = template
                .replace("#{年份}", productTagMappingDao.getTagName(sdkProduct.getUid(), AttributeKind.year.getValue()))
                .replace("#{性别}", productTagMappingDao.getTagName(sdkProduct.getUid(), AttributeKind.sex.getValue()))
                .replace("#{季节}", productTagMappingDao.getTagName(sdkProduct.getUid(), AttributeKind.season.getValue()))
                .replace("#{款式}", productTagMappingDao.getTagName(sdkProduct.getUid(), AttributeKind.style.getValue()))
                .replace("#{系列}", productTagMappingDao.getTagName(sdkProduct.getUid(), AttributeKind.series.getValue()))
                .replace("#{材质}", productTagMappingDao.getTagName(sdkProduct.getUid(), AttributeKind.texture.getValue()));

        //#{面料成分} #{产地} #{安全技术类别} #{执行标准} #{吊牌价}
        ClothingAttributeDao clothingAttributeDao = ClothingAttributeDao.getInstance();
        List<SdkProductAttributeForClothing> clothings = clothingAttributeDao.query("productUid=?", new String[]{"" + sdkProduct.getUid()});
        if (ListUtil.isNotEmpty(clothings)) {
            SdkProductAttributeForClothing clothing = clothings.get(0);
            String material = clothing.getMaterial();
            material = TextUtils.isEmpty(material) ? "" : material;
            template = template.replace("#{面料成分}", material);
            String originalPlace = clothing.getOriginalPlace();
            originalPlace = TextUtils.isEmpty(originalPlace) ? "" : originalPlace;
            template = template.replace("#{产地}", originalPlace);
            String securityType = clothing.getSTC();
            securityType = TextUtils.isEmpty(securityType) ? "" : securityType;
            template = template.replace("#{安全技术类别}", securityType);
            String execution = clothing.getPerformStandard();
            execution = TextUtils.isEmpty(execution) ? "" : execution;
            template = template.replace("#{执行标准}", execution);
            String tagPrice = "";
            if (clothing.getTagPrice() != null) {
                tagPrice = NumberUtil2.formatDecimal(clothing.getTagPrice());
            }
            template = template.replace("#{吊牌价}", tagPrice);
        } else {
            template = template
                    .replace("#{面料成分}", "")
                    .replace("#{产地}", "")
                    .replace("#{安全技术类别}", "")
                    .replace("#{执行标准}", "")
                    .replace("#{吊牌价}", "");
        }

        return template;
    }

    /**
     * Fills the production placeholders from the label product, replacing null values with empty
     * text.
     */
    private String fillProductFields(String template) {
        // 商品主数据
        String buildTime = labelProduct.getCreatedDatetime();
        String period = labelProduct.getShelfLife();
        String effTime = labelProduct.getEffectiveTime();
        String manufacturer = labelProduct.getProducerName();
        return template
                .replace("#{制作时间}", buildTime == null ? "" : buildTime)
                .replace("#{半成品保质期}", period == null ? "" : period)
                .replace("#{有效时间}", effTime == null ? "" : effTime)
                .replace("#{制作人}", manufacturer == null ? "" : manufacturer);
    }

    @Override
    public void prepare() {
        // When no label template is configured, the template and the label size are left
        // unchanged.
        SdkLabelPrintingTemplate settingPrintingTemplate = SettingsLoader.labelPrintingTemplate;
        if (settingPrintingTemplate != null) {
            if (settingPrintingTemplate.getSpecType() == 10000) {
                template = SettingsLoader.labelPrintingTemplate.getTemplateJson();
                if (!StringUtil.isEmpty(template)) {
                    // An empty JSON template leaves printType as it was, though template still
                    // takes the empty value.
                    printType = 1;
                }
            } else {
                template = SettingsLoader.labelPrintingTemplate.getTemplate();
            }
            template = TextUtil.prepareTemplate(template);
            // getLabelSize returns the width at index 0 and the height at index 1.
            int[] widths = LabelSizeUtil.getLabelSize(SettingsLoader.labelPrintingTemplate);
            labelWidth = widths[0];
            labelHeight = widths[1];
        }

    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        if (template != null) {
            return new ArrayList<>(buildLabelStrings());
        }
        return null;
    }

    /**
     * Tag category codes passed to ProductTagMappingDao.getTagName to look up each attribute's tag
     * name for a product.
     */
    public enum AttributeKind {
        year(10008), // 年份
        sex(10009), // 性别
        season(10005), // 季节
        style(10004), // 款式
        series(10010), // 系列
        texture(10003); // 材质

        private int value;

        AttributeKind(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
