/*
 * Builds a production record receipt. A header holds the store, the producer if given and the
 * current time; then each produced product gets a four-column row, optional indented rows for the
 * stock it consumes, an optional remark line, and there are totals at the end. toPrintStrings
 * first picks column widths and header text from the printer's line length and sets the printer
 * fields. It then calls buildHeaderLines and buildItemLines, which read them.
 */
package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.Nullable;

import app.printer.Printer;
import app.printer.PrintUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkProducer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StockCost;
import app.data.SessionState;
import app.db.ProductDao2;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProduceReceipt extends BaseReceipt {
    private SdkProducer producer;
    private List<ProduceProductVo> produceProducts;
    private char padChar = ' ';
    /**
     * Default widths, which toPrintStrings replaces for every line width.
     */
    private int nameWidth = 20;
    private int qtyWidth = 12;
    private int categoryWidth = 12;
    private int priceWidth = 12;
    private String headerLine = null;
    private String rowTemplate = null;
    /**
     * Keyed by the produced product's uid; each listed StockCost becomes an extra row under that
     * product. Null means no such rows are printed.
     */
    @Nullable
    private HashMap<Long, ArrayList<StockCost>> stockCostMap;
    @Nullable
    private HashMap<Long, String> remarkMap;

    public ProduceReceipt(@Nullable SdkProducer producer, List<ProduceProductVo> produceProducts, @Nullable HashMap<Long, ArrayList<StockCost>> stockCostMap, @Nullable HashMap<Long, String> remarkMap) {
        this.producer = producer;
        this.produceProducts = produceProducts;
        this.stockCostMap = stockCostMap;
        // The remark map is copied into a new HashMap, so later changes to the caller's map do not
        // reach this receipt; the stock cost map is kept as passed.
        if (remarkMap != null) {
            this.remarkMap = new HashMap<>(remarkMap);
        }
    }


    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        // In both layouts the widths plus the three spaces between template placeholders add up to
        // a fixed total. Narrow lines of 32 columns or fewer give 10+4+10+5+3 = 32; wider lines
        // give 19+8+12+6+3 = 48.
        if (maxLineLen <= 32) {
            headerLine = "商品名称     数量     分类  单价\n";
            rowTemplate = "#{商品名称} #{数量} #{分类} #{单价}\n";
            nameWidth = 10;
            qtyWidth = 4;
            categoryWidth = 10;
            priceWidth = 5;
        } else {
            headerLine = "商品名称                数量        分类    单价\n";
            rowTemplate = "#{商品名称} #{数量} #{分类} #{单价}\n";
            nameWidth = 19;
            qtyWidth = 8;
            categoryWidth = 12;
            priceWidth = 6;
        }

        ArrayList<String> list = new ArrayList<>();
        list.addAll(buildHeaderLines());
        list.addAll(buildItemLines());
        return list;

    }

    private ArrayList<String> buildItemLines() {
        ArrayList<String> lst = new ArrayList<>();
        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        int kindCount = 0;

        lst.add(headerLine);

        ProductDao2 productDao2 = ProductDao2.getInstance();

        for (ProduceProductVo produceProductVo : produceProducts) {
            // The name is padded on the right, so it is left-aligned; quantity, category and price
            // are padded on the left so they line up on the right under the header.
            String productName = StringUtil.padRight(padChar, nameWidth, TextUtil.formatName(produceProductVo.getProduct().getName()), printer);

            // A missing unit name becomes empty, so the quantity prints with no unit suffix rather
            // than failing.
            String unitName = SessionState.getProductUnitName(produceProductVo.getProductUnitUid());
            if (unitName == null) {
                unitName = "";
            }

            BigDecimal qty = produceProductVo.getProduceQty();
            String stockQty = StringUtil.padLeft(padChar, qtyWidth, NumberUtil2.formatNumber(qty) + unitName, printer);
            String category = StringUtil.padLeft(padChar, categoryWidth, TextUtil.formatName(produceProductVo.getProduct().getSdkCategory().getName()), printer);
            String price = StringUtil.padLeft(padChar, priceWidth, produceProductVo.getProduct().getSellPrice().toString(), printer);
            String row = rowTemplate.replace("#{商品名称}", productName)
                    .replace("#{数量}", stockQty)
                    .replace("#{分类}", category)
                    .replace("#{单价}", price);
            lst.add(row);

            // Consumed stock rows put " -" before the name and use the consumed unit and quantity,
            // but repeat the produced product's category and sell price. A StockCost whose product
            // ProductDao2 cannot find is skipped.
            if (stockCostMap != null) {
                ArrayList<StockCost> stockCostProductLst = stockCostMap.get(produceProductVo.getProductUid());
                if (stockCostProductLst != null) {
                    for (StockCost stockCostProduct : stockCostProductLst) {
                        SdkProduct sdkProduct = productDao2.findByUid(stockCostProduct.getProductUid());
                        if (sdkProduct == null) {
                            continue;
                        }
                        productName = StringUtil.padRight(padChar, nameWidth, " -" + TextUtil.formatName(sdkProduct.getName()), printer);
                        unitName = SessionState.getProductUnitName(stockCostProduct.getProductUnitUid());
                        if (unitName == null) {
                            unitName = "";
                        }

                        qty = stockCostProduct.getProductUnitQuantity();
                        stockQty = StringUtil.padLeft(padChar, qtyWidth, NumberUtil2.formatNumber(qty) + unitName, printer);
                        category = StringUtil.padLeft(padChar, categoryWidth, TextUtil.formatName(produceProductVo.getProduct().getSdkCategory().getName()), printer);
                        price = StringUtil.padLeft(padChar, priceWidth, produceProductVo.getProduct().getSellPrice().toString(), printer);
                        row = rowTemplate.replace("#{商品名称}", productName)
                                .replace("#{数量}", stockQty)
                                .replace("#{分类}", category)
                                .replace("#{单价}", price);
                        lst.add(row);
                    }
                }
            }

            // A remark line prints only when the map holds a non-empty entry for this product's
            // uid.
            if (remarkMap != null) {
                String remark = remarkMap.get(produceProductVo.getProductUid());
                if (StringUtil.isNotEmpty(remark)) {
                    lst.add(getResourceString(R.string.mark_str) + remark + printer.lineEnd);
                }
            }

            // Totals count produced products only, not consumed rows. A product listed twice
            // counts twice. For example, 3 at 4.50 plus 2 at 1.00 gives totalQty 5, kindCount 2
            // and totalAmount 15.50.
            totalQty = totalQty.add(produceProductVo.getProduceQty());
            kindCount++;
            totalAmount = totalAmount.add(produceProductVo.getProduct().getSellPrice().multiply(produceProductVo.getProduceQty()));
        }

        lst.add(printUtil.getDividerLine());
        lst.add("制作数量总计：" + totalQty + printer.lineEnd);
        lst.add("种类总数：" + kindCount + printer.lineEnd);
        lst.add("金额小计：" + totalAmount + printer.lineEnd);
        lst.add(printUtil.getDividerLine());
        return lst;
    }

    /**
     * Public, but it reads printer and printUtil, so it works only after toPrintStrings has set
     * them. The store name comes from the session user, and the time is taken when the lines are
     * built.
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> printStrArray = new ArrayList<>();

        printStrArray.addAll(printUtil.getTitleLines("生产制作"));

        printStrArray.add("制作门店：" + SessionState.sdkUser.getCompany() + printer.lineEnd);

        // The producer line is left out when no producer was passed.
        if (producer != null) {
            printStrArray.add("制作人员：" + producer.getName() + printer.lineEnd);
        }


        String time = DateUtil2.nowDateTimeSeconds();
        printStrArray.add("制作时间：" + time + printer.lineEnd);

        printStrArray.add(printUtil.getDividerLine());
        printStrArray.add("* 本次生产制作的商品" + printer.lineEnd);
        printStrArray.add(printUtil.getDividerLine());

        return printStrArray;
    }
}
