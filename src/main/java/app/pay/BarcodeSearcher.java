/*
 * Turns a scanned scale barcode into a product lookup result that holds an open product cursor and
 * the quantity, amount or price values read from the code. It first tries the configured
 * unique-barcode format when the device supports it. Otherwise it falls back to 13- or
 * 18-character codes whose layout comes from the cloud format or the local setting. The chosen
 * format code decides which codes are rejected and which digit runs become quantity, amount or
 * price, and the accuracy divisors scale those raw integers. The caller takes ownership of the
 * returned cursor, and every null return closes any cursor it had opened.
 */
package app.pay;

import android.database.Cursor;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.ProductDao2;
import app.settings.AppSettings;
import logging.Logger;
import cn.valririo.www.android_phone_pos.valririoWk.R;

public class BarcodeSearcher {

    /**
     * Returns null when the code fits no format or finds no product, or when its numeric runs fail
     * to parse or are zero; the last two cases also show a toast. The caller must close the cursor
     * inside a non-null result.
     */
    public static ScaleBarcodeSearchResult findByScaleBarcode(String barcodeValue) {
        // The unique-barcode path runs only when its format is set and has exactly as many
        // characters as the scan. Otherwise, or when it finds no product, the scale-format path
        // below runs.
        if (DeviceUtil.supportsUniqueBarcode()) {
            String unique = AppSettings.getUniqueBarcode();
            if (!TextUtils.isEmpty(unique) && barcodeValue.length() == unique.length()) {

                // Only the format is upper-cased, so an F in it is found in either case, while the
                // scanned characters are used as they are.
                String uniqueBarcode = unique.toUpperCase();

                // 取格式中 F 所在位置的字符作为条码
                String fBarcode = barcodeValue.substring(uniqueBarcode.indexOf("F"), uniqueBarcode.lastIndexOf("F") + 1);

                Cursor c = ProductDao2.getInstance().queryPage(fBarcode, false, 4, 0, SessionState.sellingManager.mode);

                // A match returns at once, with the cursor left open for the caller and only the
                // barcode set; the scale fields stay unset.
                if (c.getCount() >= 1) {
                    ScaleBarcodeSearchResult sbsr = new ScaleBarcodeSearchResult();
                    sbsr.setCursor(c);
                    sbsr.setBarcode(fBarcode);
                    return sbsr;
                }
                // This cursor is discarded when the scale-format path takes over, so it is closed
                // here.
                c.close();
            }
        }

        // Only 13- and 18-character codes can carry a scale layout; every other length yields null
        // without a query.
        if (barcodeValue == null || (barcodeValue.length() != 13 && barcodeValue.length() != 18)) {
            return null;
        }

        // These are the local format code and default divisors; the cloud branch replaces them and
        // the local branch keeps them.
        String barcodeFormatCode = SettingsLoader.barcodeFormat;
        // 计算结果的精度
        BigDecimal cAccuracy = NumberUtil2.AMOUNT_ACCURACY;
        BigDecimal qAccuracy = NumberUtil2.WEIGHT_ACCURACY;

        // 使用云端条码格式
        if (SettingsLoader.cloudBarcodeEnabled) {
            // When cloud formats are enabled but none are loaded, the scan is not treated as a
            // scale code.
            if (SettingsLoader.cloudBarcodeFormat == null) {
                return null;
            }

            // The length check above guarantees 13 or 18, so this starting value is always
            // replaced below. For 18-character codes the variable ends up holding the 18-character
            // format.
            SyncBarcodeDataFormat syncBarcodeDataFormat_13 = SettingsLoader.cloudBarcodeFormat.getSyncBarcodeDataFormat_13();


            // 选择使用13 还是 18 位条码格式
            if (barcodeValue.length() == 13) {
                syncBarcodeDataFormat_13 = SettingsLoader.cloudBarcodeFormat.getSyncBarcodeDataFormat_13();
                barcodeFormatCode = syncBarcodeDataFormat_13.getCodeFormat();
            } else if (barcodeValue.length() == 18) {
                syncBarcodeDataFormat_13 = SettingsLoader.cloudBarcodeFormat.getSyncBarcodeDataFormat_18();
                barcodeFormatCode = syncBarcodeDataFormat_13.getCodeFormat();
            }

            // An amount accuracy of 1 switches to ONE_DECIMAL_ACCURACY; any other value keeps
            // AMOUNT_ACCURACY.
            if (syncBarcodeDataFormat_13.getAmountAccuracy().shortValue() == 1) {
                cAccuracy = NumberUtil2.ONE_DECIMAL_ACCURACY;
            }

            // A weight accuracy of 1 maps to ONE_DECIMAL_ACCURACY, 2 maps to AMOUNT_ACCURACY, and
            // anything else maps to WEIGHT_ACCURACY.
            if (syncBarcodeDataFormat_13.getWeightAccuracy().shortValue() == 1) {
                qAccuracy = NumberUtil2.ONE_DECIMAL_ACCURACY;
            } else if (syncBarcodeDataFormat_13.getWeightAccuracy().shortValue() == 2) {
                qAccuracy = NumberUtil2.AMOUNT_ACCURACY;
            } else {
                qAccuracy = NumberUtil2.WEIGHT_ACCURACY;
            }
        } else {
            // When the local format equals the first entry of AppState.barcodeFormats, no scale parsing is
            // attempted.
            if (AppState.barcodeFormats[0].equals(barcodeFormatCode)) {
                return null;
            }
        }

        // These four formats are accepted only with 13-character scans; an 18-character scan under
        // any of them yields null.
        if (("FFWWWWWEEEEEC".equals(barcodeFormatCode) || "FFWWWWWNNNNNC".equals(barcodeFormatCode) || "FFWWWWWEEEEEC.TW".equals(barcodeFormatCode) || "FFWWWWWEEEE.EC".equals(barcodeFormatCode)) && barcodeValue.length() == 18) {
            return null;
        }

        // Likewise, these three formats are accepted only with 18-character scans.
        if (("FFWWWWWNNNNNEEEEEC".equals(barcodeFormatCode) || "FFWWWWWEEEEENNNNNC".equals(barcodeFormatCode) || "FFWWWWWEEEE.ENNNNNC".equals(barcodeFormatCode)) && barcodeValue.length() == 13) {
            return null;
        }

        // By default characters 2 to 6 form the product code; for 2012345006789 this is 12345.
        String realBarcodeValue = barcodeValue.substring(2, 7);
        int matchMode = 1;

        // A configured suffix keeps the same five characters but changes the match mode to 4.
        // Otherwise the prefix setting widens the code to characters 0 to 6 (2012345 in the
        // example), also with mode 4.
        if (StringUtil.isNotEmpty(SettingsLoader.config1004Suffix)) {
            realBarcodeValue = barcodeValue.substring(2, 7);
            matchMode = 4;
        } else if (SettingsLoader.scaleBarcodeWithPrefix) {
            realBarcodeValue = barcodeValue.substring(0, 7);
            matchMode = 4;
        }

        Logger.log("realBarcode = " + realBarcodeValue);

        Cursor cursor;

        // Both searches take the same code and match mode; the device setting only picks which DAO
        // query runs.
        if (DeviceUtil.useRawProductSearch()) {
            cursor = ProductDao2.getInstance().searchWithCategory(realBarcodeValue, matchMode, -999L, false, SessionState.sellingManager.mode, true);
        } else {
            cursor = ProductDao2.getInstance().searchCursorDefault(realBarcodeValue, matchMode, SessionState.sellingManager.mode);
        }

        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }

