/*
 * Backs a RecyclerView list of products being received. Each product is shown either as its own
 * row or, in flow mode, merged into one row per group key with the quantities summed. The grouping
 * state lives in two places: mergedProducts, a map taken from the session's selling manager, and
 * the static flowMode flag, so every instance shares the mode. setFlowMode rebuilds mDataList from
 * the map in either direction, and the insert, remove, index and move methods keep the list and
 * the map in step. When supplier colors are on, assignSupplierColors reorders rows by supplier and
 * numbers each supplier run, and the holder shows that number as a colored badge.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import app.ticket.calc.SellingManager;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SupplierColor;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkSupplier;

import app.navigation.ResourceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;

/**
 * 流进流出商品适配器;
 *
 */
public class FlowInProductAdapter extends BaseRecyclerViewAdapter<Product> {

    /**
     * The flag is static, so switching mode on one adapter changes it for every instance and for
     * getFlowMode callers. bindProduct reads it for each row.
     */
    private static boolean flowMode;
    /**
     * insertProduct sets this to true. While it is true, the row at position 0 is drawn activated
     * to mark the latest insert.
     */
    private boolean selected = false;
    /**
     * This is the supplier that other rows are compared against when
     * SettingsLoader.markOtherSuppliers is on. Null turns that marking off.
     */
    private SdkSupplier filterSupplier;
    private boolean supplierColorEnabled = false;

    /**
     * Holds the six palette colors filled by enableSupplierColors. assignSupplierColors indexes
     * into it, so enableSupplierColors must have run before any colors are assigned.
     */
    private int[] supplierColors;

    public FlowInProductAdapter(List<Product> productList, RecyclerView recyclerView) {
        super(productList, recyclerView);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Holder) {
            // Only position 0 can be activated, and only while selected is true. Every other
            // position is reset explicitly, because a recycled item view may still carry the
            // activated state from its previous row.
            if (position == 0) {
                if (selected) {
                    holder.itemView.setActivated(true);
                } else {
                    holder.itemView.setActivated(false);
                }
            } else {
                holder.itemView.setActivated(false);
            }

            ((Holder) holder).bindProduct(mDataList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView attaches the item view
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flow_list_new, parent, false);
        return new Holder(itemView);
    }

    /**
     * Inserts the product and marks the top row as selected. In flow mode, a product whose group
     * key is already in mergedProducts is neither added nor merged; otherwise the product itself
     * becomes both the map entry and the new row. In list mode, a product the list already
     * contains (by contains and indexOf) gets the new quantity added in place, e.g. 2 plus 3 gives
     * 5, and it keeps its position.
     */
    public void insertProduct(int position, Product product) {
        setSelected(true);

        if (flowMode) {
            String attribute5 = TextUtil.getGroupKey(product.getSdkProduct());

            if (!mergedProducts.containsKey(attribute5)) {
                mergedProducts.put(attribute5, product);
                mDataList.add(position, mergedProducts.get(attribute5));
            }
        } else {
            if (mDataList.contains(product)) {
                int existPosition = mDataList.indexOf(product);

                Product exist = mDataList.get(existPosition);
                mDataList.get(existPosition).setQty(exist.getQty().add(product.getQty()));
            } else {
                mDataList.add(position, product);
            }
        }
    }

    //合并同样货品
    public void mergeProducts(List<Product> products) {
        // Acts only in flow mode; in list mode the passed list is left as it is. Products sharing
        // a group key collapse into one deep copy whose quantity is the sum, e.g. keys A, A, B
        // with qty 2, 3, 1 give A=5 and B=1. The passed list is then refilled in place, in HashMap
        // iteration order rather than input order.
        if (flowMode) {
            HashMap<String, Product> tmp = new HashMap<>();

            for (Product p : products) {
                String attribute5 = TextUtil.getGroupKey(p.getSdkProduct());

                if (tmp.containsKey(attribute5)) {
                    tmp.get(attribute5).setQty(tmp.get(attribute5).getQty().add(p.getQty()));
                } else {
                    // The sum goes into a deep copy so the first original keeps its own quantity.
                    // That original is still listed in extProducts beside the others.
                    tmp.put(attribute5, p.deepCopy());

                    tmp.get(attribute5).setExtProducts(new ArrayList<Product>());
                }

                //保存同类货品
                tmp.get(attribute5).getExtProducts().add(p);
            }

            products.clear();

            for (String key : tmp.keySet()) {
                products.add(tmp.get(key));
            }
        }
    }

