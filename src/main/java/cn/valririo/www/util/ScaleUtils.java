/*
 * Static helpers that convert weights between units, build scale barcodes from a product and turn
 * a scanned scale barcode back into a product. Unit conversion goes through grams per unit:
 * getUnitGramFactor maps a unit name to a factor, and getDefaultGramFactor supplies one from the
 * scale settings when the name is empty or unknown. buildScaleBarcode pads the PLU to seven
 * characters, appends five-character fields chosen by a format string, and ends with a check
 * digit. buildProductFromScaleBarcode reads quantity, amount or price from a scan result and
 * derives the product quantity or discount for the same format strings. No state is kept here
 * apart from the unitNames list; behaviour depends on static flags in SettingsLoader and
 * SessionState, which are read at call time.
 */
package cn.valririo.www.util;

import androidx.annotation.Nullable;

import logging.Logger;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.ticket.calc.SellingManager;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class ScaleUtils {

    /**
     * Public, non-final and mutable. Every name in this list also has its own case in
     * getUnitGramFactor, so both must be changed together.
     */
    public static List<String> unitNames = new ArrayList<>(Arrays.asList("g", "克", "500g", "斤", "50g", "两", "兩", "kg", "公斤", "千克", "磅", "lbs", "pound", "pounds", "司馬斤", "司马斤", "安士"));

    /**
     * 使用ENA13格式 获取校验位
     */
    public static int ean13CheckDigit(String codeBefore12) {
        // Only the first 12 characters are read. A shorter string makes charAt throw, and
        // non-digit characters give values outside 0 to 9 without any error.
        int[] codeValue = new int[12];

        for (int i = 0; i < codeValue.length; i++) {
            codeValue[i] = codeBefore12.charAt(i) - '0';
        }

        // Digits at even indexes count once and digits at odd indexes count three times. For
        // "001234501250", the even-index digits sum to 15 and the odd-index digits sum to 8, so s
        // = 15 + 8 × 3 = 39.
        int s = (codeValue[0] + codeValue[2] + codeValue[4] + codeValue[6] + codeValue[8] + codeValue[10]) + (codeValue[1] + codeValue[3] + codeValue[5] + codeValue[7] + codeValue[9] + codeValue[11]) * 3;
        int m = s % 10;
        // Ten's complement of the last digit of s. For s = 39, m is 9 and c is 1, while any
        // multiple of 10 gives 0.
        int c = m == 0 ? 0 : 10 - m;

        Logger.debug("xyz---->ENA13CheckNum 12位原始 = " + codeBefore12);
        Logger.debug("xyz---->ENA13CheckNum = " + c);
        return c;
    }

    /**
     * Normalises a digit string to exactly five characters. "123" becomes "00123", and "1234567"
     * becomes "34567".
     */
    private static String insert(String num) {
        if (num.length() < 5) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < 5 - num.length(); i++) {
                stringBuffer.append('0');
            }
            stringBuffer.append(num);
            return stringBuffer.toString();
        }

        // Longer strings keep their last five characters, so leading digits are dropped. A
        // five-character string is returned as it is.
        return num.substring(num.length() - 5);
    }

    /**
     * 将以 realUnit（为空时取默认单位）表示的数值换算为以 productUnit 表示的数值
     *
     * @param realUnit    具体的单位
     * @param productUnit 商品单位
     * @param amount      以 realUnit 表示的数值
     * @return 以 productUnit 表示的数值
     */
    public static BigDecimal convertByUnit(@Nullable String realUnit, String productUnit, BigDecimal amount) {
        // With no product unit there is nothing to convert to, so the amount is returned unchanged
        // whatever realUnit says.
        if (android.text.TextUtils.isEmpty(productUnit)) {
            return amount;
        }

        String productFactor = getUnitGramFactor(productUnit);
        String defaultValue;
        if (!android.text.TextUtils.isEmpty(realUnit)) {
            defaultValue = getUnitGramFactor(realUnit);
        } else {
            defaultValue = getDefaultGramFactor();
        }

        if (!android.text.TextUtils.isEmpty(defaultValue)) {
            // The result is amount × (grams per realUnit) ÷ (grams per productUnit), at 3
            // decimals, half up. For example, 1.5 in "kg" as "斤" gives 1.5 × 1000 ÷ 500 = 3.000
            // when SessionState.useSixHundredGramJin() is false. If no real-unit factor can be
            // found, the amount passes through unchanged.
            amount = amount.multiply(new BigDecimal(defaultValue))
                    .divide(new BigDecimal(productFactor), 3, BigDecimal.ROUND_HALF_UP);
        }

        return amount;
    }

    public static int checkDigit(StringBuilder text) {
        // Digits at even indexes are weighted 3 and digits at odd indexes 1, the opposite of
        // ean13CheckDigit. buildScaleBarcode therefore uses this method only when the barcode is
        // not 12 characters long. For "12", the weighted sum is 1 × 3 + 2 = 5, so the result is 5.
        int isum = 0, ijsum = 0;
        int len = text.length();
        for (int i = 0; i < len; i++) {
            if (i % 2 == 0) {
                isum += text.charAt(i) - '0';
            } else {
                ijsum += text.charAt(i) - '0';
            }
        }

        int checkdigit = isum * 3 + ijsum;
        // This is the ten's complement of the sum's last digit: a sum of 37 gives 3, and 120 gives 0.
        return (10 - checkdigit % 10) % 10;
    }

    /**
     * 按商品单位换算数量后乘以比例，计件商品则格式化为五位
     */
    public static BigDecimal calcProductAmount(Product product, BigDecimal weight) {
        // The quantity is first turned into a scaled weight by calcWeightByUnit, which uses the
        // unit's gram factor and SettingsLoader.customerDiscountRate. The weight argument is the
        // multiplier chosen by buildScaleBarcode.
        BigDecimal gramAmount = calcWeightByUnit(product.getProductUnitName(), product.getQty());

        // For counting products, the multiplier is passed as formatFiveDigits' second argument.
        // That method applies it only under the "01000" piece format, and then keeps at most five
        // characters of the number.
        if (product.getSdkProduct() != null && product.getSdkProduct().isCounting()) {
            return formatFiveDigits(gramAmount, weight);
        }

        return gramAmount.multiply(weight);
    }

    /**
     * 根据单位名称获取该单位相对于克的比例，未知单位取默认单位的比例
     */
    private static String getUnitGramFactor(String weightUnitName) {
        String defaultValue;
        // The name is lowercased before matching, so "KG" and "LBS" hit the same cases as "kg" and
        // "lbs". The Chinese names are unaffected.
        String unit = weightUnitName.toLowerCase();
        switch (unit) {
            case "g":
            case "克":
                defaultValue = "1";
                break;
            case "50g":
                defaultValue = "50";
                break;
            case "500g":
                defaultValue = "500";
                break;
            case "斤":
                // "斤" is 600 g or 500 g depending on the session flag, and "两"/"兩" likewise
                // depends on SessionState.useTaelLiang. Both are read on every call.
                if (SessionState.useSixHundredGramJin()) {
                    defaultValue = "600";
                } else {
                    defaultValue = "500";
                }
                break;
            case "两":
            case "兩":
                if (SessionState.useTaelLiang) {
                    defaultValue = "37.8";
                } else {
                    defaultValue = "50";
                }
                break;
            case "安士":
                defaultValue = "28.3";
                break;
            case "磅":
            case "pound":
            case "pounds":
            case "lbs":
                defaultValue = "453.59237";
                break;
            case "kg":
            case "千克":
            case "公斤":
                defaultValue = "1000";
                break;
            case "司馬斤":
            case "司马斤":
                defaultValue = "604.8";
                break;
            // An unrecognised name falls back to the settings-based default, which can be null.
            // Callers check for an empty result before dividing or multiplying with it.
            default:
                defaultValue = getDefaultGramFactor();
                break;
        }

        return defaultValue;
    }

    /**
     * showScaleUnit 1 to 6 give kg, 斤, pound, 司马斤, 两 and 安士 factors, the same order as
     * getUnitNameByIndex(showScaleUnit - 1). Here 斤 and 两 are fixed at 500 and 37.8, whatever the
     * SessionState flags say.
     */
    private static String getDefaultGramFactor() {
        // 默认单位
        switch (SettingsLoader.showScaleUnit) {
            case 0:
                // 跟随电子秤单位
                switch (SettingsLoader.scaleUnit) {
                    // When showScaleUnit is 0, scaleUnit 0, 1 and 2 select kg, 斤 and pound. Any
                    // other scaleUnit gives null.
                    case 0:
                        return "1000";
                    case 1:
                        return "500";
                    case 2:
                        return "453.59237";
                    default:
                        return null;
                }
            case 1:
                return "1000";
            case 2:
                return "500";
            case 3:
                return "453.59237";
            case 4:
                return "604.8";
            case 5:
                return "37.8";
            case 6:
                return "28.3";
        }
        // Any showScaleUnit outside 0 to 6 leaves the default factor null, and the converters then
        // return their input unchanged.
        return null;
    }

    /**
     * Converts an amount expressed in the scale or label unit into weightUnitName's unit. The
     * result is amount × (target unit's constant) ÷ (grams per weightUnitName), at 3 decimals.
     */
    public static BigDecimal convertUnitAmount(String weightUnitName, BigDecimal product, boolean isSaleWeight) {
        String defaultValue;
        if (!android.text.TextUtils.isEmpty(weightUnitName)) {
            defaultValue = getUnitGramFactor(weightUnitName);
        } else {
            defaultValue = getDefaultGramFactor();
        }

        if (!android.text.TextUtils.isEmpty(defaultValue)) {
            int scale;
            // Despite its name, this variable holds a rounding mode: truncation for the "uepay"
            // app name and half-up otherwise.
            if (SettingsLoader.appName.equals("uepay")) {
                scale = BigDecimal.ROUND_DOWN;
            } else {
                scale = BigDecimal.ROUND_HALF_UP;
            }

            // 销售时取价签显示单位，否则取电子秤单位
            int unitIndex = -1;
            // For sales, the target comes from the price label setting, shifted down by one, and 0
            // or below leaves it at -1. Otherwise scaleUnit is used directly. Only targets 0, 1
            // and 2 convert anything; any other index returns the amount untouched.
            if (isSaleWeight) {
                int unitShow = SettingsLoader.priceLabelUnitIndex;
                if (unitShow > 0) {
                    unitIndex = unitShow - 1;
                }
            } else {
                unitIndex = SettingsLoader.scaleUnit;
            }

            // Example: with weightUnitName "斤" (500 g), target 0 and amount 1, the result is
            // THOUSAND ÷ 500. convertScaleAmount multiplies a price by exactly this ratio.
            if (unitIndex == 0) {
                // 转为公斤
                product = product.multiply(AmountFormatter.THOUSAND)
                        .divide(new BigDecimal(defaultValue), 3, scale);
            } else if (unitIndex == 1) {
                // 转为斤
                product = product.multiply(AmountFormatter.JIN_FACTOR)
                        .divide(new BigDecimal(defaultValue), 3, scale);
            } else if (unitIndex == 2) {
                // 转为磅
                product = product.multiply(AmountFormatter.POUND_FACTOR)
                        .divide(new BigDecimal(defaultValue), 3, scale);
            }
        }

        // For "uepay" the value is additionally snapped by roundByUnit, even when no factor was
        // found and no conversion took place.
        if (SettingsLoader.appName.equals("uepay")) {
            product = roundByUnit(weightUnitName, product);
        }

        return product;
    }

    /**
     * Names are compared exactly, without lowercasing, so only "磅" gets the pound treatment and
     * "lbs" or "pound" fall through to plain formatting.
     */
    public static String formatDisplayAmount(String weightUnitName, BigDecimal product) {
        if (StringUtil.isNotEmpty(weightUnitName)) {
            StringBuffer stringBuffer = new StringBuffer(16);

            // The integer part and the sixteenths of the fraction are joined with a dot. For 2.5,
            // this gives "2." followed by 0.5 × 16 = 8.0, so the result is "2.8.0".
            if (weightUnitName.equals("司馬斤") || weightUnitName.equals("司马斤")) {
                // 保留司马斤的小数
                return stringBuffer.append(product.intValue())
                        .append('.')
                        .append(product.subtract(new BigDecimal(product.intValue())).multiply(new BigDecimal(16)).setScale(1, BigDecimal.ROUND_DOWN))
                        .toString();

            } else if (weightUnitName.equals("磅")) {
                // Same split as above with two decimals on the sixteenths, so 2.5 gives "2.8.00".
                // intValue truncates toward zero.
                return stringBuffer.append(product.intValue())
                        .append('.')
                        .append(product.subtract(new BigDecimal(product.intValue())).multiply(new BigDecimal(16)).setScale(2, BigDecimal.ROUND_DOWN))
                        .toString();
            } else if (weightUnitName.equals("两") || weightUnitName.equals("兩")) {
                // 两 values are truncated to one decimal before display, so 3.79 shows as 3.7.
                return AmountFormatter.toDisplayString(product.setScale(1, BigDecimal.ROUND_DOWN));
            }
        }

        return AmountFormatter.toDisplayString(product);
    }

    /**
     * The numeric counterpart of formatDisplayAmount. It uses the same exact name matching, but
     * returns a number instead of a string.
     */
    public static BigDecimal roundByUnit(String weightUnitName, BigDecimal product) {
        if (StringUtil.isNotEmpty(weightUnitName)) {
            if (weightUnitName.equals("司馬斤") || weightUnitName.equals("司马斤")) {
                // 保留司马斤的小数
                BigDecimal intPart = new BigDecimal(product.intValue());
                // The fraction is multiplied by SUB_UNIT_RATIO, truncated to one decimal, and
                // divided back at 4 decimals. The value therefore snaps to the nearest lower step
                // of 0.1 sub-unit, toward zero, while the integer part is kept.
                return intPart.add(product.subtract(intPart).multiply(AmountFormatter.SUB_UNIT_RATIO).setScale(1, BigDecimal.ROUND_DOWN)
                        .divide(AmountFormatter.SUB_UNIT_RATIO, 4, BigDecimal.ROUND_HALF_UP));
            } else if (weightUnitName.equals("磅")) {
                // 保留磅的小数
                BigDecimal intPart = new BigDecimal(product.intValue());
                return intPart.add(product.subtract(intPart).multiply(AmountFormatter.SUB_UNIT_RATIO).setScale(2, BigDecimal.ROUND_DOWN)
                        .divide(AmountFormatter.SUB_UNIT_RATIO, 4, BigDecimal.ROUND_HALF_UP));
            } else if (weightUnitName.equals("两") || weightUnitName.equals("兩")) {
                // 两 is truncated to one decimal, the same as in formatDisplayAmount.
                return product.setScale(1, BigDecimal.ROUND_DOWN);
            }
        }

        return product;
    }

    /**
     * 获取当前称重单位名称
     */
    public static String getCurrentUnitName() {
        // Without scaleUnitExchange the name is always the kg resource string. With it,
        // showScaleUnit 0 defers to scaleUnit, and any other value is shifted down by one.
        String weightUnit = null;
        if (SettingsLoader.scaleUnitExchange) {
            // 电子秤显示单位
            int saleUnitIndex = SettingsLoader.showScaleUnit;
            if (saleUnitIndex == 0) {
                // scaleUnit is used directly as the index, so 0, 1 and 2 give kg, 斤 and pound,
                // matching getDefaultGramFactor.
                weightUnit = getUnitNameByIndex(SettingsLoader.scaleUnit);
            } else {
                weightUnit = getUnitNameByIndex(saleUnitIndex - 1);
            }
        } else {
            weightUnit = ManagerApp.getInstance().getString(R.string.text_scale_unit_kg_new);
        }

        return weightUnit;
    }

    public static String getWeightUnitSymbol(Integer unitIndex) {
        // Indexes are read differently here than in getUnitNameByIndex: null or 1 give "kg", and
        // every other value, 0 included, gives "斤".
        if (unitIndex == null || unitIndex == 1) {
            return "kg";
        } else {
            return "斤";
        }
    }

    /**
     * unitName is a barcode format string from getBarcodeFormats, not a weight unit. The product
     * must have an SdkProduct, because its barcode is read unconditionally.
     */
    public static String buildScaleBarcode(Product product, String unitName) {
        StringBuilder barcode = new StringBuilder(18);
        String productPluCode = product.getSdkProduct().getBarcode();
        if (productPluCode == null) {
            productPluCode = "";
        }

        // 条码格式为空时直接使用PLU码
        boolean hasUnitName = false;
        // Both an empty name and the null_str resource, which getBarcodeFormats lists first, mean
        // "no format". The barcode is then just the PLU code.
        if (StringUtil.isNotEmpty(unitName)) {
            if (!ManagerApp.getInstance().getString(R.string.null_str).equals(unitName)) {
                hasUnitName = true;
            }
        }

        // The seven leading characters of every format name correspond to this seven-character PLU
        // block. Short codes are left-padded with zeros, and long ones keep their last seven
        // characters.
        if (hasUnitName) {
            // 7位PLU码
            if (productPluCode.length() == 7) {
                barcode.append(productPluCode);
            } else if (productPluCode.length() < 7) {
                // 如果PLU码长度不足7位就补零
                for (int i = 0; i < (7 - productPluCode.length()); i++) {
                    barcode.append('0');
                }
                barcode.append(productPluCode);
            } else {
                // 如果PLU码长度超过7位，则只取后面7位
                barcode.append(productPluCode.substring(productPluCode.length() - 7));
            }

            // 需要替换掉
            if (StringUtil.isNotEmpty(SettingsLoader.config1004Suffix)) {
                // This overwrites characters 0 and 1. A suffix of a different length changes the
                // barcode length, and with it the choice of check digit below.
                barcode.replace(0, 2, SettingsLoader.config1004Suffix);
            }

            // The amount multiplier switches to ONE_DECIMAL_SCALE only when the cloud format's
            // amount accuracy is 1.
            BigDecimal amountScale = AmountFormatter.AMOUNT_SCALE;
            if (SettingsLoader.cloudBarcodeFormat != null) {
                if (SettingsLoader.cloudBarcodeFormat.getCurrentBarcodeDataFormat().getAmountAccuracy().shortValue() == 1) {
                    amountScale = AmountFormatter.ONE_DECIMAL_SCALE;
                }
            }

            // The weight multiplier follows the cloud weight accuracy: 1 selects ONE_DECIMAL_SCALE
            // and 2 selects AMOUNT_SCALE. Counting products always go back to THOUSAND. Without a
            // cloud format, THOUSAND is used.
            BigDecimal weightScale = AmountFormatter.THOUSAND;
            if (SettingsLoader.cloudBarcodeFormat != null) {
                if (SettingsLoader.cloudBarcodeFormat.getCurrentBarcodeDataFormat().getWeightAccuracy().shortValue() == 1) {
                    weightScale = AmountFormatter.ONE_DECIMAL_SCALE;
                } else if (SettingsLoader.cloudBarcodeFormat.getCurrentBarcodeDataFormat().getWeightAccuracy().shortValue() == 2) {
                    weightScale = AmountFormatter.AMOUNT_SCALE;
                }

                if (product.getSdkProduct().isCounting()) {
                    weightScale = AmountFormatter.THOUSAND;
                }
            }


            // The price is rounded once with the configured rounding mode, and every amount field
            // below is derived from this value.
            BigDecimal productAmount = SellingManager.roundPrice(SettingsLoader.roundingMode, product.getOriginalAmount());

            // Each branch appends five-character fields. A 13-character format ends up 12
            // characters long before its check digit, and an 18-character format ends up 17. A
            // format matching none of the branches adds nothing after the PLU.
            if ("FFWWWWWEEEEEC".equals(unitName)) {
                appendPadded5(productAmount.multiply(amountScale), barcode);
            } else if ("FFWWWWWEEEE.EC".equals(unitName)) {
                appendPadded5(productAmount.multiply(AmountFormatter.ONE_DECIMAL_SCALE), barcode);
            } else if ("FFWWWWWEEEEEC.TW".equals(unitName)) {
                appendPadded5(productAmount, barcode);
            } else if ("FFWWWWWNNNNNC".equals(unitName)) {
                appendPadded5(calcProductAmount(product, weightScale), barcode);
            } else if ("FFWWWWWNNNNNEEEEEC".equals(unitName)) {
                appendPadded5(calcProductAmount(product, weightScale), barcode);
                appendPadded5(productAmount.multiply(amountScale), barcode);
            } else if ("FFWWWWWEEEEENNNNNC".equals(unitName)) {
                appendPadded5(productAmount.multiply(amountScale), barcode);
                appendPadded5(calcProductAmount(product, weightScale), barcode);
            } else if ("FFWWWWWEEEE.ENNNNNC".equals(unitName)) {
                appendPadded5(productAmount.multiply(AmountFormatter.ONE_DECIMAL_SCALE), barcode);
                appendPadded5(calcProductAmount(product, AmountFormatter.THOUSAND), barcode);
            } else if ("FFWWWWWNNNNNPPPPPC".equals(unitName)) {
                appendPadded5(calcProductAmount(product, weightScale), barcode);
                appendPadded5(product.getSdkProduct().getSellPrice().multiply(AmountFormatter.AMOUNT_SCALE), barcode);
            } else if ("FFWWWWWNNN.NNEEEE.EC".equals(unitName)) {
                // Counting products encode their quantity through formatFiveDigits. Weighed
                // products encode the weight with two decimals, so 1.234 becomes 1.23, then "123",
                // then "00123".
                if (product.getSdkProduct().isCounting()) {
                    appendPadded5(formatFiveDigits(product.getQty(), AmountFormatter.THOUSAND), barcode);
                } else {
                    // This branch and the amount field below use truncation, unlike the other
                    // formats, which go through appendPadded5.
                    appendScaled(calcWeightByUnit(product.getProductUnitName(), product.getQty()), 2, RoundingMode.DOWN, barcode);
                }

                appendScaled(productAmount, 1, RoundingMode.DOWN, barcode);
            }

            // 末位校验码
            String s = barcode.toString();
            // Exactly 12 characters gets the EAN-13 digit. For example, "001234501250" gets 1 and
            // becomes "0012345012501". Any other length, including 17 or an overlong field, uses
            // checkDigit.
            barcode.append(s.length() == 12 ? ean13CheckDigit(s) : checkDigit(barcode));
        } else {
            // Without a format, the raw PLU code is returned with no padding and no check digit.
            barcode.append(productPluCode);
        }

        return barcode.toString();
    }

    /**
     * @param unitName 商品单位名称 ,如果是自有单位则直接取用
     * @param price    商品售价
     */
    public static BigDecimal convertScaleAmount(String unitName, BigDecimal price) {
        // 需要根据电子秤单位设置来取单位

        return price.multiply(convertUnitAmount(unitName, BigDecimal.ONE, true));
    }

    /**
     * Returns null when the price, or the barcode's quantity and price, cannot give a valid line.
     * For the two-field formats, the passed sdkProduct is changed in place.
     */
    public static Product buildProductFromScaleBarcode(ScaleBarcodeSearchResult result, SdkProduct sdkProduct) {
        BigDecimal scaleBarcodeAmount = result.getScaleBarcodeAmount();
        BigDecimal scaleBarcodeQty = result.getScaleBarcodeQty();
        String scaleBarcodeType = result.getScaleBarcodeType();

        // 条码中没有金额和数量时，数量为1
        if (scaleBarcodeAmount == null && scaleBarcodeQty == null) {
            // A barcode carrying neither value is treated as one unit of the product.
            return new Product(sdkProduct, BigDecimal.ONE);
        }

        Product product = null;

        BigDecimal sellPrice = sdkProduct.getSellPrice();
        if (scaleBarcodeQty != null) {

            // 计件商品
            if (sdkProduct.isCounting()) {
                // Under the "01000" piece format, quantities above THOUSAND are divided by it.
                // Otherwise quantities are multiplied by THOUSAND, and the product replaces the
                // original only when it is still below THOUSAND.
                if (SettingsLoader.pieceFormat != null && StringUtil.isNotEmpty(SettingsLoader.pieceFormat.getPieceFormat())
                        && "01000".equalsIgnoreCase(SettingsLoader.pieceFormat.getPieceFormat())) {
                    // 1000为1只
                    if (scaleBarcodeQty.compareTo(AmountFormatter.THOUSAND) > 0) {
                        scaleBarcodeQty = scaleBarcodeQty.divide(AmountFormatter.THOUSAND);
                    }
                } else {
                    // 商品数量乘以1000，1000为1只
                    BigDecimal caclQty = scaleBarcodeQty.multiply(AmountFormatter.THOUSAND);
                    if (caclQty.compareTo(AmountFormatter.THOUSAND) < 0) {
                        scaleBarcodeQty = caclQty;
                    }
                }
            } else if (SettingsLoader.scaleUnitExchange) {
                // 如果是称不同单位，则进行一次转换
                SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                String unitName = null;
                if (baseUnit != null && baseUnit.getSyncProductUnit() != null
                        && StringUtil.isNotEmpty(baseUnit.getSyncProductUnit().getName())) {
                    unitName = baseUnit.getSyncProductUnit().getName();
                }
                // For weighed goods, the scanned quantity is converted from the scale's unit into
                // the product's base unit. If the base unit has no name, the default gram factor
                // is used.
                scaleBarcodeQty = convertToUnit(unitName, scaleBarcodeQty);
            }
        }

        if (scaleBarcodeType == null) {
            // A scan result without its own type is read with the globally configured barcode
            // format.
            scaleBarcodeType = SettingsLoader.barcodeFormat;
        }

        switch (scaleBarcodeType) {
            case "FFWWWWWNNNNNC":
                // 称重
                product = new Product(sdkProduct, scaleBarcodeQty);
                break;
            case "FFWWWWWEEEE.EC":
            case "FFWWWWWEEEEEC.TW":
            case "FFWWWWWEEEEEC":
                // 计价称
                if (sellPrice.compareTo(BigDecimal.ZERO) <= 0) {
                    return null;
                }

                // For counting products, the amount divided by the price must be a whole,
                // non-negative number. For example, 25 ÷ 10 = 2.5 fails the intValue check and the
                // method returns null.
                if (sdkProduct.isCounting()) {
                    BigDecimal count = scaleBarcodeAmount.divide(sellPrice, 5, RoundingMode.HALF_UP);
                    if (count.intValue() != count.doubleValue() || count.compareTo(BigDecimal.ZERO) < 0) {
                        return null;
                    }
                }
                // The quantity is the barcode amount divided by the sell price, at 5 decimals,
                // half up.
                product = new Product(sdkProduct, scaleBarcodeAmount.divide(sellPrice, 5, RoundingMode.HALF_UP));
                break;
            case "FFWWWWWNNN.NNEEEE.EC":
            case "FFWWWWWNNNNNEEEEEC":
            case "FFWWWWWEEEE.ENNNNNC":
            case "FFWWWWWEEEEENNNNNC":
                if (sellPrice.compareTo(BigDecimal.ZERO) <= 0) {
                    return null;
                }
                product = new Product(sdkProduct, scaleBarcodeQty);
                // When the barcode amount differs from price × quantity by more than
                // AMOUNT_TOLERANCE, the ratio is stored as a percentage discount. For example,
                // price 10, quantity 2 and amount 18 give 18 ÷ 20 × 100 = 90.
                if (scaleBarcodeAmount.subtract(sdkProduct.getSellPrice().multiply(scaleBarcodeQty)).abs().compareTo(AmountFormatter.AMOUNT_TOLERANCE) > 0) {
                    product.setManualDiscount(scaleBarcodeAmount
                            .divide(sdkProduct.getSellPrice().multiply(scaleBarcodeQty), 10, BigDecimal.ROUND_HALF_UP)
                            .multiply(new BigDecimal(100)));
                }
                break;
            case "FFWWWWWNNNNNPPPPPC": {
                // Without a price in the barcode the line is rejected. Otherwise the barcode price
                // replaces the product's sell price before the Product is built.
                if (result.getScaleBarcodePrice() == null) {
                    return null;
                }

                // 使用条码中的单价
                sdkProduct.setSellPrice(result.getScaleBarcodePrice());
                product = new Product(sdkProduct, scaleBarcodeQty);
                break;
            }
            default:
                break;
        }

        // Every product built from a scale barcode is flagged as weighed and keeps its raw code,
        // with merge and split turned off by the value 1.
        product.setScaleWeighing(true);
        product.setScaleBarCode(result.getCode());
        product.setDisableMergeAndSplit(1);

        return product;
    }

    /**
     * The first entry of each list is the null_str resource, which buildScaleBarcode treats as "no
     * format". The piece-barcode device check wins over the 600-gram-jin flag.
     */
    public static String[] getBarcodeFormats() {
        if (DeviceUtil.supportsPieceBarcode()) {
            return new String[]{
                    ManagerApp.getInstance().getString(R.string.null_str),
                    "FFWWWWWEEEEEC", // 计价称
                    "FFWWWWWNNNNNC",  // 称重
                    "FFWWWWWNNNNNEEEEEC", // 称重x计价
                    "FFWWWWWEEEEENNNNNC", // 计价x称重
                    "FFWWWWWNNNNNPPPPPC",  // 称重x单价
                    "FFWWWWWNNN.NNEEEE.EC"  // 计件x总金额
            };
        } else if (SessionState.useSixHundredGramJin()) {
            return new String[]{
                    ManagerApp.getInstance().getString(R.string.null_str),
                    "FFWWWWWEEEEEC", // 计价称
                    "FFWWWWWNNNNNC", // 称重
                    "FFWWWWWNNNNNEEEEEC", // 称重x计价
                    "FFWWWWWEEEEENNNNNC", // 计价x称重
                    "FFWWWWWEEEE.EC", // 总金额
                    "FFWWWWWEEEEEC.TW"
            };
        } else {
            return new String[]{
                    ManagerApp.getInstance().getString(R.string.null_str),
                    "FFWWWWWEEEEEC", // 计价称
                    "FFWWWWWNNNNNC", // 称重
                    "FFWWWWWNNNNNEEEEEC", // 称重x计价
                    "FFWWWWWEEEEENNNNNC", // 计价x称重
                    "FFWWWWWEEEE.EC", // 总金额
                    "FFWWWWWEEEE.ENNNNNC" // 总金额x称重
            };
        }
    }

    /**
     * 限制为五位，如果不足，则补零
     */
    public static BigDecimal formatFiveDigits(BigDecimal weight, BigDecimal qty) {
        // The second argument only matters under the "01000" piece format, where it multiplies the
        // first.
        if (SettingsLoader.pieceFormat != null && StringUtil.isNotEmpty(SettingsLoader.pieceFormat.getPieceFormat())) {
            if ("01000".equalsIgnoreCase(SettingsLoader.pieceFormat.getPieceFormat())) {
                // 01000 格式时乘以比例
                weight = weight.multiply(qty);
            }
        }

        // Padding is lost when the string is parsed back, so "12" still returns 12. Truncation
        // keeps the leading characters: "123456" returns 12345 and "1.23456" returns 1.234.
        String formattedNumber = weight.toString();
        if (formattedNumber.length() > 5) {
            formattedNumber = formattedNumber.substring(0, 5);
        } else {
            while (formattedNumber.length() < 5) {
                formattedNumber = "0" + formattedNumber;
            }
        }

        Logger.debug("xyz---->formattedNumber = " + formattedNumber);
        return new BigDecimal(formattedNumber);
    }


    /**
     * 根据电子秤的位置获取单位名称
     *
     * @param i 默认电子秤显示单位
     */
    public static String getUnitNameByIndex(int i) {
        // Index 0 and any unlisted index fall back to the kg resource string.
        switch (i) {
            case 1:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_jin_new);
            case 2:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_pound_new);
            case 3:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_smj_new);
            case 4:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_liang_new);
            case 5:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_anshi_new);
            default:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_kg_new);
        }
    }

    /**
     * Rounds to the given decimals, drops the decimal point, and forces the digits to five
     * characters through insert.
     */
    private static void appendScaled(BigDecimal number, int scale, RoundingMode roundingMode, StringBuilder barcode) {
        BigDecimal weight = number.setScale(scale, roundingMode);
        String unscaledWeight = weight.toPlainString().replace(".", "");
        barcode.append(insert(unscaledWeight));
    }

    /**
     * Shorter results are left-padded to five characters. Longer results are appended whole, which
     * lengthens the barcode.
     */
    private static void appendPadded5(BigDecimal num, StringBuilder barcode) {
        String formatted = AmountFormatter.format(num, "0", 0);
        if (formatted.length() < 5) {
            for (int i = 0; i < 5 - formatted.length(); i++) {
                barcode.append('0');
            }
        }
        barcode.append(formatted);
    }

    public static BigDecimal calcWeightByUnit(@Nullable String productUnitName, BigDecimal qty) {
        String defaultValue;
        if (!android.text.TextUtils.isEmpty(productUnitName)) {
            defaultValue = getUnitGramFactor(productUnitName);
        } else {
            defaultValue = getDefaultGramFactor();
        }

        if (!android.text.TextUtils.isEmpty(defaultValue)) {
            // The result is qty × (grams per unit) ÷ SettingsLoader.customerDiscountRate, at 6
            // decimals, half up. Without a factor, qty is returned unchanged.
            qty = qty.multiply(AmountFormatter.parse(defaultValue))
                    .divide(SettingsLoader.customerDiscountRate, 6, BigDecimal.ROUND_HALF_UP);
        }

        return qty;
    }

    /**
     * 检查PLU码长度，不正确时返回提示文字
     */
    public static String checkPluCode(String plu) {
        // A null code counts as valid. A non-null return value is a message to show to the user.
        if (plu == null) {
            return null;
        }

        if (SettingsLoader.hasConfig1004()) {
            // With config 1004 the PLU must have 5 characters; without it 7.
            if (plu.length() != 5) {
                return ManagerApp.getInstance().getResources().getString(R.string.weight_plu_code_error);
            }
        } else {
            if (plu.length() != 7) {
                return ManagerApp.getInstance().getResources().getString(R.string.plu_code_error);
            }
        }

        return null;
    }

    /**
     * 将默认值 转化为指定的单位
     */
    public static BigDecimal convertToUnit(String unitName, BigDecimal amount) {
        // Uses the scale unit rather than the label unit as the source, because isSaleWeight is
        // false.
        amount = convertUnitAmount(unitName, amount, false);

        return amount;
    }

    /**
     * 程序判断商品唯一值的标签
     */
    public static String wrapScaleTag(String code) {
        // Concatenation turns a null code into the text "null" between the markers.
        return "SCALE$$" + code + "$$SCALE";
    }
}
