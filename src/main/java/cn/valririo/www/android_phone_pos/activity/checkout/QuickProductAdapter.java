/*
 * Backs the quick-checkout cart list, with one row per GroupProduct from the selling manager. A
 * row shows either a single main product, with its quantity, price, discount total, tags, batches,
 * photos and trace codes, or a package with no main product, whose sub-products appear in a nested
 * list. ViewHolder.bind tags each row's delete, subtract, add, batch and trace controls with the
 * row position and an action code. One shared itemClickListener reads those tags to change
 * quantities, add or remove packages, or open the batch and trace screens, checking permission
 * first where needed. Every cart change goes through SessionState.sellingManager.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import launcher.ActivityLauncher;

import logging.Logger;

import app.ticket.calc.SellingManager;

import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;

import app.settings.QtyChangeDialog;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.data.CurrencySymbols;

import app.db.ProductCommonAttributeTable;
import app.db.ProductImageDao;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.android_phone_pos.activity.appointment.UploadFunPictureActivity;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CaseProductStockHelper;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.activity.setting.PopSingleItemSelectorActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.TicketItemPackage;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class QuickProductAdapter extends BaseAdapter {
    /**
     * Action codes are stored under R.id.tag_type on row controls. The listener compares the
     * Integer tag with these ints using ==, which works because the tag is unboxed.
     */
    final int ACTION_SUBTRACT = -1;
    final int ACTION_NONE = 0;
    final int ACTION_ADD = 1;
    final int ACTION_SELECT_BATCH = 2;
    final int ACTION_TRACE = 3;
    /**
     * This is a shallow copy made in the constructor. The position tags on row controls index into
     * this list, and so does the listener.
     */
    private List<GroupProduct> groupProducts;
    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Shared by every row's controls: the row and the action both come from view tags set in
     * ViewHolder.bind. A tap is dropped during a fast double click, or while
     * SellingManager.isCalculating is set.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick() || SellingManager.isCalculating) {
                return;
            }

            // A view lacking either the position tag or the type tag does nothing.
            Integer position = (Integer) v.getTag(R.id.tag_position);
            if (position == null) {
                return;
            }

            Integer type = (Integer) v.getTag(R.id.tag_type);
            if (type == null) {
                return;
            }

            // A null main product marks a package row. Subtract removes one package, or the whole
            // group when its quantity is one or less. Add appends one more package. Any other
            // action returns without a change.
            final GroupProduct group = groupProducts.get(position);
            final Product mainProduct = group.getMainProduct();
            if (mainProduct == null) {
                if (type == ACTION_SUBTRACT) {
                    // in mode 1, reducing an item requires this authority
                    if (SessionState.sellingManager.mode == 1
                        && !SessionState.hasAuth(1533391464052506157L)) {
                        // Without the authority, the removal waits until a cashier authorises it
                        // in the dialog. Cancelling leaves the group as it was.
                        final AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                        authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onAuthorized(SdkCashier cashier) {
                                removeGroup(group, position);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        authDialogFragment.show((BaseActivity) activity);
                    } else {
                        removeGroup(group, position);
                    }
                } else if (type == ACTION_ADD) {
                    addGroupToCart(group);
                }

                return;
            }

            final SdkProduct sdkProduct = mainProduct.getSdkProduct();
            final BigDecimal oldQty = mainProduct.getQty();
            // Adding zero gives a value equal to oldQty. The branches below replace newQty and
            // leave oldQty unchanged, because updateQty compares the two.
            BigDecimal newQty = oldQty.add(BigDecimal.ZERO);
            // Each tap on add or subtract moves the quantity by this step, taken from SessionState
            // for this product.
            BigDecimal unit = SessionState.getStepQty(sdkProduct);

            if (type == ACTION_SUBTRACT) {
                // Time products, and quantities below one step, drop straight to zero; updateQty
                // then deletes the group. Example: with qty 0.5 and step 1, 0.5 < 1, so newQty
                // becomes 0 instead of -0.5.
                if (sdkProduct.isTimeProduct() ||
                        newQty.compareTo(unit) < 0) {
                    newQty = BigDecimal.ZERO;
                } else {
                    newQty = newQty.subtract(unit);
                }
            } else if (type == ACTION_ADD) {
                // An item that carries a serial number cannot be increased with add. The toast
                // names the product.
                if (mainProduct.getProductSn() != null) {
                    ManagerApp.getInstance().showToast(ResourceUtil.formatString(R.string.product_sn_qty_error, sdkProduct.getName()));
                    return;
                }

                // A weighed product, while the scale is enabled, keeps its quantity unless the
                // product allows the sale quantity to be edited.
                if (sdkProduct.isWeighting() && DeviceUtil.isWeighingScaleEnabled() && !sdkProduct.isAllowUpdateSaleQuantity()) {
                    ManagerApp.getInstance().showToast(R.string.weight_product_cannot_modify_qty);
                    return;
                }

                if (sdkProduct.isTimeProduct()) {
                    ManagerApp.getInstance().showToast(R.string.timing_product_cannot_modify_qty);
                    return;
                }

                // The step is refused if the result would reach the maximum. For example, with a
                // limit of 10, a qty of 9 plus a step of 1 is refused, since 10 >= 10.
                if (newQty.add(unit).compareTo(NumberUtil2.maxSaleQty) >= 0) {
                    ManagerApp.getInstance().showToast(R.string.sale_qty_too_large);
                    return;
                }

                // Stock is checked only for one more step, not for the whole new quantity. On a
                // shortfall, CaseProductStockHelper gets first try. If handleCaseProduct returns
                // true, no toast is shown, and its onReady callback passes the product, row
                // position and step to SaleList3Adapter.addCaseProduct. In every shortfall case
                // the quantity is not changed here.
                ProductStockCheckResult checkResult = SessionState.sellingManager.checkStock(sdkProduct, unit);
                if (!checkResult.isResult()) {
                    if (!new CaseProductStockHelper((BaseActivity) activity, new CaseProductStockHelper.CaseProductCallback() {
                        @Override
                        public void onReady(Product product) {
                            SaleList3Adapter.addCaseProduct(product, position, unit);
                        }
                    }).handleCaseProduct(mainProduct, unit)) {
                        // When the check lists case products, the toast names them; otherwise the
                        // generic out-of-stock message is shown.
                        if (checkResult.getCaseProducts().size() > 0) {
                            ManagerApp.getInstance().showToast(ResourceUtil.formatString(R.string.product_stock_not_enough, checkResult.getCaseProductNames()));
                        } else {
                            ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                        }
                    }
                    return;
                }

                newQty = newQty.add(unit);
            } else if (type == ACTION_SELECT_BATCH) {
                // The batch and trace screens receive the product and the row position. No
                // quantity is changed in this listener for these actions.
                ActivityNavigator.openProductBatch(activity, mainProduct, position, false);
                return;
            } else if (type == ACTION_TRACE) {
                ActivityNavigator.openProductTraceCodeSearch(activity, mainProduct, position);
                return;
            }

            // Only decreases in mode 1 need the authority. newQty is copied into a final local
            // because the anonymous callback can capture only effectively final variables.
            if (SessionState.sellingManager.mode == 1
                    && type == ACTION_SUBTRACT
                    && !SessionState.hasAuth(1533391464052506157L)) {
                final BigDecimal finalQty = newQty;
                final AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onAuthorized(SdkCashier cashier) {
                        updateQty(position, mainProduct, oldQty, finalQty);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                authDialogFragment.show((BaseActivity) activity);
            } else {
                updateQty(position, mainProduct, oldQty, newQty);
            }
        }

        // A positive new quantity is written to the product, which then replaces itself in its
        // group. When the quantity went down, the difference is first reported with the flag
        // false; for example, 3 to 2 reports 1. An increase is not reported. Zero or less deletes
        // the whole group by its group index and reports the old quantity with the flag true.
        private void updateQty(Integer position, Product mainProduct, BigDecimal oldQty, BigDecimal newQty) {
            if (newQty.compareTo(BigDecimal.ZERO) > 0) {
                if (oldQty.compareTo(newQty) > 0) {
                    BigDecimal qty = oldQty.subtract(newQty);
                    QtyChangeDialog.notifyQtyChange(mainProduct.getSdkProduct().getName(), qty, false, mainProduct);
                }

                // setQty runs before replaceGroupProduct, so the manager receives the product
                // already carrying its new quantity.
                mainProduct.setQty(newQty);

                SessionState.sellingManager.replaceGroupProduct(mainProduct, mainProduct.getGroupIndex());
            } else {
                SessionState.sellingManager.deleteGroupByIndex(mainProduct.getGroupIndex());
                QtyChangeDialog.notifyQtyChange(mainProduct.getSdkProduct().getName(), oldQty, true, mainProduct);
            }
        }
    };

    public QuickProductAdapter(Activity activity) {
        // Starts from the groups currently held by the selling manager.
        this(activity, SessionState.sellingManager.groupProducts);
    }

    public QuickProductAdapter(Activity activity, List<GroupProduct> groupProducts) {
        this.activity = activity;
        // Because this is a copy, groups added to or removed from the source list afterwards do
        // not change this adapter's rows.
        this.groupProducts = new ArrayList<>(groupProducts);

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (groupProducts != null) {
            return groupProducts.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses convertView and the holder stored in its tag. Rebinding is skipped when the holder
     * already shows this same GroupProduct object, compared by identity and not by equals. In that
     * case, the position tags set during the earlier bind stay as they are.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupProduct groupProduct = groupProducts.get(position);
        Logger.debug("SaleList3Adapter getView");
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_quick_cart, parent, false);
        }

        // A freshly inflated row has no tag, so a new holder is created; ButterKnife fills its
        // view fields in the constructor. The tag is set only after a bind.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }

        if (holder.groupProduct == null || holder.groupProduct != groupProduct) {
            holder.bind(position, groupProduct);
            convertView.setTag(holder);
        }

        return convertView;
    }

    /**
     * Converts a time product's stored quantity into the figure shown in the quantity field. It
     * subtracts the quantity that the minimum charge buys, multiplies the rest by
     * minutesForSalePrice, then adds the minimum minutes. Example: price 10, at-least amount 20,
     * 30 per price unit, at-least minutes 60, qty 3 gives 3 - 20/10 = 1, then 1 x 30 = 30, then 60
     * + 30 = 90. The division runs at scale 9 with HALF_EVEN, and a sell price of zero throws
     * ArithmeticException.
     */
    private BigDecimal calcTimeProductQty(SdkProduct sdkProduct, BigDecimal qty) {
        SyncProductCommonAttribute timeAttribute = sdkProduct.getTimeAttribute();

        BigDecimal atLeastAmount = timeAttribute.getAtLeastAmount();
        BigDecimal minutesForSalePrice = new BigDecimal(timeAttribute.getMinutesForSalePrice().intValue());

        qty = qty.subtract(atLeastAmount.divide(sdkProduct.getSellPrice(), 9, RoundingMode.HALF_EVEN))
                .multiply(minutesForSalePrice);
        BigDecimal atLeastMinutes = new BigDecimal(timeAttribute.getAtLeastMinutes().intValue());

        return atLeastMinutes.add(qty);
    }

    /**
     * Opens ProductDetailActivity with the sub-product, its index inside the package and the
     * package row's position, through launchIntentRequest9.
     */
    private void openProductDetail(Product subProduct, Integer position, String groupName, int index) {
        Intent addIntent = new Intent(activity, ProductDetailActivity.class);
        addIntent.putExtra("position", index);
        addIntent.putExtra("product", subProduct);
        addIntent.putExtra("groupPosition", position);
        ActivityNavigator.launchIntentRequest9(activity, addIntent);
    }

    /**
     * Returns the adapter's own copy of the groups, not the selling manager's list.
     */
    public List<GroupProduct> getGroupProducts() {
        return groupProducts;
    }

    /**
     * Adds one more package by deep-copying every sub-product, scaled down to a single package,
     * and passing all the copies to addProducts in one call. All copies share one new UID from
     * NumberUtil2.generateUid. Stock is checked for each sub-product as the loop reaches it, and
     * nothing is added until the loop ends. The first shortfall shows a toast and returns, so no
     * copies are added at all.
     */
    private void addGroupToCart(GroupProduct group) {
        List<Product> products = group.getGroupProducts();
        List<Product> clonedProducts = new ArrayList<>(products.size());
        long batchUid = NumberUtil2.generateUid();
        for (Product product : products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            BigDecimal productQty = product.getQty();
            TicketItemPackage sourcePackage = product.getTicketItemPackage();
            // When the package quantity is above one, stock is checked for one package's share.
            // Example: sub-product qty 6 in a package of qty 3 checks 6 / 3 = 2.000.
            if (sourcePackage != null && sourcePackage.getQty().compareTo(BigDecimal.ONE) > 0) {
                productQty = productQty.divide(sourcePackage.getQty(), 3, RoundingMode.HALF_EVEN);
            }

            // 库存判断
            if (!SessionState.sellingManager.isStockEnough(sdkProduct, productQty)) {
                ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                return;
            }

            // The copy is the one changed, so the existing cart lines keep their own quantity,
            // amount and package.
            Product clonedProduct = product.deepCopy();
            // 调整套餐子商品数量
            TicketItemPackage itemPackage = clonedProduct.getTicketItemPackage();
            if (itemPackage != null) {
                BigDecimal packageQty = itemPackage.getQty();
                // Quantity and amount are scaled to one package; for example, an amount of 30 over
                // 3 packages becomes 10.000. The copy gets its own package object with qty 1,
                // priced at the original package's sell price.
                if (packageQty.compareTo(BigDecimal.ONE) > 0) {
                    clonedProduct.setQty(clonedProduct.getQty().divide(packageQty, 3, RoundingMode.HALF_EVEN));
                    clonedProduct.setAmount(clonedProduct.getAmount().divide(packageQty, 3, RoundingMode.HALF_EVEN));

                    TicketItemPackage clonedItemPackage = itemPackage.deepCopy();
                    clonedItemPackage.setQty(BigDecimal.ONE);
                    clonedItemPackage.setPrice(itemPackage.getSellPrice());
                    clonedProduct.setTicketItemPackage(clonedItemPackage);
                }
            }

            clonedProduct.setGroupBatchUId(batchUid);
            // The copy does not carry the source line's batch-add UID.
            clonedProduct.setBatchAddUid(null);

            clonedProducts.add(clonedProduct);
        }

        SessionState.sellingManager.addProducts(clonedProducts);
    }

    /**
     * At a group quantity of one or less, the whole group is removed at this row position and
     * reported with the flag true. Otherwise, each sub-product whose package qty is above one
     * loses one package's share of its quantity and amount, and its package qty drops by one. The
     * manager then recalculates, and one package is reported with the flag false. Example: qty 6
     * and amount 30 in a package of 3 become 4.000 and 20.000, with a package qty of 2.
     */
    private void removeGroup(GroupProduct group, int position) {
        if (group.getGroupQty().compareTo(BigDecimal.ONE) <= 0) {
            SessionState.sellingManager.removeGroupAt(position, true);
            QtyChangeDialog.notifyQtyChange(group.getGroupName(), group.getGroupQty(), true, null);
        } else {
            // 把所有子商品的金额和数量都降低一个倍数
            List<Product> groupProducts = group.getGroupProducts();
            // Sub-products without a package, or with a package qty of one or less, are left
            // unchanged.
            for (Product product : groupProducts) {
                TicketItemPackage itemPackage = product.getTicketItemPackage();
                if (itemPackage != null) {
                    BigDecimal singleQty = itemPackage.getQty();
                    if (singleQty.compareTo(BigDecimal.ONE) > 0) {
                        product.setQty(product.getQty().subtract(product.getQty().divide(singleQty, 3, RoundingMode.HALF_EVEN)));
                        product.setAmount(product.getAmount().subtract(product.getAmount().divide(singleQty, 3, RoundingMode.HALF_EVEN)));
                        itemPackage.setQty(singleQty.subtract(BigDecimal.ONE));
                    }
                }
            }

            SessionState.sellingManager.recalculate();
            QtyChangeDialog.notifyQtyChange(group.getGroupName(), BigDecimal.ONE, false, null);
        }
    }

    /**
     * Fills the nested list inside a package row. It keeps the package's own sub-product list, so
     * a position here is the same index the row's item-click handler reads from
     * groupProduct.getGroupProducts().
     */
    class SubProductAdapter extends BaseAdapter {
        private List<Product> products;

        SubProductAdapter(List<Product> products) {
            this.products = products;
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int i) {
            return products.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Product product = products.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_quick_sub_product_new, parent, false);
            }

            SubProductViewHolder holder = (SubProductViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new SubProductViewHolder();
            }

            if (holder.product == null || holder.product != product) {
                holder.bindViews(convertView);
                holder.bindProduct(product);

                convertView.setTag(holder);
            }

            Logger.debug("SubProductAdapter getView");

            return convertView;
        }

        class SubProductViewHolder {
            Product product;
            TextView nameTv;
            TextView qtyTv;
            TextView tagTv;

            /**
             * Builds one line of extra text for a sub-product, in this order: spec attributes,
             * remarks, tags, serial number, with parts joined by ", ". An attribute that is null,
             * empty or just y or n in any case is dropped. The view is hidden, and false returned,
             * when nothing remains.
             */
            private boolean bindTagText(Product product, TextView textView) {
                String attribute1 = product.getSdkProduct().getAttribute1();
                String attribute2 = product.getSdkProduct().getAttribute2();

                if (attribute1 == null || attribute1.equals("") || attribute1.equalsIgnoreCase("y") || attribute1.equalsIgnoreCase("n")) {
                    attribute1 = "";
                }

                // After this step attribute2 holds the combined attribute text. That is attribute1
                // alone when attribute2 is dropped, both as "attribute1, attribute2" when both are
                // kept, and attribute2 alone when only attribute1 is dropped.
                if (attribute2 == null || attribute2.equals("") || attribute2.equalsIgnoreCase("y") || attribute2.equalsIgnoreCase("n")) {
                    attribute2 = attribute1;
                } else {
                    if (!StringUtil.isEmpty(attribute1)) {
                        attribute2 = attribute1 + ", " + attribute2;
                    }
                }

                // fill attributes
                StringBuffer tagsBuffer = new StringBuffer(20);
                List<SdkProductAttribute> tags = product.getTags();
                if (ListUtil.isNotEmpty(tags)) {
                    int length = tags.size();
                    // Each tag is written as name(original value plus any difference), and tags
                    // are joined by "," with no space. A positive difference is written with a
                    // leading '+' inside the parentheses.
                    for (int i = 0; i < length; i++) {
                        SdkProductAttribute tag = tags.get(i);

                        BigDecimal attributeValue = NumberUtil2.toBigDecimal(tag.getAttributeValue());
                        BigDecimal originalAttributeValue = NumberUtil2.toBigDecimal(tag.getOriginalAttributeValue());
                        // The difference is written straight after the original value. A negative
                        // difference gets its own minus sign from format, so only a positive one
                        // needs an explicit '+', and a zero difference adds nothing.
                        BigDecimal diff = attributeValue.subtract(originalAttributeValue);

                        StringBuilder sb = new StringBuilder(32);
                        sb.append("(").append(NumberUtil2.format(originalAttributeValue));
                        if (diff.compareTo(BigDecimal.ZERO) < 0) {
                            sb.append(NumberUtil2.format(diff));
                        } else if (diff.compareTo(BigDecimal.ZERO) > 0) {
                            sb.append('+');
                            sb.append(NumberUtil2.format(diff));
                        }
                        sb.append(")");
                        tagsBuffer.append(tag.getAttributeName() + sb);
                        if (i != length - 1) {
                            tagsBuffer.append(",");
                        }
                    }
                }

                StringBuilder mark = new StringBuilder(20);
                if (attribute2.length() > 0) {
                    mark.append(attribute2);
                }

                //mark text
                String remarks = product.getRemarks();
                if (!StringUtil.isEmpty(remarks)) {
                    if (mark.length() > 0) {
                        mark.append(", ");
                    }

                    mark.append(remarks);
                }

                if (tagsBuffer.length() > 0) {
                    if (mark.length() > 0) {
                        mark.append(", ");
                    }

                    mark.append(tagsBuffer.toString());
                }

                if (StringUtil.isNotEmpty(product.getProductSn())) {
                    if (mark.length() > 0) {
                        mark.append(", ");
                    }

                    mark.append("SN: ").append(product.getProductSn());
                }

                if (mark.length() > 0) {
                    textView.setText(mark.toString());
                    textView.setVisibility(View.VISIBLE);
                    return true;
                } else {
                    textView.setText("");
                    textView.setVisibility(View.GONE);
                    return false;
                }
            }

            /**
             * The three text views are looked up each time the holder is bound, including when the
             * row view is reused.
             */
            public void bindViews(View convertView) {
                nameTv = convertView.findViewById(R.id.plu_name_tv);
                qtyTv = convertView.findViewById(R.id.plu_num_tv);
                tagTv = convertView.findViewById(R.id.tag_tv);
            }

            public void bindProduct(Product product) {
                this.product = product;


                nameTv.setText(SellingManager.getNameWithSpec(product.getSdkProduct()));
                // The quantity shows as an "x" followed by the formatted qty.
                qtyTv.setText("x" + NumberUtil2.format(product.getQty()));
                bindTagText(product, tagTv);
            }
        }
    }

    class ViewHolder {
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.price_tv)
        TextView priceTv;
        @Bind(R.id.subtract_iv)
        ImageView subtractIv;
        @Bind(R.id.qty_ll)
        LinearLayout qtyLl;
        @Bind(R.id.qty_et)
        EditText qtyEt;
        @Bind(R.id.add_iv)
        ImageView addIv;
        @Bind(R.id.discount_tv)
        TextView discountTv;
        @Bind(R.id.group_product_ls)
        NonScrollListView groupProductLs;
        @Bind(R.id.ext_ll)
        LinearLayout extLl;
        @Bind(R.id.group_qty_ll)
        LinearLayout groupQtyLl;
        @Bind(R.id.group_qty_et)
        EditText groupQtyEt;
        @Bind(R.id.del_iv)
        ImageView delIv;
        @Bind(R.id.attrs_ll)
        LinearLayout attrs_ll;
        @Bind(R.id.attrs_pl)
        PredicateLayout attrs_pl;
        @Bind(R.id.guider_pl)
        PredicateLayout guider_pl;
        @Bind(R.id.remark_tv)
        TextView remark_tv;
        @Bind(R.id.select_batch_btn)
        Button selectBatchBtn;
        @Bind(R.id.img_fl)
        FrameLayout imgFl;
        @Bind(R.id.img)
        ImageView img;
        @Bind(R.id.img_cnt_tv)
        TextView imgCntTv;
        @Bind(R.id.kds_bake_ll)
        LinearLayout kdsBakeLl;
        @Bind(R.id.kds_bake_tv)
        TextView kdsBakeTv;
        @Bind(R.id.batch_ll)
        LinearLayout batchLl;
        @Bind(R.id.trace_tv)
        TextView traceTv;
        @Bind(R.id.trace_code_ll)
        LinearLayout traceCodeLl;

        GroupProduct groupProduct;
        boolean hasExtraInfo;

        ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

        /**
         * Inflates one tag chip into attrs_pl. Any call marks the row as having extra info, which
         * makes the attribute block visible.
         */
        private void addTag(String text) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.cart_tag_tv, attrs_pl, false);
            TextView remarkTv = layout.findViewById(R.id.remark_tv);
            remarkTv.setText(text);

            attrs_pl.addView(layout);

            hasExtraInfo = true;
        }

        /**
         * Only request code 318 with RESULT_OK changes the product. The returned paths and IDs
         * replace the old lists, and the thumbnail is then redrawn.
         */
        private void onPhotoResult(Product product, int requestCode, int resultCode, Intent intent) {
            if (requestCode == 318 && resultCode == Activity.RESULT_OK) {
                ArrayList<String> photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");
                ArrayList<Integer> photoIds = intent.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");

                product.setPhotos(photos);
                product.setPhotoIds(photoIds);
                showPhotos(product);
            }
        }

        /**
         * Opens the photo picker with a limit of 5 and the current selection. The result callback
         * captures this product, so the result is stored on the product the row showed at the
         * moment of the tap.
         */
        private void pickPhotos(Product product, View view) {
            Intent intent = new Intent(activity, UploadFunPictureActivity.class);
            intent.putExtra("product", product);
            intent.putExtra("MAX_COUNT", 5);
            intent.putExtra("SELECTED_PHOTOS", product.getPhotos());
            intent.putExtra("SELECTED_PHOTO_IDS", product.getPhotoIds());

            new ActivityLauncher(activity).startForResult(intent, 318, (requestCode, resultCode, data) -> onPhotoResult(product, requestCode, resultCode, data));
        }

        /**
         * The selector returns the chosen index under defaultPosition, and -1 leaves the product
         * unchanged. The index is read back against the current SessionState.kdsBakeResults, the
         * same list that built the options.
         */
        private void onKdsResult(Product product, int requestCode, int resultCode, Intent intent) {
            if (requestCode == 75 && resultCode == Activity.RESULT_OK) {
                int position = intent.getIntExtra("defaultPosition", -1);
                if (position != -1) {
                    KdsBakeResult kdsBakeResult = SessionState.kdsBakeResults.get(position);
                    product.setBakeKds(kdsBakeResult);
                    kdsBakeTv.setText(kdsBakeResult.showClientNo());
                }
            }
        }

        /**
         * Builds one option label for every KDS bake result and preselects the entry equal to the
         * product's current choice. If nothing matches, the first entry is preselected; if several
         * match, the last one wins.
         */
        private void pickKdsBake(Product product, View view) {
            String[] values = new String[SessionState.kdsBakeResults.size()];
            int defaultPosition = 0;
            for (int i = 0; i < SessionState.kdsBakeResults.size(); i++) {
                KdsBakeResult kdsBakeResult = SessionState.kdsBakeResults.get(i);
                values[i] = kdsBakeResult.showClientNo();
                if (kdsBakeResult.equals(product.getBakeKds())) {
                    defaultPosition = i;
                }
            }

            Intent intent = new Intent(activity, PopSingleItemSelectorActivity.class);
            intent.putExtra("title", ResourceUtil.getString(R.string.please_select_kds_bake));
            intent.putExtra("values", values);
            intent.putExtra("defaultPosition", defaultPosition);

            new ActivityLauncher(activity).startForResult(intent, 75, (requestCode, resultCode, data) -> onKdsResult(product, requestCode, resultCode, data));
        }

        /**
         * Clears and rebuilds the tag and guider chips each time, so a reused row does not keep
         * the previous product's chips. Tag chips are added in this order: serial number,
         * attribute1, attribute2, then one per tag.
         */
        private void bindAttributes(Product product) {
            attrs_pl.removeAllViews();
            guider_pl.removeAllViews();
            hasExtraInfo = false;
            remark_tv.setText("");

            if (StringUtil.isNotEmpty(product.getProductSn())) {
                addTag(product.getProductSn());
            }

            String attribute1 = product.getSdkProduct().getAttribute1();
            String attribute2 = product.getSdkProduct().getAttribute2();

            // Here each kept attribute gets its own chip instead of being joined into a single
            // line as it is for sub-products.
            if (attribute1 != null && !attribute1.equals("") && !attribute1.equalsIgnoreCase("y")
                    && !attribute1.equalsIgnoreCase("n")) {
                addTag(attribute1);
            }

            if (attribute2 != null && !attribute2.equals("") && !attribute2.equalsIgnoreCase("y")
                    && !attribute2.equalsIgnoreCase("n")) {
                addTag(attribute2);
            }

            // fill attributes
            List<SdkProductAttribute> tags = product.getTags();
            if (ListUtil.isNotEmpty(tags)) {
                int length = tags.size();
                // Each tag becomes its own chip, in the same name(original, then signed
                // difference) form used for sub-product text.
                for (int i = 0; i < length; i++) {
                    StringBuilder tagsBuffer = new StringBuilder(20);

                    SdkProductAttribute tag = tags.get(i);
                    BigDecimal attributeValue = NumberUtil2.toBigDecimal(tag.getAttributeValue());
                    BigDecimal originalAttributeValue = NumberUtil2.toBigDecimal(tag.getOriginalAttributeValue());
                    BigDecimal diff = attributeValue.subtract(originalAttributeValue);

                    StringBuilder sb = new StringBuilder(32);
                    sb.append("(").append(NumberUtil2.format(originalAttributeValue));
                    if (diff.compareTo(BigDecimal.ZERO) < 0) {
                        sb.append(NumberUtil2.format(diff));
                    } else if (diff.compareTo(BigDecimal.ZERO) > 0) {
                        sb.append('+');
                        sb.append(NumberUtil2.format(diff));
                    }
                    sb.append(")");
                    tagsBuffer.append(tag.getAttributeName() + sb);

                    addTag(tagsBuffer.toString());
                }
            }

            List<SdkGuider> guiders = product.getSdkGuiders();
            if (ListUtil.isNotEmpty(guiders)) {
                for (SdkGuider guider : guiders) {
                    if (guider.getName() != null) {
                        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.cart_guider_tv, attrs_pl, false);
                        TextView nameTv = layout.findViewById(R.id.guider_tv);
                        nameTv.setText(guider.getName());

                        guider_pl.addView(layout);
                    }
                }

                hasExtraInfo = true;
            }

            //mark text
            String remarks = product.getRemarks();
            if (!StringUtil.isEmpty(remarks)) {
                remark_tv.setText(remarks);
                remark_tv.setVisibility(View.VISIBLE);
                hasExtraInfo = true;
            } else {
                remark_tv.setVisibility(View.GONE);
            }

            // Each chip container shows only when it has children. attrs_ll is the outer block,
            // and it hides completely when nothing set hasExtraInfo.
            if (hasExtraInfo) {
                if (attrs_pl.getChildCount() > 0) {
                    attrs_pl.setVisibility(View.VISIBLE);
                } else {
                    attrs_pl.setVisibility(View.GONE);
                }

                if (guider_pl.getChildCount() > 0) {
                    guider_pl.setVisibility(View.VISIBLE);
                } else {
                    guider_pl.setVisibility(View.GONE);
                }

                attrs_ll.setVisibility(View.VISIBLE);
            } else {
                attrs_ll.setVisibility(View.GONE);
            }
        }

        /**
         * Shows a quantity times price total in discountTv and returns true. It hides the view and
         * returns false when discounts are hidden, the list is empty, or the only entry is NONE.
         * The total is qty x (sell price + sum of the tag attribute values). Example: qty 2, price
         * 10 and tags adding 1 and 2 give 2 x 13 = 26.
         */
        private boolean bindDiscount(Product product) {
            List<DiscountType> discountTypes = product.getDiscountTypes();
            if (ClickUtil.isDiscountHidden()
                    || discountTypes.isEmpty()
                    || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                discountTv.setText("");
                discountTv.setPaintFlags(0);
                discountTv.setVisibility(View.GONE);
                return false;
            }

            SdkProduct sdkProduct = product.getSdkProduct();
            BigDecimal price = sdkProduct.getSellPrice();

            BigDecimal addPrice = BigDecimal.ZERO;
            List<SdkProductAttribute> tags = product.getTags();
            if (ListUtil.isNotEmpty(tags)) {
                for (SdkProductAttribute tag : tags) {
                    addPrice = addPrice.add(NumberUtil2.toBigDecimal(tag.getAttributeValue()));
                }
            }

            price = price.add(addPrice);

            BigDecimal amount = product.getQty().multiply(price);
            discountTv.setText(NumberUtil2.format(amount));
            discountTv.setVisibility(View.VISIBLE);
            return true;
        }

        private void loadCoverImage(Product p) {
            String barcode = p.getSdkProduct().getBarcode();

            // Queries the cover images for this barcode, then rewrites every non-empty path on the
            // returned objects through ImagePathUtil.resolvePath.
            ProductImageDao instance = ProductImageDao.getInstance();
            List<SdkProductImage> coverImageList = instance.queryImages("barcode=? AND isCover=?",
                    new String[]{barcode, "1"});

            if (coverImageList.size() > 0) {
                for (SdkProductImage productImage : coverImageList) {
                    if (productImage.getPath() != null && !productImage.getPath().equals("")) {
                        productImage.setPath(ImagePathUtil.resolvePath(productImage.getPath()));
                    }
                }
            }
        }

        /**
         * Decodes only the first photo, with inSampleSize 4, which gives a quarter of the width
         * and height. The count badge is visible only for two or more photos. An empty list shows
         * the camera icon.
         */
        private void showPhotos(Product product) {
            ArrayList<String> photos = product.getPhotos();
            imgCntTv.setText(String.valueOf(photos.size()));
            if (!photos.isEmpty()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                Bitmap bm = BitmapFactory.decodeFile(photos.get(0), options);
                img.setImageBitmap(bm);
                imgCntTv.setVisibility(photos.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            } else {
                img.setImageResource(R.drawable.icon_camera);
                imgCntTv.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * A null batch list hides the block, while an empty list shows it with no rows. Old rows
         * are removed first because the view may be reused.
         */
        public void bindBatches(Product product) {
            batchLl.removeAllViews();

            List<SdkProductBatch> productBatches = product.getProductBatches();
            if (productBatches != null) {
                batchLl.setVisibility(View.VISIBLE);

                for (SdkProductBatch productBatch : productBatches) {
                    View batchView = LayoutInflater.from(activity).inflate(R.layout.item_select_batch, batchLl, false);

                    TextView batchTv = batchView.findViewById(R.id.batch_tv);
                    TextView qtyTv = batchView.findViewById(R.id.qty_tv);

                    batchTv.setText(ResourceUtil.getString(R.string.product_batch) + " " + productBatch.getProductBatch().getBatchNo());
                    qtyTv.setText("× " + NumberUtil2.format(productBatch.getQty()));

                    batchLl.addView(batchView);
                }
            } else {
                batchLl.setVisibility(View.GONE);
            }
        }

        /**
         * Single-product rows and package rows change different controls, so each branch resets
         * views the other branch may have changed on a reused row. The click tags set after the
         * branches apply to both kinds of row.
         */
        public void bind(int position, GroupProduct groupProduct) {
            this.groupProduct = groupProduct;
            Product product = groupProduct.getMainProduct();

            if (product != null) {
                // 加载封面图片
                loadCoverImage(product);

                boolean bindDiscount = bindDiscount(product);
                // The activated state of priceTv follows whether discountTv shows a total.
                priceTv.setActivated(bindDiscount);

                // 属性 标签 备注
                bindAttributes(product);

                SdkProduct sdkProduct = product.getSdkProduct();

                nameTv.setText(SellingManager.getDisplayName(sdkProduct, true));

                BigDecimal qty = product.getQty();
                // Time products show the value from calcTimeProductQty instead of the stored
                // quantity.
                if (product.getSdkProduct().isTimeProduct()) {
                    qty = calcTimeProductQty(product.getSdkProduct(), qty);
                }

                qtyEt.setText(NumberUtil2.format(qty));

                BigDecimal amount = product.getAmount();
                priceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(amount));

                // 没有子组合商品
                groupProductLs.setAdapter(null);
                groupProductLs.setVisibility(View.GONE);
                qtyLl.setVisibility(View.VISIBLE);
                extLl.setVisibility(View.GONE);

                // When batch management is on for this product, add and subtract are hidden, and
                // quantity changes go through the batch selector.
                boolean isEnableBatch = SettingsLoader.enableBatchManagement && ProductCommonAttributeTable.getInstance().isEnableBatch(product.getSdkProduct().getUid());
                if (isEnableBatch) {
                    subtractIv.setVisibility(View.GONE);
                    addIv.setVisibility(View.GONE);
                    selectBatchBtn.setVisibility(View.VISIBLE);
                } else {
                    subtractIv.setVisibility(View.VISIBLE);
                    addIv.setVisibility(View.VISIBLE);
                    selectBatchBtn.setVisibility(View.GONE);
                }

                bindBatches(product);

                // mode 13 shows the photo and KDS bake pickers
                if (SessionState.sellingManager.mode == 13) {
                    imgFl.setVisibility(View.VISIBLE);
                    showPhotos(product);
                    img.setOnClickListener(v -> pickPhotos(product, v));

                    boolean showKdsBake = DeviceUtil.isKdsBakeEnabled() && ListUtil.isNotEmpty(SessionState.kdsBakeResults);
                    kdsBakeLl.setVisibility(showKdsBake ? View.VISIBLE : View.GONE);
                    KdsBakeResult kdsBakeResult = product.getBakeKds();
                    if (kdsBakeResult != null) {
                        kdsBakeTv.setText(kdsBakeResult.showClientNo());
                    } else {
                        kdsBakeTv.setText("");
                    }
                    kdsBakeLl.setOnClickListener(v -> pickKdsBake(product, v));
                } else {
                    imgFl.setVisibility(View.GONE);
                    kdsBakeLl.setVisibility(View.GONE);
                }

                // This runs after the batch branch, so for trace-code products it can override add
                // and subtract with INVISIBLE, which keeps their space. A null or empty trace-code
                // list shows "0".
                if (product.isEnableTraceabilityCode() && DeviceUtil.isTraceCodeEnabled()) {
                    traceCodeLl.setVisibility(View.VISIBLE);
                    if (SettingsLoader.hideQtyButtonsForTraceCode) {
                        addIv.setVisibility(View.INVISIBLE);
                        subtractIv.setVisibility(View.INVISIBLE);
                    }
                    traceTv.setText(ListUtil.isNotEmpty(product.getTraceCodeList()) ? String.valueOf(product.getTraceCodeList().size()) : "0");
                } else {
                    traceCodeLl.setVisibility(View.GONE);
                }
            } else {
                // This resets the controls that a single item may have changed on this recycled
                // view.
                subtractIv.setVisibility(View.VISIBLE);
                addIv.setVisibility(View.VISIBLE);
                selectBatchBtn.setVisibility(View.GONE);
                batchLl.setVisibility(View.GONE);
                attrs_ll.setVisibility(View.GONE);
                imgFl.setVisibility(View.GONE);
                kdsBakeLl.setVisibility(View.GONE);

                // 商品为空，即为组合商品
                String groupName = groupProduct.getGroupName();
                // A package row shows the group quantity and the group's original price. Each bind
                // creates a new SubProductAdapter, and tapping a sub-product opens its detail with
                // the tapped index and this row's position.
                nameTv.setText(groupName);
                qtyEt.setText(NumberUtil2.format(groupProduct.getGroupQty()));

                BigDecimal groupOriginalPrice = groupProduct.getGroupOriginalPrice();
                BigDecimal groupSubtotal = groupProduct.getGroupSubtotal();
                priceTv.setText(NumberUtil2.format(groupOriginalPrice));
                priceTv.setActivated(false);
                discountTv.setVisibility(View.GONE);

                List<Product> subProducts = groupProduct.getGroupProducts();

                // 加载子商品列表
                SubProductAdapter adapter = new SubProductAdapter(subProducts);
                groupProductLs.setAdapter(adapter);
                groupProductLs.setVisibility(View.VISIBLE);
                groupProductLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        Product subProduct = groupProduct.getGroupProducts().get(index);
                        Logger.debug("subProduct = " + subProduct);
                        openProductDetail(subProduct, position, groupName, index);
                    }
                });

                extLl.setVisibility(View.VISIBLE);
                traceCodeLl.setVisibility(View.GONE);
            }

            // 删除 -
            subtractIv.setTag(R.id.tag_position, position);
            subtractIv.setTag(R.id.tag_type, ACTION_SUBTRACT);

            // 删除
            delIv.setTag(R.id.tag_position, position);
            delIv.setTag(R.id.tag_type, ACTION_SUBTRACT);

            // 增加 +
            addIv.setTag(R.id.tag_position, position);
            addIv.setTag(R.id.tag_type, ACTION_ADD);

            delIv.setOnClickListener(itemClickListener);
            subtractIv.setOnClickListener(itemClickListener);
            addIv.setOnClickListener(itemClickListener);

            selectBatchBtn.setTag(R.id.tag_position, position);
            selectBatchBtn.setTag(R.id.tag_type, ACTION_SELECT_BATCH);
            selectBatchBtn.setOnClickListener(itemClickListener);

            // traceCodeLl is tagged and given the listener even when it is hidden. For package
            // rows the listener returns without acting on ACTION_TRACE.
            traceCodeLl.setTag(R.id.tag_position, position);
            traceCodeLl.setTag(R.id.tag_type, ACTION_TRACE);
            traceCodeLl.setOnClickListener(itemClickListener);
        }
    }
}