    /**
     * Returns the originals behind a merged row. In list mode, or when the group key is not in the
     * map, it returns null, so callers must check.
     */
    public ArrayList<Product> getGroupedProducts(Product product) {
        String attribute5 = TextUtil.getGroupKey(product.getSdkProduct());
        if (flowMode && mergedProducts.containsKey(attribute5)) {
            return mergedProducts.get(attribute5).getExtProducts();
        }

        return null;
    }

    /**
     * In flow mode the merged row stands for its whole group, so the merged row's index is
     * returned even when the product passed in is one of the originals. Without a map entry it
     * falls back to a plain indexOf, which gives -1 when the product is absent.
     */
    public int indexOfProduct(Product product) {
        if (flowMode) {
            String attribute5 = TextUtil.getGroupKey(product.getSdkProduct());

            if (mergedProducts.containsKey(attribute5)) {
                return mDataList.indexOf(mergedProducts.get(attribute5));
            }
        }

        return mDataList.indexOf(product);
    }

    public void removeProduct(int position) {
        if (flowMode) {
            // The group key is read before the row is removed. The map entry must go too, or a
            // later insertProduct would skip any product with that key.
            String attribute5 = TextUtil.getGroupKey(mDataList.get(position).getSdkProduct());

            mergedProducts.remove(attribute5);

            mDataList.remove(position);
        } else {
            mDataList.remove(position);
        }
    }

    /**
     * In flow mode, an existing map entry for the product's key is replaced by a deep copy of the
     * product, while the list receives the product itself.
     */
    public void moveToTop(int originPosition, Product product) {
        if (flowMode) {
            String attribute5 = TextUtil.getGroupKey(product.getSdkProduct());

            if (mergedProducts.containsKey(attribute5)) {
                mergedProducts.remove(attribute5);
                mergedProducts.put(attribute5, product.deepCopy());
            }

            // The remove runs before the add so that originPosition still points at the old row;
            // doing the add first would shift that row down by one.
            mDataList.remove(originPosition);
            mDataList.add(0, product);
        } else {
            mDataList.remove(originPosition);
            mDataList.add(0, product);
        }
    }

    public void setFlowMode(boolean mode) {
        flowMode = mode;

        // Turning flow mode on folds every current row into mergedProducts by group key, adding up
        // quantities and recording the originals in extProducts. The list then holds one merged
        // row per key. Turning it off rebuilds the list from each group's originals, clearing
        // their extProducts, and then empties the map.
        if (flowMode) {
            for (Product p : mDataList) {
                String attribute5 = TextUtil.getGroupKey(p.getSdkProduct());

                if (mergedProducts.containsKey(attribute5)) {
                    mergedProducts.get(attribute5).setQty(mergedProducts.get(attribute5).getQty().add(p.getQty()));
                } else {
                    mergedProducts.put(attribute5, p.deepCopy());
                    mergedProducts.get(attribute5).setExtProducts(new ArrayList<Product>());
                }

                // An entry placed earlier by insertProduct or moveToTop may have no extProducts
                // list; in that case the original is not recorded under it.
                if (mergedProducts.get(attribute5).getExtProducts() != null) {
                    mergedProducts.get(attribute5).getExtProducts().add(p);
                }
            }

            // The list is refilled from the map's values, so row order follows HashMap iteration,
            // not the previous order.
            mDataList.clear();
            for (String key : mergedProducts.keySet()) {
                mDataList.add(mergedProducts.get(key));
            }
        } else {
            mDataList.clear();
            for (String key : mergedProducts.keySet()) {
                //展开分组
                ArrayList<Product> extProducts = mergedProducts.get(key).getExtProducts();

                // A merged row with no originals goes back into the list as itself.
                if (extProducts != null) {
                    for (Product ep : extProducts) {
                        ep.setExtProducts(null);
                        mDataList.add(ep);
                    }
                } else {
                    mDataList.add(mergedProducts.get(key));
                }
            }

            // Clearing the map here means list mode never looks up old groups. The next switch to
            // flow mode starts from the list alone.
            mergedProducts.clear();
        }

        // Supplier order and colors depend on the new set of rows, so they are reassigned before
        // notifyDataSetChanged redraws everything.
        if (supplierColorEnabled) {
            assignSupplierColors();
        }

        notifyDataSetChanged();
    }