            return null;
        }

        // The first row is read to learn whether the product is counted. The cursor is then moved
        // back to the first row before it is handed to the result.
        cursor.moveToFirst();
        SdkProduct sdkProduct = ProductDao2.getInstance().readSdkProduct(cursor, true);
        cursor.moveToFirst();


        // 计数商品的数量按默认重量精度换算
        if (sdkProduct != null && sdkProduct.isCounting()) {
            qAccuracy = NumberUtil2.WEIGHT_ACCURACY;
        }

        // 第一段数值
        String tempScaleBarcodeQty = barcodeValue.substring(7, 12);
        // 第二段数值 (仅18位条码)
        String tempScaleBarcodeAmount = null;

        // For 18-character codes the second run is characters 12 to 16, which again leaves the
        // last character unparsed.
        if (barcodeValue.length() == 18) {
            tempScaleBarcodeAmount = barcodeValue.substring(12, 17);
        }

        BigDecimal tempScaleBarcodeQtyBigDecimal = null;
        BigDecimal tempScaleBarcodeAmountBigDecimal = null;
        BigDecimal tempScaleBarcodePriceBigDecimal = null;

        // Any parse failure, such as a non-digit in a run, lands in the catch below. A format code
        // not named here leaves all three values null, and the result is still returned with them
        // unset.
        try {
            // 仅金额
            if ("FFWWWWWEEEEEC".equals(barcodeFormatCode) || "FFWWWWWEEEE.EC".equals(barcodeFormatCode) || "FFWWWWWEEEEEC.TW".equals(barcodeFormatCode)) {
                tempScaleBarcodeAmountBigDecimal = new BigDecimal(tempScaleBarcodeQty);
            }
            // 数量在前, 金额在后
            else if ("FFWWWWWNNNNNC".equals(barcodeFormatCode) || "FFWWWWWNNNNNEEEEEC".equals(barcodeFormatCode)) {
                tempScaleBarcodeQtyBigDecimal = new BigDecimal(tempScaleBarcodeQty);

                if (tempScaleBarcodeAmount != null) {
                    tempScaleBarcodeAmountBigDecimal = new BigDecimal(tempScaleBarcodeAmount);
                }
            }
            // 金额在前, 数量在后
            else if ("FFWWWWWEEEEENNNNNC".equals(barcodeFormatCode) || "FFWWWWWEEEE.ENNNNNC".equals(barcodeFormatCode)) {
                // In these layouts the first run is the amount, and the second run, present only
                // for 18 characters, is the quantity.
                tempScaleBarcodeAmountBigDecimal = new BigDecimal(tempScaleBarcodeQty);

                if (tempScaleBarcodeAmount != null) {
                    tempScaleBarcodeQtyBigDecimal = new BigDecimal(tempScaleBarcodeAmount);
                }
            }
            // 数量和单价
            else if ("FFWWWWWNNNNNPPPPPC".equals(barcodeFormatCode)) {
                // Price comes only from the second run, so a 13-character scan under this format
                // yields a quantity and no price.
                tempScaleBarcodeQtyBigDecimal = new BigDecimal(tempScaleBarcodeQty);

                if (tempScaleBarcodeAmount != null) {
                    tempScaleBarcodePriceBigDecimal = new BigDecimal(tempScaleBarcodeAmount);
                }
            }
        } catch (Exception e) {
            cursor.close();
            ManagerApp.getInstance().showToast(R.string.scale_barcode_error);
            return null;
        }

        // 非法条码 例如 2000004000000 2000004100000
        if ((tempScaleBarcodeAmountBigDecimal != null && tempScaleBarcodeAmountBigDecimal.compareTo(BigDecimal.ZERO) <= 0)
                || (tempScaleBarcodeQtyBigDecimal != null && tempScaleBarcodeQtyBigDecimal.compareTo(BigDecimal.ZERO) <= 0)) {
            cursor.close();
            ManagerApp.getInstance().showToast(R.string.scale_barcode_error);
            return null;
        }

        // 转换分
        if (tempScaleBarcodeAmountBigDecimal != null) {
            // Formats with a dot before the last amount digit always divide by
            // ONE_DECIMAL_ACCURACY, ignoring the cloud amount accuracy.
            if ("FFWWWWWEEEE.EC".equals(barcodeFormatCode) || "FFWWWWWEEEE.ENNNNNC".equals(barcodeFormatCode)) {
                tempScaleBarcodeAmountBigDecimal = tempScaleBarcodeAmountBigDecimal.divide(NumberUtil2.ONE_DECIMAL_ACCURACY);
            } else {
                tempScaleBarcodeAmountBigDecimal = tempScaleBarcodeAmountBigDecimal.divide(cAccuracy);
            }
        }

        if (tempScaleBarcodeQtyBigDecimal != null) {
            // Quantity uses qAccuracy, which was reset to WEIGHT_ACCURACY for counted products.
            tempScaleBarcodeQtyBigDecimal = tempScaleBarcodeQtyBigDecimal.divide(qAccuracy);
        }

        if (tempScaleBarcodePriceBigDecimal != null) {
            tempScaleBarcodePriceBigDecimal = tempScaleBarcodePriceBigDecimal.divide(cAccuracy);
        }

        // Barcode holds the product-code characters used for the search and code holds the full
        // scanned text. The format code is stored alongside the parsed values.
        ScaleBarcodeSearchResult sbsr = new ScaleBarcodeSearchResult();
        sbsr.setCursor(cursor);
        sbsr.setScaleBarcodeAmount(tempScaleBarcodeAmountBigDecimal);
        sbsr.setScaleBarcodeQty(tempScaleBarcodeQtyBigDecimal);
        sbsr.setBarcode(realBarcodeValue);
        sbsr.setCode(barcodeValue);
        sbsr.setScaleBarcodeType(barcodeFormatCode);
        sbsr.setScaleBarcodePrice(tempScaleBarcodePriceBigDecimal);

        return sbsr;
    }

}
