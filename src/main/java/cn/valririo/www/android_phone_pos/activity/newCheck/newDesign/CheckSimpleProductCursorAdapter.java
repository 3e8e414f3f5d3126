/*
 * Fills each row of a product stock list from a Cursor. newView inflates a row layout and stores a
 * ViewHolder as the view's tag. bindView reads the id, barcode, stock, unit and batch columns and
 * hands them to ViewHolder.bind, which draws the two stock labels. checkMode chooses between
 * showing counted quantities (0) and showing adjustment differences (1). stockVisible is fixed by
 * a permission check in the constructor and decides whether stored stock figures are shown or
 * masked.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import app.data.SessionState;
import app.db.ProductDao2;
import app.navigation.ResourceUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import app.ticket.calc.SellingManager;
import stocktaking.SpanUtil;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;

import java.math.BigDecimal;

public class CheckSimpleProductCursorAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Layout inflated by newView. 0 means the default adapter_check_simple_product layout is used.
     */
    private int layoutRes;
    /**
     * Compared with each row's uid in bindView. The row with a matching id gets the activated
     * state. The default is -1.
     */
    private long activeId = -1;
    /**
     * When false, stored stock is shown as *** in check mode, and adjust mode does not compute
     * differences.
     */
    private boolean stockVisible;
    //0盘点   1调整库存
    private int checkMode = 0;


    public CheckSimpleProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The permission is read only once, so a change in session rights appears only in adapters
        // created afterwards.
        stockVisible = SessionState.hasAuth(1369619075620456481L);
    }

    /**
     * Builds the secondary text from attribute1 and attribute2, skipping values that are null,
     * empty, or y/n flags (checked case-insensitively), and joins them with a comma. When the
     * device hides barcodes, the art number from attribute5 is added after them. For example, Red,
     * L and art number A1 give "Red,L,<art_no label>: A1". An empty result hides extTv with GONE,
     * so it takes no space.
     */
    private void bindExtText(Cursor c, ViewHolder holder) {
        boolean hideBarcode = DeviceUtil.isHideBarcode();
        String attribute1 = c.getString(c.getColumnIndex("attribute1"));
        String attribute2 = c.getString(c.getColumnIndex("attribute2"));
        String artNo = c.getString(c.getColumnIndex("attribute5"));
        StringBuilder ext = new StringBuilder(32);
        if (attribute1 != null && !attribute1.equals("") && !attribute1.equalsIgnoreCase("y") && !attribute1.equalsIgnoreCase("n")) {
            ext.append(attribute1);
        }

        if (attribute2 != null && !attribute2.equals("") && !attribute2.equalsIgnoreCase("y") && !attribute2.equalsIgnoreCase("n")) {
            if (ext.length() == 0) {
                ext.append(attribute2);
            } else {
                ext.append(",");
                ext.append(attribute2);
            }
        }

        if (hideBarcode && !TextUtils.isEmpty(artNo)) {
            if (ext.length() > 0) {
                ext.append(",");
            }
            ext.append(ManagerApp.getInstance().getString(R.string.art_no));
            ext.append(": ");
            ext.append(artNo);
        }

        if (ext.length() > 0) {
            holder.extTv.setText(ext.toString());
            holder.extTv.setVisibility(View.VISIBLE);
        } else {
            holder.extTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // uid is read by column position 2, not by column name, so the query must keep the value
        // passed on as productId in the third column.
        long uid = cursor.getLong(2);
        BigDecimal originalStock = null;
        BigDecimal checkedStock = null;
        String unit = null;

        // The oldStock column is optional. realStock and baseUnitName are read only when oldStock
        // exists and is non-null, so both stay null for other rows.
        int oldStockIndex = cursor.getColumnIndex("oldStock");
        if (oldStockIndex > -1 && !cursor.isNull(oldStockIndex)) {
            originalStock = NumberUtil2.toBigDecimal(cursor.getString(oldStockIndex));

            int realStockIndex = cursor.getColumnIndex("realStock");
            if (realStockIndex > -1 && !cursor.isNull(realStockIndex)) {
                checkedStock = NumberUtil2.toBigDecimal(cursor.getString(realStockIndex));
            }

            int baseUnitNameIndex = cursor.getColumnIndex("baseUnitName");
            if (baseUnitNameIndex > -1 && !cursor.isNull(baseUnitNameIndex)) {
                unit = cursor.getString(baseUnitNameIndex);
            }
        }

        // Unlike the stock columns, these columns are read without checking their index, so the
        // query must supply them.
        int skuIndex = cursor.getColumnIndex("product.barcode");
        String barcode = cursor.getString(skuIndex);
        int nameIndex = cursor.getColumnIndex("product.name");
        String name = cursor.getString(nameIndex);
        // The shown name comes from the product found by lower-cased barcode and formatted with
        // its spec by SellingManager. It replaces the product.name value just read.
        name = SellingManager.getNameWithSpec(ProductDao2.getInstance().findByBarcodeLower(barcode));
        BigDecimal newStock = null;
        String updateUnit = null;

        // updateStock holds the quantity entered for the row. productUnitName is read whenever its
        // column exists, even when updateStock is null.
        int newStockIndex = cursor.getColumnIndex("updateStock");
        if (newStockIndex > -1) {
            if (!cursor.isNull(newStockIndex)) {
                newStock = NumberUtil2.toBigDecimal(cursor.getString(newStockIndex));
            }

            int productUnitNameIndex = cursor.getColumnIndex("productUnitName");
            if (productUnitNameIndex > -1) {
                updateUnit = cursor.getString(productUnitNameIndex);
            }
        }

        // batchNo reaches buildProductName only as a flag that says whether it is non-empty.
        String batchNo = cursor.getString(cursor.getColumnIndex("batchNo"));
        SpannableStringBuilder productNameSb = SpanUtil.buildProductName(name, StringUtil.isNotEmpty(batchNo));

        // A non-empty psc.stock value overrides the oldStock value read above, so it takes
        // precedence as the stored stock.
        int oldStockColIndex = cursor.getColumnIndex("psc.stock");
        if (oldStockColIndex > -1) {
            String oldStockStr = cursor.getString(oldStockColIndex);
            if (StringUtil.isNotEmpty(oldStockStr)) {
                originalStock = NumberUtil2.toBigDecimal(oldStockStr);
            }
        }

        // Argument order matters. The updateStock value and productUnitName fill bind's
        // originalStock and unit parameters. The stock from oldStock or psc.stock goes to data,
        // and the realStock value goes to realStock.
        holder.bind(uid, barcode, productNameSb, newStock, updateUnit, originalStock, checkedStock, unit);
        bindExtText(cursor, holder);

        // Both states are set explicitly because recycled views keep the activated state of their
        // previous row.
        if (uid == activeId) {
            view.setActivated(true);
        } else {
            view.setActivated(false);
        }

        // Stored under a keyed tag, so the ViewHolder in the plain tag stays in place alongside
        // the row's batch number.
        view.setTag(R.id.batch_no, batchNo);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // A layout set through setLayoutRes before the first view is created takes effect.
        // Otherwise the default is stored here and used from then on.
        if (layoutRes == 0) {
            layoutRes = R.layout.adapter_check_simple_product;
        }
        View view = inflater.inflate(layoutRes, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;
    }

    /**
     * Only rows inflated after this call use the new layout, because existing views are rebound
     * without being inflated again.
     */
    public void setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * Read in updateStockViews, so existing rows show a new mode only when they are next bound.
     */
    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    /**
     * Holds one row's views, bound by ButterKnife, and draws its stock labels. As an inner class,
     * it reads the adapter's checkMode, stockVisible and context.
     */
    class ViewHolder {
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.ext_tv)
        TextView extTv;
        @Bind(R.id.barcode_tv)
        TextView barcodeTv;
        @Bind(R.id.name_cnt_ll)
        LinearLayout nameCntLl;
        @Bind(R.id.checked_stock_tv)
        TextView checkedStockTv;

        /**
         * 调整之前的库存
         */
        @Bind(R.id.original_stock_tv)
        TextView originalStockTv;

        @Bind(R.id.root_rl)
        RelativeLayout rootRl;

        /**
         * Set at the end of bind, after the stock views are drawn. It stays -1 until the first
         * bind.
         */
        long productId = -1;
        BigDecimal originalStock;
        String unit;
        /**
         * Captured in the constructor before any colour change. This lets updateStockViews restore
         * the layout's own colours on a recycled view that was last drawn grey or in the status
         * colour.
         */
        ColorStateList defaultStockColors;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            defaultStockColors = checkedStockTv.getTextColors();
        }

        /**
         * The parameter names differ from bindView's variables: originalStock receives the updated
         * quantity, and data receives the stored stock. All five stock and unit values go straight
         * to updateStockViews.
         */
        void bind(long productId, String barcode, SpannableStringBuilder sb, BigDecimal originalStock, String unit,
                  BigDecimal data, BigDecimal realStock, String baseUnitName) {
            barcodeTv.setText(barcode);
            nameTv.setText(sb);
            this.originalStock = originalStock;
            this.unit = unit;
            updateStockViews(originalStock, unit, data, realStock, baseUnitName);
            this.productId = productId;
        }

        /**
         * A non-null originalStock (the updated quantity) selects the checked display. Null shows
         * the not-checked text in grey and hides the second line. Selected marks a negative
         * difference and activated marks a positive one, so each branch sets both states
         * explicitly.
         */
        void updateStockViews(BigDecimal originalStock, String unit, BigDecimal oldStock, BigDecimal realStock, String baseUnitName) {
            this.originalStock = originalStock;
            this.unit = unit;

            if (originalStock != null) {
                checkedStockTv.setTextColor(defaultStockColors);
                // A missing unit is appended as empty text, so the literal text null is not shown.
                if (unit == null) {
                    unit = "";
                }
                // Adjust mode. With no stored stock, the row shows the check_patch label and puts
                // the updated quantity on the second line.
                if (checkMode == 1) {
                    if (oldStock == null) {
                        checkedStockTv.setSelected(false);
                        checkedStockTv.setActivated(false);
                        checkedStockTv.setText(R.string.check_patch);

                        String originalStockStr = NumberUtil2.format(originalStock) + unit;
                        originalStockTv.setText(context.getString(R.string.adjust_item_cnt, originalStockStr));
                        originalStockTv.setVisibility(View.VISIBLE);
                    } else {
                        // A difference needs both the permission and a realStock value. For
                        // example, realStock 12 and oldStock 10 give diff 2, shown as "+2" plus
                        // baseUnitName with activated set. A realStock of 8 gives "-2" with
                        // selected set.
                        if (stockVisible && realStock != null) {
                            BigDecimal diff = realStock.subtract(oldStock);
                            checkedStockTv.setText(NumberUtil2.format(diff));
                            int diffSign = diff.signum();
                            // A zero difference is shown as a plain "0" without a unit, replacing
                            // the text set just above.
                            if (diffSign == 0) {
                                checkedStockTv.setSelected(false);
                                checkedStockTv.setActivated(false);
                                checkedStockTv.setText("0");
                            } else if (diffSign > 0) {
                                checkedStockTv.setSelected(false);
                                checkedStockTv.setActivated(true);
                                checkedStockTv.setText("+" + NumberUtil2.format(diff) + (baseUnitName == null ? "" : baseUnitName));
                            } else {
                                checkedStockTv.setSelected(true);
                                checkedStockTv.setActivated(false);
                                checkedStockTv.setText(NumberUtil2.format(diff) + (baseUnitName == null ? "" : baseUnitName));
                            }

                            String originalStockStr = NumberUtil2.format(originalStock) + unit;
                            originalStockTv.setText(context.getString(R.string.adjust_item_cnt, originalStockStr));
                            originalStockTv.setVisibility(View.VISIBLE);

                        } else {
                            // Without the permission or a realStock value, the updated quantity
                            // moves into checkedStockTv and the second line is hidden.
                            checkedStockTv.setSelected(false);
                            checkedStockTv.setActivated(false);

                            String originalStockStr = NumberUtil2.format(originalStock) + unit;
                            checkedStockTv.setText(context.getString(R.string.adjust_item_cnt, originalStockStr));
                            originalStockTv.setVisibility(View.GONE);
                        }
                    }

                } else {
                    // Check mode shows the updated quantity in the status colour. The stored stock
                    // goes on the second line, masked as *** without the permission.
                    String newStockStr = NumberUtil2.format(originalStock) + unit;
                    checkedStockTv.setText(context.getString(R.string.check_item_cnt, newStockStr));
                    checkedStockTv.setTextColor(ResourceUtil.getColor(R.color.check_product_stock_status_tv));

                    if (stockVisible) {
                        String oldStockStr = NumberUtil2.format(oldStock) + unit;
                        originalStockTv.setText(context.getString(R.string.adapter_download_stock, oldStockStr));
                    } else {
                        originalStockTv.setText(context.getString(R.string.adapter_download_stock, "***"));
                    }
                    originalStockTv.setVisibility(View.VISIBLE);
                }
            } else {
                // Every state and colour that the checked branches may have set is reset here,
                // because this holder may have shown a checked row before.
                checkedStockTv.setSelected(false);
                checkedStockTv.setActivated(false);
                checkedStockTv.setText(context.getString(R.string.has_not_check));
                checkedStockTv.setTextColor(ResourceUtil.getColor(R.color.pp_gray));
                originalStockTv.setVisibility(View.GONE);
            }
        }
    }
}
