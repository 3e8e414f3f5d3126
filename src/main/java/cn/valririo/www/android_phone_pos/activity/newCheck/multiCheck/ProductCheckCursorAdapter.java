/*
 * Renders stock-check product rows: barcode, name with a batch marker, the counted quantity and,
 * when allowed, the stock difference. newView inflates a row and stores a ViewHolder as its tag.
 * bindView reads optional columns by name, and does a full rebind only when the product uid or
 * batch differs from what the holder last showed. Otherwise it refreshes just the stock text
 * through showStock. displayMode and batchMode, set through their setters, change how rows are
 * presented. showDiffStock is fixed at construction and decides whether differences appear.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import logging.Logger;

import app.data.SessionState;
import app.ticket.calc.SellingManager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;

import java.math.BigDecimal;

import app.db.ProductDao2;

import stocktaking.SpanUtil;

import app.navigation.ResourceUtil;

public class ProductCheckCursorAdapter extends CursorAdapter {
    /**
     * Zero until the first newView, which then picks the simple product layout.
     */
    private int layoutResId;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Compared with each row's product uid in bindView; while null, every row is deactivated.
     */
    private Long selectedUid;
    /**
     * When true, a batched row shows the arrow icon instead of the batch number text.
     */
    private boolean batchMode;

    /**
     * 显示模式：1 用于盘点调整，其他值显示盘点数
     */
    private int displayMode = 0;

    /**
     * Gates every difference display in showStock.
     */
    private boolean showDiffStock;

    public ProductCheckCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read once here, so a change to the session's auth after construction does not affect
        // this adapter.
        showDiffStock = SessionState.hasAuth(1369619075620456481L);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        if (layoutResId == 0) {
            layoutResId = R.layout.adapter_check_simple_product;
        }
        View v = inflater.inflate(layoutResId, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // bindView gets the holder back from this tag instead of looking the views up again.
        v.setTag(vh);
        return v;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder vh = (ViewHolder) view.getTag();
        // The product uid is read by position, so column 2 must hold it; the other columns are
        // looked up by name.
        long productUid = cursor.getLong(2);


        // The batchNo column is optional; when it is absent, batchNo stays null.
        int batchNoIndex = cursor.getColumnIndex("batchNo");
        String batchNo = null;
        if (batchNoIndex > -1) {

            batchNo = cursor.getString(batchNoIndex);
        }


        // 同一商品同一批次时只刷新库存部分
        if (vh.productUid != productUid || (vh.batchNo == null || !vh.batchNo.equals(batchNo))) {
            // Unlike the optional columns below, these two are read without checking for a -1
            // index.
            String barcode = cursor.getString(cursor.getColumnIndex("product.barcode"));
            String name = cursor.getString(cursor.getColumnIndex("product.name"));
            BigDecimal originalStockValue = null;
            BigDecimal realStockValue = null;
            BigDecimal quantity = null;
            String baseUnitName = null;
            String unitName = null;


            // Real stock and base unit are read only when oldStock exists and is non-null, so a
            // row with no original stock leaves all three values null.
            int oldStock = cursor.getColumnIndex("oldStock");
            if (oldStock > -1 && !cursor.isNull(oldStock)) {
                originalStockValue = NumberUtil2.parseDecimal(cursor.getString(oldStock));
                int realStockIndex = cursor.getColumnIndex("realStock");

                if (realStockIndex > -1 && !cursor.isNull(realStockIndex)) {
                    realStockValue = NumberUtil2.parseDecimal(cursor.getString(realStockIndex));
                }

                int baseUnitNameIndex = cursor.getColumnIndex("baseUnitName");

                if (baseUnitNameIndex > -1 && !cursor.isNull(baseUnitNameIndex)) {
                    baseUnitName = cursor.getString(baseUnitNameIndex);
                }
            }

            // In this branch productUnitName is read only when updateStock exists; the refresh
            // branch below reads it either way.
            int q = cursor.getColumnIndex("updateStock");
            if (q > -1) {
                if (!cursor.isNull(q)) {
                    quantity = NumberUtil2.parseDecimal(cursor.getString(q));
                }

                int unitNameIndex = cursor.getColumnIndex("productUnitName");
                if (unitNameIndex > -1) {
                    unitName = cursor.getString(unitNameIndex);
                }
            }

            // Keeps the raw barcode for the name lookup, because the shown barcode may be replaced
            // by a goods-number label next.
            String lookupBarcode = barcode;
            // For accounts whose industry equals this value, a non-empty attribute4 replaces the
            // shown barcode with the goods_number_ph text.
            if (SessionState.account.getIndustry().equals("\u670d\u88c5\u978b\u5e3d")) {
                int attribute4Index = cursor.getColumnIndex("attribute4");
                if (attribute4Index > -1 && StringUtil.isNotEmpty(cursor.getString(attribute4Index))) {
                    barcode = context.getString(R.string.goods_number_ph, cursor.getString(attribute4Index));
                }
            }

            // The cursor's name is discarded. The name comes from the product found by the cursor's
            // barcode, not the displayed goods number.
            name = SellingManager.getNameWithSpec(ProductDao2.getInstance().findByBarcodeLower(lookupBarcode));
            Logger.logValue("ProductCheckCursorAdapter batchNo = ", batchNo);
            // bindItem records the uid and batch on the holder, and bindView compares them on the
            // next bind of this view to choose the short path.
            vh.bindItem(productUid, barcode, SpanUtil.buildProductName(name, StringUtil.isNotEmpty(batchNo)), quantity, unitName, originalStockValue, realStockValue, baseUnitName, batchNo);
        } else {
            // Short path: the view already shows this product and batch, so barcode, name and
            // batch views are left alone and only the stock values are read again.
            BigDecimal originalStockValue = null;
            BigDecimal realStockValue = null;
            BigDecimal quantity = null;
            String baseUnitName = null;
            String unitName = null;
            int oldStock = cursor.getColumnIndex("oldStock");
            if (oldStock > -1 && !cursor.isNull(oldStock)) {
                originalStockValue = NumberUtil2.parseDecimal(cursor.getString(oldStock));
                int realStockIndex = cursor.getColumnIndex("realStock");

                if (realStockIndex > -1 && !cursor.isNull(realStockIndex)) {
                    realStockValue = NumberUtil2.parseDecimal(cursor.getString(realStockIndex));
                }

                int baseUnitNameIndex = cursor.getColumnIndex("baseUnitName");

                if (baseUnitNameIndex > -1 && !cursor.isNull(baseUnitNameIndex)) {
                    baseUnitName = cursor.getString(baseUnitNameIndex);
                }
            }

            int q = cursor.getColumnIndex("updateStock");
            if (q > -1) {
                if (!cursor.isNull(q)) {
                    quantity = NumberUtil2.parseDecimal(cursor.getString(q));
                }
            }

            int unitNameIndex = cursor.getColumnIndex("productUnitName");
            if (unitNameIndex > -1) {
                unitName = cursor.getString(unitNameIndex);
            }

            // showStock also updates the holder's cached quantity and unit name.
            vh.showStock(quantity, unitName, originalStockValue, realStockValue, baseUnitName);
        }

        // attribute2 is read whenever attribute1 exists, so the two columns have to come together.
        if (cursor.getColumnIndex("attribute1") > -1) {
            String attribute1 = cursor.getString(cursor.getColumnIndex("attribute1"));
            String attribute2 = cursor.getString(cursor.getColumnIndex("attribute2"));
            vh.showExtText(attribute1, attribute2);
        }

        // Activation is set on every bind, because a recycled view would otherwise keep the
        // highlight of the row it showed before.
        if (selectedUid != null) {
            if (productUid == selectedUid) {
                view.setActivated(true);
            } else {
                view.setActivated(false);
            }
        } else {
            view.setActivated(false);
        }

        // Stores the batch under its own tag key, next to the ViewHolder tag, so anything holding
        // the row view can read its batch.
        view.setTag(R.id.batch_no, batchNo);
    }


    /**
     * Holds a row's views together with the product uid and batch it last bound. bindView compares
     * these to decide between a full rebind and a stock-only refresh.
     */
    class ViewHolder {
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
        BigDecimal quantity;
        String unitName;
        long productUid = -1;
        /**
         * While this is null, bindView always takes the full rebind path, so rows without a batch
         * are rebound in full on every bind.
         */
        String batchNo = null;

        ColorStateList defaultStockColors;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Captured once, so showStock can restore the layout's own colors after the gray
            // not-checked color was applied to a recycled view.
            defaultStockColors = stockTv.getTextColors();
        }

        void bindItem(long productUid, String barcode, SpannableStringBuilder name, BigDecimal quantity, String unitName, BigDecimal originalStockValue, BigDecimal realStockValue, String baseUnitName, String batchNo) {
            this.productUid = productUid;
            this.batchNo = batchNo;
            barcodeTv.setText(barcode);
            nameTv.setText(name);

            // In batch mode only the arrow marks a batched row; in normal mode the batch number
            // text is shown and the arrow stays hidden.
            if (batchMode) {
                if (StringUtil.isEmpty(batchNo)) {
                    //无批次
                    batch_arrow_iv.setVisibility(View.GONE);
                } else {
                    //有批次
                    batch_arrow_iv.setVisibility(View.VISIBLE);
                }
                batch_no_tv.setVisibility(View.GONE);
            } else {
                if (StringUtil.isEmpty(batchNo)) {
                    //无批次
                    batch_no_tv.setVisibility(View.GONE);
                } else {
                    //有批次
                    batch_no_tv.setText(ResourceUtil.getString(R.string.batch_no_ph, batchNo));
                    batch_no_tv.setVisibility(View.VISIBLE);
                }
                batch_arrow_iv.setVisibility(View.GONE);
            }

            this.quantity = quantity;
            this.unitName = unitName;
            showStock(quantity, unitName, originalStockValue, realStockValue, baseUnitName);
        }


        /**
         * Joins the two attributes with "-", skipping null, empty, and y or n in any letter case.
         * Example: "Red" and "L" gives "Red-L", while "Y" and "L" gives "L".
         */
        void showExtText(String attribute1, String attribute2) {
            StringBuilder sb = new StringBuilder(32);
            if (attribute1 != null && !attribute1.equals("")
                    && !attribute1.equalsIgnoreCase("y")
                    && !attribute1.equalsIgnoreCase("n")) {
                sb.append(attribute1);
            }

            if (attribute2 != null && !attribute2.equals("")
                    && !attribute2.equalsIgnoreCase("y")
                    && !attribute2.equalsIgnoreCase("n")) {
                if (sb.length() == 0) {
                    sb.append(attribute2);
                } else {
                    sb.append("-").append(attribute2);
                }
            }

            // The extra line is hidden when neither attribute survives the filter.
            if (sb.length() > 0) {
                extTv.setText(sb.toString());
                extTv.setVisibility(View.VISIBLE);
            } else {
                extTv.setVisibility(View.GONE);
            }
        }

        /**
         * With a quantity, the text depends on displayMode and showDiffStock; without one, the row
         * shows the not-checked text in gray and hides the second line.
         */
        void showStock(BigDecimal quantity, String unitName, BigDecimal originalStockValue, BigDecimal realStockValue, String baseUnitName) {
            this.quantity = quantity;
            this.unitName = unitName;
            if (quantity != null) {
                // Resets the gray that the not-checked case may have left on this recycled view.
                stockTv.setTextColor(defaultStockColors);
                if (unitName == null) {
                    unitName = "";
                }

                // Mode 1 is adjustment. With no original stock, the row shows the patch label.
                // Otherwise, when enabled and realStock is present, it shows real minus original.
                // Example: real 8, original 10 gives "-2" (selected), and real 12 gives "+2"
                // (activated).
                if (displayMode == 1) {
                    if (originalStockValue == null) {
                        // Selected marks a shortfall and activated a surplus elsewhere in this
                        // method, so both are cleared for a patch row.
                        stockTv.setSelected(false);
                        stockTv.setActivated(false);
                        stockTv.setText(R.string.check_patch);
                        originalStockTv.setText(context.getString(R.string.adjust_item_cnt, NumberUtil2.formatDecimal(quantity) + unitName));
                        originalStockTv.setVisibility(View.VISIBLE);
                    } else {
                        // Without the auth or a real stock value, the adjusted quantity becomes
                        // the main text and the second line is hidden.
                        if (showDiffStock && realStockValue != null) {
                            BigDecimal diffQuantity = realStockValue.subtract(originalStockValue);
                            int diffQuantitySignum = diffQuantity.signum();

                            if (diffQuantitySignum == 0) {
                                stockTv.setSelected(false);
                                stockTv.setActivated(false);
                                stockTv.setText("0");
                            } else if (diffQuantitySignum > 0) {
                                stockTv.setSelected(false);
                                stockTv.setActivated(true);
                                stockTv.setText("+" + NumberUtil2.formatDecimal(diffQuantity) + (baseUnitName == null ? "" : baseUnitName));
                            } else {
                                stockTv.setSelected(true);
                                stockTv.setActivated(false);
                                stockTv.setText(NumberUtil2.formatDecimal(diffQuantity) + (baseUnitName == null ? "" : baseUnitName));
                            }


                            originalStockTv.setText(context.getString(R.string.adjust_item_cnt, NumberUtil2.formatDecimal(quantity) + unitName));
                            originalStockTv.setVisibility(View.VISIBLE);
                        } else {
                            stockTv.setSelected(false);
                            stockTv.setActivated(false);
                            stockTv.setText(context.getString(R.string.adjust_item_cnt, NumberUtil2.formatDecimal(quantity) + unitName));
                            originalStockTv.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // In count mode the main text is always the counted quantity. With
                    // showDiffStock and a differing original stock, the original appears on a
                    // second line over the del_line background. Example: real 12 and original 10
                    // sets activated, while real 8 sets selected.
                    stockTv.setText(context.getString(R.string.check_item_cnt, NumberUtil2.formatDecimal(quantity) + unitName));
                    if (showDiffStock) {
                        if (originalStockValue == null || realStockValue.compareTo(originalStockValue) == 0) {
                            stockTv.setSelected(false);
                            stockTv.setActivated(false);
                            originalStockTv.setVisibility(View.GONE);
                        } else if (realStockValue.compareTo(originalStockValue) > 0) {
                            stockTv.setSelected(false);
                            stockTv.setActivated(true);
                            originalStockTv.setText(ResourceUtil.getString(R.string.adapter_download_stock, NumberUtil2.formatDecimal(originalStockValue) + (baseUnitName == null ? "" : baseUnitName)));
                            originalStockTv.setBackgroundResource(R.drawable.del_line);
                            originalStockTv.setVisibility(View.VISIBLE);
                        } else {
                            stockTv.setSelected(true);
                            stockTv.setActivated(false);
                            originalStockTv.setText(ResourceUtil.getString(R.string.adapter_download_stock, NumberUtil2.formatDecimal(originalStockValue) + (baseUnitName == null ? "" : baseUnitName)));
                            originalStockTv.setBackgroundResource(R.drawable.del_line);
                            originalStockTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        stockTv.setSelected(false);
                        stockTv.setActivated(false);
                        originalStockTv.setVisibility(View.GONE);
                    }
                }
            } else {
                // With no quantity, the text color comes from pp_gray until a later bind with a
                // quantity restores the default colors.
                stockTv.setText(context.getString(R.string.has_not_check));
                stockTv.setTextColor(ResourceUtil.getColor(R.color.pp_gray));
                stockTv.setSelected(false);
                stockTv.setActivated(false);
                originalStockTv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Read only in showStock, so rows that are already drawn change on their next bind.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Read only in bindItem, so it affects rows as they are fully rebound.
     */
    public void setBatchMode(boolean isBatchMode) {
        this.batchMode = isBatchMode;
    }
}