    public static boolean getFlowMode() {
        return flowMode;
    }

    @Override
    public int getViewType(int position) {
        // Every row uses the same layout, and createHolder ignores viewType.
        return 1;
    }

    public void enableSupplierColors(boolean enable) {
        supplierColorEnabled = enable;

        // The palette is rebuilt on every call, even when disabling. The flag only controls
        // whether setFlowMode reassigns colors and whether rows show the supplier badge.
        supplierColors = new int[6];
        supplierColors[0] = ResourceUtil.getColor(R.color.flow_supplier_color1);
        supplierColors[1] = ResourceUtil.getColor(R.color.flow_supplier_color2);
        supplierColors[2] = ResourceUtil.getColor(R.color.flow_supplier_color3);
        supplierColors[3] = ResourceUtil.getColor(R.color.flow_supplier_color4);
        supplierColors[4] = ResourceUtil.getColor(R.color.flow_supplier_color5);
        supplierColors[5] = ResourceUtil.getColor(R.color.flow_supplier_color6);
    }

    public void setFilterSupplier(SdkSupplier filterSupplier) {
        this.filterSupplier = filterSupplier;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void assignSupplierColors() {
        // When ListUtil reports the list empty there is no first row to anchor the ordering, so
        // nothing is reordered or colored.
        if (!ListUtil.isNotEmpty(mDataList)) {
            return;
        }

        //当前供应商货品
        List<Product> currentSupplier = new ArrayList<>();
        //交错供应商货品
        List<Product> others = new ArrayList<>();

        //获取第一个位置上的货品
        Product firstProduct = mDataList.get(0);

        // The first row's supplier stays on top: rows from that supplier keep their order at the
        // front. When the first row has no supplier, only rows equal to the first product stay
        // there.
        SdkSupplier firstSdkSupplier = firstProduct.getSdkProduct().getSdkSupplier();

        //获取对应供应商下的货品列表
        for (Product product : mDataList) {
            if (firstSdkSupplier != null) {
                if (firstSdkSupplier.equals(product.getSdkProduct().getSdkSupplier())) {
                    currentSupplier.add(product);
                } else {
                    others.add(product);
                }
            } else {
                if (product.equals(firstProduct)) {
                    currentSupplier.add(product);
                } else {
                    others.add(product);
                }
            }
        }

        //排序
        Collections.sort(others, new Comparator<Product>() {
            @Override
            public int compare(Product product, Product other) {
                // Sorts the remaining rows by ascending supplier uid, with rows that have no
                // supplier placed before those that have one. Collections.sort is stable, so ties
                // keep their list order.
                SdkSupplier sdkSupplier1 = product.getSdkProduct().getSdkSupplier();
                SdkSupplier sdkSupplier2 = other.getSdkProduct().getSdkSupplier();

                if (sdkSupplier1 != null && sdkSupplier2 != null) {
                    if (sdkSupplier1.getUid() > sdkSupplier2.getUid()) {
                        return 1;
                    } else if (sdkSupplier1.getUid() < sdkSupplier2.getUid()) {
                        return -1;
                    }

                    return 0;
                }

                if (sdkSupplier1 != null) {
                    return 1;
                } else if (sdkSupplier2 != null) {
                    return -1;
                }

                return 0;
            }
        });

        // The list is refilled in place, so the adapter keeps the same list object.
        mDataList.clear();
        mDataList.addAll(currentSupplier);
        mDataList.addAll(others);

        // index counts supplier runs: it goes up whenever a row's supplier uid differs from the
        // last colored row's uid. The same supplier showing up again after another one would get a
        // new number. usedSupplierUid starts at 0, the uid value treated below as no supplier.
        int index = 0;
        long usedSupplierUid = 0;
        for (Product product : mDataList) {
            if (ListUtil.isNotEmpty(product.getExtProducts())) {
                for (Product ep : product.getExtProducts()) {
                    // The assignment runs once per original but reads the merged row's supplier
                    // each time. Repeating it therefore gives the same index and color as a single
                    // pass.
                    SdkSupplier sdkSupplier = product.getSdkProduct().getSdkSupplier();
                    if (sdkSupplier != null && sdkSupplier.getUid() != 0) {
                        SupplierColor supplierColor = new SupplierColor();
                        if (sdkSupplier.getUid() != usedSupplierUid) {
                            usedSupplierUid = sdkSupplier.getUid();
                            index++;
                        }

                        supplierColor.setIndex(index);
                        // index is 1-based and wraps through the six colors, e.g. index 7 gives (7
                        // - 1) % 6 = 0, which is the first color again.
                        supplierColor.setColorRes(supplierColors[(index - 1) % supplierColors.length]);
                        product.setSupplierColor(supplierColor);
                    }
                }
            } else {
                SdkSupplier sdkSupplier = product.getSdkProduct().getSdkSupplier();
                // Rows without a supplier, or with uid 0, get no color assigned here and do not
                // advance index.
                if (sdkSupplier != null && sdkSupplier.getUid() != 0) {
                    SupplierColor supplierColor = new SupplierColor();

                    if (sdkSupplier.getUid() != usedSupplierUid) {
                        usedSupplierUid = sdkSupplier.getUid();
                        index++;
                    }
                    supplierColor.setIndex(index);
                    supplierColor.setColorRes(supplierColors[(index - 1) % supplierColors.length]);
                    product.setSupplierColor(supplierColor);
                }
            }
        }
    }

    /**
     * ButterKnife.bind fills the annotated views through the generated binder. As an inner class,
     * the holder reads the adapter's flowMode, supplier settings and filter directly.
     */
    class Holder extends RecyclerView.ViewHolder {

        @Bind(R.id.barcode_tv)
        TextView barcodeTv;

        @Bind(R.id.name_tv)
        TextView nameTv;

        @Bind(R.id.attr_tv)
        TextView attrTv;

        @Bind(R.id.current_amount_tv)
        TextView currentAmountTv;

        @Bind(R.id.last_amount_tv)
        TextView lastAmountTv;

        @Bind(R.id.qty_tv)
        TextView qtyTv;

        @Bind(R.id.supplier_color_tv)
        TextView supplierColorTv;

        @Bind(R.id.supplier_name_tv)
        TextView supplierNameTv;

        @Bind(R.id.supplier_info_ll)
        LinearLayout supplierInfoLl;

        @Bind(R.id.batch_ll)
        LinearLayout batchLl;

        private ColorStateList defaultSupplierNameColors;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The layout's name color is captured before any color is set, so a recycled row can
            // be restored to it.
            defaultSupplierNameColors = supplierNameTv.getTextColors();
            // Marks the previous buy price as struck through for every row this holder will show.
            lastAmountTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        private void bindProduct(Product product) {
            SdkProduct sdkProduct = product.getSdkProduct();

            // Each view whose visibility or color depends on the product is set in every branch,
            // because the holder is reused for other rows.
            barcodeTv.setVisibility(flowMode ? View.GONE : View.VISIBLE);
            barcodeTv.setText(sdkProduct.getBarcode());

            nameTv.setText(sdkProduct.getName());

            String attribute = SellingManager.getPlainAttribute(product.getSdkProduct());
            // In flow mode the attribute line always shows, and it stands in for the hidden
            // barcode line. It shows the group key labelled as art number when the product has
            // plain attributes, and the labelled barcode otherwise. In list mode the plain
            // attributes show only when they are non-empty.
            if (flowMode) {
                attrTv.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(attribute)) {
                    String artNoStr = ManagerApp.getInstance().getString(R.string.art_no) + ": " + TextUtil.getGroupKey(product.getSdkProduct());
                    attrTv.setText(artNoStr);
                } else {
                    String barcodeStr = ManagerApp.getInstance().getString(R.string.barcode) + ": " + sdkProduct.getBarcode();
                    attrTv.setText(barcodeStr);
                }
            } else {
                if (!TextUtils.isEmpty(attribute)) {
                    attrTv.setText(attribute);
                    attrTv.setVisibility(View.VISIBLE);
                } else {
                    attrTv.setVisibility(View.GONE);
                }
            }

            // Without this permission the buy price is masked as ** and the previous price is
            // hidden.
            if (SessionState.hasAuth(1376879633495704861L)) {
                lastAmountTv.setVisibility(View.VISIBLE);

                //现进价
                BigDecimal currentBuyPrice = sdkProduct.getBuyPrice();

                //上次成本
                BigDecimal lastBuyPrice = product.getLastBuyPrice();

                // When there is no previous price, its text is cleared so a price from an earlier
                // row does not stay visible.
                if (lastBuyPrice != null) {
                    currentAmountTv.setText(CurrencySymbols.symbol + NumberUtil2.formatPrice(currentBuyPrice));
                    lastAmountTv.setText(NumberUtil2.formatNumber(lastBuyPrice));
                } else {
                    currentAmountTv.setText(CurrencySymbols.symbol + NumberUtil2.formatPrice(currentBuyPrice));
                    lastAmountTv.setText("");
                }
            } else {
                currentAmountTv.setText("**");
                lastAmountTv.setVisibility(View.GONE);
            }

            // A null unit name appends nothing after the formatted quantity.
            qtyTv.setText(NumberUtil2.formatNumber(product.getQty()) + (product.getProductUnitName() == null ? "" : product.getProductUnitName()));

            //进价是否不低于售价
            Boolean isOverSell = false;

            // A merged row turns red if any one original has a buy price not below its sell price
            // (equal prices count). Other rows test only their own product.
            if (ListUtil.isNotEmpty(product.getExtProducts())) {
                for (Product p : product.getExtProducts()) {
                    if (p != null) {
                        if (p.getSdkProduct().getBuyPrice().compareTo(p.getSdkProduct().getSellPrice()) >= 0) {
                            isOverSell = true;
                            break;
                        }
                    }
                }
            } else {
                if (sdkProduct.getBuyPrice().compareTo(sdkProduct.getSellPrice()) >= 0) {
                    isOverSell = true;
                }
            }

            qtyTv.setTextColor(ResourceUtil.getColor(isOverSell ? R.color.red : R.color.pp_blue));

            // The supplier block shows only when three things hold: colors are enabled, the
            // supplier has a name, and assignSupplierColors has given this product a
            // SupplierColor. In every other case it is hidden.
            if (supplierColorEnabled) {
                SdkSupplier sdkSupplier = product.getSdkProduct().getSdkSupplier();

                if (sdkSupplier != null && !TextUtils.isEmpty(sdkSupplier.getName())) {
                    SupplierColor sc = product.getSupplierColor();

                    if (sc != null) {
                        supplierInfoLl.setVisibility(View.VISIBLE);
                        supplierColorTv.setText(sc.getIndex() + "");
                        supplierColorTv.setBackgroundDrawable(ResourceUtil.getDrawable(supplierColorTv.getContext(), sc.getColorRes()));

                        supplierNameTv.setText(sdkSupplier.getName());

                        // With marking on and a filter supplier set, the names of other suppliers
                        // show in red and the filter supplier's name in gray. Otherwise the saved
                        // default colors come back.
                        if (SettingsLoader.markOtherSuppliers && filterSupplier != null) {
                            supplierNameTv.setTextColor(ResourceUtil.getColor(sdkSupplier.getUid() != filterSupplier.getUid() ? R.color.themeRed : R.color.pp_gray));
                        } else {
                            supplierNameTv.setTextColor(defaultSupplierNameColors);
                        }
                    } else {
                        supplierInfoLl.setVisibility(View.GONE);
                    }
                } else {
                    supplierInfoLl.setVisibility(View.GONE);
                }
            } else {
                supplierInfoLl.setVisibility(View.GONE);
            }

            bindBatches(product);
        }

        public void bindBatches(Product product) {
            // Old batch rows are removed first because the holder may have shown another product's
            // batches. A null batch list hides the container; an empty list shows it with no rows.
            batchLl.removeAllViews();
            List<SdkProductBatch> productBatches = product.getProductBatches();

            if (productBatches != null) {
                batchLl.setVisibility(View.VISIBLE);

                for (SdkProductBatch batch : productBatches) {
                    // Each batch row is inflated without attaching and then added explicitly, so
                    // it gets batchLl's layout params.
                    View batchItem = LayoutInflater.from(batchLl.getContext()).inflate(R.layout.item_batch_select, batchLl, false);

                    TextView batchNoTv = (TextView) batchItem.findViewById(R.id.batch_tv);
                    TextView qtyTv = (TextView) batchItem.findViewById(R.id.qty_tv);

                    batchNoTv.setText(batch.getProductBatch().getBatchNo());
                    qtyTv.setText("× " + NumberUtil2.formatNumber(batch.getQty()));

                    batchLl.addView(batchItem);
                }
            } else {
                batchLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The field holds the session's flowProductMap by reference. Entries added or removed here are
     * changes to that shared map, which may already hold entries when the adapter is created.
     */
    private HashMap<String, Product> mergedProducts = SessionState.sellingManager.flowProductMap;
}
