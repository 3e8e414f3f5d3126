/*
 * Renders each row of a counted-product summary list from a Cursor: barcode or goods number, name,
 * counted and system stock, optional attributes, sell price and, when allowed, the money value of
 * the count difference. newView inflates the row and stores a ViewHolder as its tag. bindView
 * reads the cursor columns, treating several as optional, and passes them to ViewHolder.bind. bind
 * calls bindStock, which writes the count and difference texts first and then, through
 * loadAdjustStock and applyCheckDiff, may overwrite them with an adjusted stock. That later step
 * reads back the texts the earlier step wrote, so the order matters.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import logging.Logger;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.ProductSellAdjust;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

import app.data.CurrencySymbols;
import app.data.SessionState;

import cache.CategoryCountCache;

import app.db.AdjustDao;
import app.db.ProductCheckDao;

import app.navigation.ResourceUtil;

import stocktaking.SpanUtil;

public class SummaryProductCursorAdapter extends CursorAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * 是否展示盘点差异数值
     */
    private boolean diffEnabled;

    /**
     * The inflater is cached for newView, and diffEnabled is read once here, so a change in the
     * session's authority only takes effect for a newly created adapter.
     */
    public SummaryProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        diffEnabled = SessionState.hasAuth(1369619075620456481L);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Holder created in newView; rows are recycled, so each view set below must be set again
        // for every row or it keeps the previous row's value.
        ViewHolder holder = (ViewHolder) view.getTag();

        // These columns, sellPrice, and productUnitName when realStock is present, are read
        // without an index check and must be in the query; the others are checked for -1 first.
        long productUid = cursor.getLong(cursor.getColumnIndex("product.uid"));
        String barcode = cursor.getString(cursor.getColumnIndex("product.barcode"));

        String batchNo = null;
        int batchNoIndex = cursor.getColumnIndex("batchNo");
        if (batchNoIndex > -1) {
            batchNo = cursor.getString(batchNoIndex);
        }

        String productName = cursor.getString(cursor.getColumnIndex("product.name"));
        BigDecimal oldStock = null;
        int oldStockIndex = cursor.getColumnIndex("oldStock");
        if (oldStockIndex > -1) {
            oldStock = NumberUtil2.toDecimal(cursor.getString(oldStockIndex));
        }
        BigDecimal realStock = null;
        String productUnit = null;
        int realStockIndex = cursor.getColumnIndex("realStock");
        if (realStockIndex != -1) {
            productUnit = cursor.getString(cursor.getColumnIndex("productUnitName"));
            // Null is passed as the default; a null realStock makes the row show as not yet
            // counted.
            realStock = NumberUtil2.toDecimalOrDefault(cursor.getString(realStockIndex), null);
        }
        // Falls back to the count's unit when the query has no baseUnitName column, and to an
        // empty string if both are null so it can be appended to numbers.
        String baseUnitName = productUnit;
        int baseUnitNameIndex = cursor.getColumnIndex("baseUnitName");
        if (baseUnitNameIndex > -1) {
            baseUnitName = cursor.getString(baseUnitNameIndex);
        }

        if (baseUnitName == null) {
            baseUnitName = "";
        }

        BigDecimal exchangeQuantity = null;
        int exchangeQuantityIndex = cursor.getColumnIndex("exchangeQuantity");
        // Also checks for SQL NULL, so a row without a conversion factor keeps exchangeQuantity
        // null and the money difference is computed without it.
        if (exchangeQuantityIndex > -1 && !cursor.isNull(exchangeQuantityIndex)) {
            exchangeQuantity = NumberUtil2.toDecimal(cursor.getString(exchangeQuantityIndex));
        }

        Logger.i("ProductCheckCursorAdapter batchNo = ", batchNo);

        // The flag tells the name builder whether this row has a batch number.
        SpannableStringBuilder str = SpanUtil.buildProductName(productName, StringUtil.isNotEmpty(batchNo));

        //goodsNumberText
        String goodsNumberText = null;
        // A goods number replaces the barcode only when the device setting is on and attribute4
        // holds a non-empty value.
        if (DeviceUtil.showGoodsNumber()) {
            int goodsNumberTextIndex = cursor.getColumnIndex("attribute4");
            if (goodsNumberTextIndex > -1) {
                if (StringUtil.isNotEmpty(cursor.getString(goodsNumberTextIndex))) {
                    String goodsNumber = cursor.getString(goodsNumberTextIndex);
                    goodsNumberText = context.getString(R.string.goods_number_ph, goodsNumber);
                }
            }
        }

        holder.bind(productUid, barcode, str, realStock, productUnit, exchangeQuantity, oldStock, batchNo, baseUnitName,
                NumberUtil2.toDecimal(cursor.getString(cursor.getColumnIndex("sellPrice"))), goodsNumberText);

        //attr set
        int attr1Index = cursor.getColumnIndex("attribute1");
        // attribute2 is assumed present whenever attribute1 is; when attribute1 is missing,
        // setExtInfo is not called and extTv keeps its state from the recycled row.
        if (attr1Index > -1) {
            holder.setExtInfo(cursor.getString(attr1Index),
                    cursor.getString(cursor.getColumnIndex("attribute2")));
        }

        // Stores the batch number on the row view under its own key, separate from the ViewHolder
        // tag.
        view.setTag(R.id.batch_no, batchNo);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_check_simple_product, parent, false);
        // bindView casts this tag back to ViewHolder.
        view.setTag(new ViewHolder(view));
        return view;
    }

    /**
     * Inner class so it can read the adapter's context and diffEnabled.
     */
    class ViewHolder {
        /**
         * -1 until bind sets the uid of the row shown.
         */
        long productUid = -1;

        @Bind(R.id.img)
        NetworkImageView img;
        @Bind(R.id.barcode_tv)
        TextView barcodeTv;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.checked_stock_tv)
        TextView stockTv;
        @Bind(R.id.ext_tv)
        TextView extTv;
        @Bind(R.id.original_stock_tv)
        TextView originalStockTv;
        @Bind(R.id.batch_no_tv)
        TextView batch_no_tv;
        @Bind(R.id.batch_arrow_iv)
        ImageView batch_arrow_iv;
        @Bind(R.id.diff_money_tv)
        TextView diff_money_tv;
        @Bind(R.id.sell_price_tv)
        TextView sell_price_tv;

        /**
         * The counted quantity of the current row, or null when not yet counted; showAdjustedStock
         * uses it to choose which texts to strike out.
         */
        BigDecimal checkedQty;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Returns (summed adjust quantity, unit name, quantity to subtract from stock), or null
         * when no record exists. For the listed plan types it sums every local adjust row of the
         * product, e.g. adjust rows 1 and 2 with subQty 3 and 4 give (3, first row's unit, 7). For
         * other plans it takes the first check record of this plan, participant and product,
         * returning its update stock, the caller's unit and zero.
         */
        @Nullable
        private Triple<BigDecimal, String, BigDecimal> loadAdjustStock(long productUid, String unit) {
            int planType = CategoryCountCache.plan.getPlanType();
            if (planType == -9999 || planType == -9998 || planType == -9997 || planType == -9991 || planType == -9989 || planType == -9994 || planType == -9993) {
                ArrayList<ProductSellAdjust> list = AdjustDao.instance.queryList("productUid=?", new String[]{productUid + ""});
                if (ListUtil.hasItems(list)) {
                    BigDecimal lastCheckAdjustStock = BigDecimal.ZERO;
                    BigDecimal subQty = BigDecimal.ZERO;
                    for (ProductSellAdjust adjust : list) {
                        lastCheckAdjustStock = lastCheckAdjustStock.add(adjust.getAdjustQty());
                        subQty = subQty.add(adjust.getSubQty());
                    }
                    String adjustProductUnitName = list.get(0).getProductUnitName();
                    if (adjustProductUnitName == null) {
                        adjustProductUnitName = "";
                    }
                    Logger.log("lastCheckAdjustStock 222:" + lastCheckAdjustStock);
                    return new Triple<>(lastCheckAdjustStock, adjustProductUnitName, subQty);
                }
            } else {
                List<SdkProductCK> list = ProductCheckDao.getInstance().queryAllCks(
                        "planUid=? AND participantUid=? AND uid=?",
                        new String[]{CategoryCountCache.plan.getUid() + "", CategoryCountCache.getParticipantUid() + "", productUid + ""}
                );

                if (ListUtil.hasItems(list)) {
                    SdkProductCK productCK = list.get(0);
                    BigDecimal lastCheckAdjustStock = productCK.getUpdateStock();
                    Logger.log("lastCheckAdjustStock:" + lastCheckAdjustStock);
                    return new Triple<>(lastCheckAdjustStock, unit, BigDecimal.ZERO);
                }
            }
            return null;
        }

        /**
         * Moves the texts on screen into originalStockTv under the del_line background and writes
         * the adjusted stock in red into stockTv. If the row was counted, the old count text plus
         * any visible system stock text move; otherwise only the visible system stock text moves,
         * and if none is visible originalStockTv gets null text.
         */
        private void showAdjustedStock(String unit, BigDecimal stock) {
            String stockStr = null;
            if (checkedQty != null) {
                stockStr = stockTv.getText().toString();
                if (originalStockTv.getVisibility() == View.VISIBLE) {
                    stockStr += (" " + originalStockTv.getText().toString());
                }
            } else if (originalStockTv.getVisibility() == View.VISIBLE) {
                stockStr = originalStockTv.getText().toString();
            }

            // Must run after the old texts are read above, since it overwrites stockTv.
            stockTv.setText(context.getString(R.string.check_adjust_stock, NumberUtil2.format(stock) + unit));
            stockTv.setTextColor(ResourceUtil.getColor(R.color.themeRed));

            originalStockTv.setText(stockStr);
            originalStockTv.setBackgroundResource(R.drawable.del_line);
            originalStockTv.setVisibility(View.VISIBLE);
        }

        /**
         * With no adjust record it only clears the del_line background that an adjusted display
         * may have left on a recycled row. Otherwise it shows the given stock minus the third
         * element, e.g. 10 minus 3 shows 7 in the adjust record's unit.
         */
        private void applyCheckDiff(@NonNull BigDecimal sysStock, @Nullable Triple<BigDecimal, String, BigDecimal> lastCheckAdjustStock) {
            if (lastCheckAdjustStock == null) {
                originalStockTv.setBackgroundResource(0);
            } else {
                BigDecimal checkAdjustStock = sysStock.subtract(lastCheckAdjustStock.getThird());
                showAdjustedStock(lastCheckAdjustStock.getSecond(), checkAdjustStock);
            }
        }

        /**
         * Sets the header texts, then the stock and difference area, then the batch indicator and
         * image; barcode also serves as the key for the image load.
         */
        void bind(long productUid, String barcode, SpannableStringBuilder str, @Nullable BigDecimal realStock,
               String productUnit, @Nullable BigDecimal exchangeQuantity, BigDecimal sysStock, String batchNo, String baseUnitName,
               BigDecimal sellPrice, String goodsNumberText) {
            this.productUid = productUid;
            if (DeviceUtil.showGoodsNumber() && goodsNumberText != null) {
                barcodeTv.setText(goodsNumberText);
            } else {
                barcodeTv.setText(barcode);
            }

            nameTv.setText(str);

            checkedQty = realStock;

            // Also sets checkedQty, so the assignment above is repeated there.
            bindStock(productUid, realStock, productUnit, exchangeQuantity, sysStock, baseUnitName, sellPrice);

            // The arrow shows for any row with a batch number, and for rows without one only when
            // batch counting is on.
            if (StringUtil.isEmpty(batchNo)) {
                if (CategoryCountCache.batchEnabled) {
                    batch_arrow_iv.setVisibility(View.VISIBLE);
                } else {
                    batch_arrow_iv.setVisibility(View.GONE);
                }
            } else {
                batch_arrow_iv.setVisibility(View.VISIBLE);
            }
            // The batch number text is hidden in every case; only the arrow signals batches.
            batch_no_tv.setVisibility(View.GONE);

            TextUtil.loadProductImage(img, barcode, ResourceUtil.getDefaultImageResId());
        }

        /**
         * 设置额外信息
         *
         * @param attribute1 属性信息1
         * @param attribute2 属性信息2
         */
        void setExtInfo(String attribute1, String attribute2) {
            // Values that are empty or equal to y or n in any case are skipped; two kept values
            // are joined by a hyphen, e.g. red and L give red-L.
            StringBuilder sb = new StringBuilder(32);
            if (attribute1 != null && !attribute1.equals("") && !attribute1.equalsIgnoreCase("y")
                    && !attribute1.equalsIgnoreCase("n")) {
                sb.append(attribute1);
            }
            if (attribute2 != null && !attribute2.equals("") && !attribute2.equalsIgnoreCase("y")
                    && !attribute2.equalsIgnoreCase("n")) {
                if (sb.length() == 0) {
                    sb.append(attribute2);
                } else {
                    sb.append("-").append(attribute2);
                }
            }

            // Hides the field when nothing is kept, so a recycled row does not show stale text.
            if (sb.length() > 0) {
                extTv.setText(sb.toString());
                extTv.setVisibility(View.VISIBLE);
            } else {
                extTv.setVisibility(View.GONE);
            }
        }

        /**
         * Draws the counted or uncounted state and, when diffEnabled is set, compares the count
         * with the system stock. The adjust lookup happens first because its third element is
         * subtracted from the count before comparing, and the result is applied again at the end.
         */
        void bindStock(long productUid, @Nullable BigDecimal realStock, String productUnit, @Nullable BigDecimal exchangeQuantity,
                       BigDecimal sysStock, String baseUnitName, BigDecimal sellPrice) {
            checkedQty = realStock;
            // An empty unit keeps null from being concatenated into the quantity texts.
            if (productUnit == null) {
                productUnit = "";
            }
            Triple<BigDecimal, String, BigDecimal> lastCheckAdjustStock = loadAdjustStock(productUid, productUnit);

            if (realStock != null) {
                stockTv.setText(context.getString(R.string.check_item_cnt, NumberUtil2.format(realStock) + productUnit));
                stockTv.setTextColor(ResourceUtil.getColor(R.color.check_product_stock_status_tv));
                originalStockTv.setText("");
                sell_price_tv.setText(CurrencySymbols.symbol + NumberUtil2.format(sellPrice));

                if (diffEnabled) {
                    // Without an adjust record nothing is subtracted from the count.
                    BigDecimal adjustQty = BigDecimal.ZERO;
                    if (lastCheckAdjustStock != null) {
                        adjustQty = lastCheckAdjustStock.getThird();
                    }
                    //有差异值
                    BigDecimal diffStock = realStock.subtract(adjustQty);
                    // Equal means no difference, so the system stock and money lines are hidden;
                    // greater is a gain and smaller a loss, each showing the struck-out system
                    // stock and a signed money amount.
                    if (diffStock.compareTo(sysStock) == 0) {
                        //实盘数和盘点数一致
                        stockTv.setSelected(false);
                        stockTv.setActivated(false);
                        originalStockTv.setVisibility(View.GONE);
                        diff_money_tv.setVisibility(View.GONE);
                    } else if (diffStock.compareTo(sysStock) > 0) {
                        //实盘数大于盘点数，盘盈
                        stockTv.setSelected(false);
                        stockTv.setActivated(true);
                        originalStockTv.setText(ResourceUtil.getString(R.string.adapter_download_stock, NumberUtil2.format(sysStock) + baseUnitName));
                        originalStockTv.setBackgroundResource(R.drawable.del_line);
                        originalStockTv.setVisibility(View.VISIBLE);

                        BigDecimal tmpMoney;
                        if (exchangeQuantity == null) {
                            // Money is price times the gap, e.g. count 12 with adjust 2 gives 10;
                            // system 8 and price 3 give 3 × (10 - 8) = 6, shown as +6 after the
                            // currency symbol.
                            tmpMoney = sellPrice.multiply(diffStock.subtract(sysStock));
                        } else {
                            // With a conversion factor the count is first converted to the system
                            // stock's unit, e.g. factor 2 turns 10 into 20 and the amount becomes
                            // 3 × (20 - 8) = 36.
                            tmpMoney = sellPrice.multiply(diffStock.multiply(exchangeQuantity).subtract(sysStock));
                        }
                        diff_money_tv.setText("+" + CurrencySymbols.symbol + NumberUtil2.format(tmpMoney));
                        diff_money_tv.setActivated(false);
                        diff_money_tv.setVisibility(View.VISIBLE);
                    } else {
                        //实盘数小于盘点数
                        stockTv.setSelected(true);
                        stockTv.setActivated(false);
                        originalStockTv.setText(ResourceUtil.getString(R.string.adapter_download_stock, NumberUtil2.format(sysStock) + baseUnitName));
                        originalStockTv.setBackgroundResource(R.drawable.del_line);
                        originalStockTv.setVisibility(View.VISIBLE);

                        BigDecimal tmpMoney;
                        if (exchangeQuantity == null) {
                            // Loss mirrors the gain case, e.g. count 5, system 8, price 3 give 3 ×
                            // (8 - 5) = 9, shown with a minus sign.
                            tmpMoney = sellPrice.multiply(sysStock.subtract(diffStock));
                        } else {
                            tmpMoney = sellPrice.multiply(sysStock.subtract(diffStock.multiply(exchangeQuantity)));
                        }

                        diff_money_tv.setText("-" + CurrencySymbols.symbol + NumberUtil2.format(tmpMoney));
                        diff_money_tv.setActivated(true);
                        diff_money_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    stockTv.setSelected(false);
                    stockTv.setActivated(false);
                    originalStockTv.setVisibility(View.GONE);
                    diff_money_tv.setVisibility(View.GONE);
                }
            } else {
                // Uncounted rows show a placeholder; the system stock appears only when
                // differences may be shown, and the money line is always hidden.
                stockTv.setText(context.getString(R.string.has_not_check));
                stockTv.setTextColor(ResourceUtil.getColor(R.color.pp_gray));

                if (diffEnabled) {
                    //待盘点
                    originalStockTv.setText(ResourceUtil.getString(R.string.adapter_download_stock, NumberUtil2.format(sysStock) + baseUnitName));
                    originalStockTv.setVisibility(View.VISIBLE);
                } else {
                    originalStockTv.setVisibility(View.GONE);
                }
                diff_money_tv.setVisibility(View.GONE);
            }

            // Runs last because showAdjustedStock reads the texts written above. It passes the
            // count when present, otherwise the system stock, as the base the subtracted quantity
            // comes off.
            applyCheckDiff(realStock != null ? realStock : sysStock, lastCheckAdjustStock);
        }
    }
}
