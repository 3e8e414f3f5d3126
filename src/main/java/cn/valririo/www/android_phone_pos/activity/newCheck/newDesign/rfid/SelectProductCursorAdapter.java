/*
 * Shows products from a cursor as selectable rows with checkbox state, counted stock, book stock,
 * sell price and any saved adjustment. newView inflates a row and stores a ViewHolder in its tag.
 * bindView reads the cursor's columns, treating several as optional, and hands them to
 * ViewHolder.bindData. bindData sets the checkbox from the shared checkedIds list and calls
 * bindStock. bindStock queries AdjustDao and, when an adjustment exists, calls showAdjustResult,
 * which overwrites the stock texts. setCheckedIds must be called before any row binds, and the
 * value given to setMode changes what an adjusted row shows.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.ProductSellAdjust;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.ArrayList;

import logging.Logger;
import app.data.CurrencySymbols;
import app.data.SessionState;
import app.db.AdjustDao;
import app.navigation.ResourceUtil;
import stocktaking.SpanUtil;

public class SelectProductCursorAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Kept as the caller's list rather than a copy, so the caller's later edits show on the next
     * bind.
     */
    private ArrayList<Long> checkedIds;
    private int mode;
    /**
     * Computed once from the session permission in the constructor, so a permission change after
     * construction is not reflected.
     */
    private boolean showBookStock;

    public SelectProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showBookStock = SessionState.hasAuth(1369619075620456481L);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        long productUid = cursor.getLong(cursor.getColumnIndex("product.uid"));

        // 批次号
        String batchNo;
        // getColumnIndex returns -1 when the query has no such column, so batchNo is null for
        // cursors without it.
        int batchNoIndex = cursor.getColumnIndex("batchNo");
        if (batchNoIndex > -1) {
            batchNo = cursor.getString(batchNoIndex);
        } else {
            batchNo = null;
        }

        String barcode = cursor.getString(cursor.getColumnIndex("product.barcode"));
        String productName = cursor.getString(cursor.getColumnIndex("product.name"));


        int oldStockIndex = cursor.getColumnIndex("oldStock");
        BigDecimal oldStock = null;
        if (oldStockIndex > -1) {
            oldStock = NumberUtil2.parse(cursor.getString(oldStockIndex));
        }

        // A null realStock marks the row as not yet counted; bindStock then shows the not-checked
        // text and hides the book stock.
        int realStockIndex = cursor.getColumnIndex("realStock");
        BigDecimal realStock = null;
        String unitName = null;
        if (realStockIndex != -1) {
            // The unit name is read only when the realStock column exists, otherwise it stays
            // null.
            unitName = cursor.getString(cursor.getColumnIndex("productUnitName"));
            realStock = NumberUtil2.parse(cursor.getString(realStockIndex));
        }

        int baseUnitNameIndex = cursor.getColumnIndex("baseUnitName");
        String baseUnitName = null;

        // The base unit falls back to the counted unit name, then to the empty string, so the
        // book-stock text never has "null" appended.
        if (baseUnitNameIndex > -1) {
            baseUnitName = cursor.getString(baseUnitNameIndex);
        } else {
            baseUnitName = unitName;
        }

        if (baseUnitName == null) {
            baseUnitName = "";
        }


        int exchangeQuantityIndex = cursor.getColumnIndex("exchangeQuantity");
        BigDecimal exchangeQuantity = null;
        // An SQL NULL value is also treated as absent here, not only a missing column.
        if (exchangeQuantityIndex > -1 && !cursor.isNull(exchangeQuantityIndex)) {
            exchangeQuantity = NumberUtil2.parse(cursor.getString(exchangeQuantityIndex));
        }

        Logger.info("ProductCheckCursorAdapter batchNo = ", batchNo);

        SpannableStringBuilder nameBuilder = SpanUtil.buildProductName(productName, StringUtil.hasText(batchNo));

        // When the session user's industry equals the fixed industry name and attribute4 has text,
        // the barcode text is replaced by the formatted goods number. That replaced value is also
        // what bindData later passes to the image loader.
        if (SessionState.sdkUser.getIndustry().equals("服装鞋帽")) {
            int attribute4Index = cursor.getColumnIndex("attribute4");
            if (attribute4Index > -1) {
                String platformNo = cursor.getString(attribute4Index);
                if (StringUtil.hasText(platformNo)) {
                    barcode = context.getString(R.string.goods_number_ph, platformNo);
                }
            }
        }

        BigDecimal sellPrice = NumberUtil2.parse(cursor.getString(cursor.getColumnIndex("sellPrice")));
        viewHolder.bindData(productUid, barcode, nameBuilder, realStock, unitName, exchangeQuantity, oldStock, batchNo, baseUnitName, sellPrice);
        // The extra text is refreshed only when the cursor has attribute1, and attribute2 is then
        // read as a required column.
        if (cursor.getColumnIndex("attribute1") > -1) {
            viewHolder.bindExtText(cursor.getString(cursor.getColumnIndex("attribute1")), cursor.getString(cursor.getColumnIndex("attribute2")));
        }
        // The batch number goes under the R.id.batch_no key, a tag separate from the untagged
        // holder set in newView.
        view.setTag(R.id.batch_no, batchNo);
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing false keeps the parent's layout params without attaching the row, since the
        // adapter's list adds it.
        View view = inflater.inflate(R.layout.adapter_rfid_product_adjust_select, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCheckedIds(ArrayList<Long> checkedIds) {
        this.checkedIds = checkedIds;
    }

    class ViewHolder {
        @Bind(R.id.checkbox_iv)
        ImageView checkbox_iv;
        @Bind(R.id.img)
        NetworkImageView img;
        @Bind(R.id.barcode_tv)
        TextView barcodeTv;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.check_str_tv)
        TextView check_str_tv;
        @Bind(R.id.checked_stock_tv)
        TextView stockTv;
        @Bind(R.id.ext_tv)
        TextView extTv;
        @Bind(R.id.original_stock_tv)
        TextView originalStockTv;
        @Bind(R.id.batch_no_tv)
        TextView batch_no_tv;//批次
        @Bind(R.id.sell_price_tv)
        TextView sell_price_tv;
        BigDecimal stockQty;
        /**
         * Stays -1 until the first bindData call.
         */
        long productUid = -1;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Stores the product id and stock on the holder and sets the barcode and name text. It
         * then marks the checkbox by checking whether productUid is in checkedIds, and delegates
         * the stock and adjustment display to bindStock. The batch line is always hidden, and the
         * product image is loaded by barcode with the default image as fallback.
         */
        void bindData(long productUid, String barcode, SpannableStringBuilder name, BigDecimal stock, String unitName, @Nullable BigDecimal productExchangeQuantity, BigDecimal oldStock, String batchNo, String baseUnitName, BigDecimal sellPrice) {
            this.productUid = productUid;

            barcodeTv.setText(barcode);
            nameTv.setText(name);
            stockQty = stock;

            if (checkedIds.contains(productUid)) {
                // Checked rows get image level 2 and all others level 0, so a recycled row never
                // keeps a stale mark.
                checkbox_iv.setImageLevel(2);
            } else {
                checkbox_iv.setImageLevel(0);
            }

            bindStock(productUid, stock, unitName, productExchangeQuantity, oldStock, baseUnitName, sellPrice);

            batch_no_tv.setVisibility(View.GONE);
            TextUtil.loadProductImage(img, barcode, ResourceUtil.getDefaultImageResId());
        }

        /**
         * Joins the two attributes with "-", skipping null, empty, and "y"/"n" in any case. For
         * example, ("Red","XL") gives "Red-XL", ("Y","XL") gives "XL", and ("n","") hides extTv.
         */
        void bindExtText(String attribute1, String attribute2) {
            StringBuilder stringBuilder = new StringBuilder(32);

            if (attribute1 != null
                    && !attribute1.equals("")
                    && !attribute1.equalsIgnoreCase("y")
                    && !attribute1.equalsIgnoreCase("n")) {
                stringBuilder.append(attribute1);
            }
            if (attribute2 != null
                    && !attribute2.equals("")
                    && !attribute2.equalsIgnoreCase("y")
                    && !attribute2.equalsIgnoreCase("n")) {
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(attribute2);
                } else {
                    stringBuilder.append("-");
                    stringBuilder.append(attribute2);
                }
            }

            if (stringBuilder.length() > 0) {
                extTv.setText(stringBuilder.toString());
                extTv.setVisibility(View.VISIBLE);
            } else {
                extTv.setVisibility(View.GONE);
            }
        }


        /**
         * Shows the counted stock with its unit, or the not-checked text, plus the book stock. It
         * then replaces these with the adjustment result when AdjustDao holds a record for the
         * product.
         */
        void bindStock(long productUid, BigDecimal stock, String unitName, @Nullable BigDecimal productExchangeQuantity, BigDecimal oldStock, String baseUnitName, BigDecimal sellPrice) {
            stockQty = stock;
            if (unitName == null) {
                unitName = "";
            }

            // Clears the strike-through background that showAdjustResult may have put on a
            // recycled row.
            originalStockTv.setBackgroundResource(0);
            sell_price_tv.setText(CurrencySymbols.symbol + NumberUtil2.format(sellPrice));
            if (stock != null) {
                stockTv.setText(NumberUtil2.format(stock) + unitName);
                stockTv.setTextColor(ResourceUtil.getColor(R.color.check_product_stock_status_tv));
                originalStockTv.setText("");
                originalStockTv.setVisibility(View.VISIBLE);
                // Without the book-stock permission the value is masked as "***", but the line
                // stays visible.
                if (showBookStock) {
                    originalStockTv.setText("账面 " + NumberUtil2.format(oldStock) + baseUnitName);
                } else {
                    originalStockTv.setText("***");
                }
            } else {
                stockTv.setText(mContext.getString(R.string.has_not_check));
                stockTv.setTextColor(ResourceUtil.getColor(R.color.pp_gray));
                originalStockTv.setVisibility(View.GONE);
            }
            // Runs a database query on every bind and uses only the first matching record's
            // quantity and unit.
            ArrayList<ProductSellAdjust> adjusts = AdjustDao.instance.queryList("productUid=?", new String[]{productUid + ""});
            if (ListUtil.isNotEmpty(adjusts)) {
                BigDecimal allAdjustQty = adjusts.get(0).getAdjustQty();

                String lastCheckUnitName = adjusts.get(0).getProductUnitName();
                if (lastCheckUnitName == null) {
                    lastCheckUnitName = "";
                }

                Logger.debug("lastCheckAdjustStock 222:" + allAdjustQty);
                showAdjustResult(lastCheckUnitName, allAdjustQty);
            } else {
                // With no adjustment, counted rows get the gray counted label and uncounted rows
                // hide it.
                if (stock != null) {
                    // 已盘点过
                    check_str_tv.setText(R.string.check_item_cnt_str);
                    check_str_tv.setTextColor(ResourceUtil.getColor(R.color.gray02));
                    check_str_tv.setVisibility(View.VISIBLE);
                } else {
                    // 待盘点
                    check_str_tv.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Builds the struck-through previous-state line from the texts bindStock already wrote, so
         * it must run after them. In mode 3, with stock "5" and unit "pcs", the line is the
         * counted label, then "5pcs", then " " and the book-stock text if visible. In any other
         * mode it is just the not-checked text. stockTv then shows the adjust quantity in red.
         */
        private void showAdjustResult(String unitName, BigDecimal allAdjustQty) {
            String lastCheckStr = "";
            if (mode == 3) {
                lastCheckStr = mContext.getString(R.string.check_item_cnt_str) + stockTv.getText().toString();
                if (originalStockTv.getVisibility() == View.VISIBLE) {
                    lastCheckStr = lastCheckStr + " " + originalStockTv.getText().toString();
                }

            } else {
                lastCheckStr = mContext.getString(R.string.has_not_check);
            }

            check_str_tv.setText(R.string.adjust);
            check_str_tv.setTextColor(ResourceUtil.getColor(R.color.themeRed));
            check_str_tv.setVisibility(View.VISIBLE);


            stockTv.setText(NumberUtil2.format(allAdjustQty) + unitName);
            stockTv.setTextColor(ResourceUtil.getColor(R.color.themeRed));

            originalStockTv.setText(lastCheckStr);
            originalStockTv.setBackgroundResource(R.drawable.del_line);
            originalStockTv.setVisibility(View.VISIBLE);

        }

    }
}
