/*
 * Shows each product row of a Cursor as a tile on the POS main screen, with badges, a price or
 * stock line, the quantity already in the cart, and delete and quantity controls. newView inflates
 * the layout and stores a ViewHolder2 as the view's tag. bindView turns the row into a Product and
 * may swap in a sibling variant. It then works out the tile state from global SessionState
 * (selling manager, user options, current product) and from SettingsLoader flags. Taps are sent to
 * a ProductActionListener as product uids, and setGroupMode changes how cart lines are matched to
 * the tile.
 */
package app.main.adapter;

import app.ticket.calc.SellingManager;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductSpuImage;

import com.android.volley.toolbox.NetworkImageView;

import api2.ApiConfig;
import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.CateDao;
import app.db.ProductDao2;
import app.db.ProductSpuImageDao;
import app.db.ProductStateManager;
import app.navigation.ResourceUtil;
import logging.Logger;

import java.math.BigDecimal;
import java.util.List;

/**
 * 主界面商品列表Adapter。
 */
public class MainProductAdapter extends CursorAdapter {

    private Context context;
    private ProductActionListener listener;
    /**
     * Shared DAO that turns cursor rows into Product objects and looks up sibling variants that
     * share attribute5.
     */
    private ProductDao2 dataManager = ProductDao2.getInstance();
    /**
     * When true, a barcode ending in "-" is not matched by prefix or attribute5 in the cart count;
     * matching falls through to the hasMore/attribute5 branch instead.
     */
    private boolean groupMode = false;

    /**
     * The context is kept for the getString and getResources calls in bindView.
     */
    public MainProductAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Each recycled view gets its holder here once, and bindView casts getTag() back to
        // ViewHolder2, so every item view must come from this method.
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.adapter_main_product, parent, false);
        final ViewHolder2 holder = new ViewHolder2();
        holder.findViews(view);
        view.setTag(holder);
        return view;
    }

    // ── 私有 ViewHolder ───────────────────────────────────────────────────────

    private class ViewHolder2 {
        TextView cntTv;                  // 计数
        TextView waitWeighTv;            // 等待称重
        NetworkImageView img;            // 商品图片
        TextView priceTv;                // 价格
        TextView nameTv;                 // 品名
        LinearLayout delLl;              // 删除区
        ImageView delIv;                 // 删除图标
        androidx.appcompat.widget.AppCompatImageView outOfStoreIv; // 缺货
        androidx.appcompat.widget.AppCompatImageView newIv;        // 新品
        LinearLayout rootLl;             // 容器
        ImageView discountIv;            // 是否促销
        RelativeLayout rootRl;           // 根布局
        TextView extTv;                  // ext
        TextView stockTv;                // 库存
        TextView caseProductStoreTv;     // 有规格品库存
        TextView photoCountTv;
        /**
         * bindView compares this with equals and skips bind() when the product is unchanged.
         */
        SdkProduct boundProduct = null;  // 缓存：如果一样就不再加载

        /**
         * Sets name, the plain attribute text (hidden when empty) and, only when units are
         * enabled, the formatted stock. It also loads the image.
         */
        void bind(final SdkProduct mainProduct) {
            nameTv.setText(mainProduct.getName());
            Logger.log("MainProductCursorAdapter mainProduct = " + mainProduct.getName());

            // bindView calls loadImage again right after this. The holder's img tag stops a second
            // request for the same URL.
            loadImage(mainProduct, this);

            String showTxt = SellingManager.getPlainAttribute(mainProduct);
            if (!TextUtils.isEmpty(showTxt)) {
                extTv.setText(showTxt);
                extTv.setVisibility(View.VISIBLE);
            } else {
                extTv.setVisibility(View.GONE);
            }

            if (DeviceUtil.isUnitEnabled()) {
                stockTv.setVisibility(View.VISIBLE);
                stockTv.setText(ResourceUtil.getFormattedString(R.string.stock_str, NumberUtil.format(mainProduct.getStock())));
            }

            // Recorded last, so a later bindView for the same product skips the rebind.
            boundProduct = mainProduct;
        }

        void findViews(View itemView) {
            rootRl = (RelativeLayout) itemView.findViewById(R.id.root_rl);
            rootLl = (LinearLayout) itemView.findViewById(R.id.root_ll);
            cntTv = (TextView) itemView.findViewById(R.id.cnt);
            waitWeighTv = (TextView) itemView.findViewById(R.id.wait_weigh_tv);
            img = (NetworkImageView) itemView.findViewById(R.id.img);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            priceTv = (TextView) itemView.findViewById(R.id.price_tv);
            delLl = (LinearLayout) itemView.findViewById(R.id.del_ll);
            delIv = (ImageView) itemView.findViewById(R.id.del);
            outOfStoreIv = (androidx.appcompat.widget.AppCompatImageView) itemView.findViewById(R.id.out_of_store_iv);
            newIv = (androidx.appcompat.widget.AppCompatImageView) itemView.findViewById(R.id.new_iv);
            discountIv = (ImageView) itemView.findViewById(R.id.discount_iv);
            extTv = (TextView) itemView.findViewById(R.id.ext_tv);
            stockTv = (TextView) itemView.findViewById(R.id.stock_tv);
            caseProductStoreTv = (TextView) itemView.findViewById(R.id.has_case_product_store_tv);
            photoCountTv = (TextView) itemView.findViewById(R.id.photo_count_tv);
        }
    }

    // ── bindView ──────────────────────────────────────────────────────────────

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The row is read with a quantity of one, which gives the display prices and barcode for
        // the tile.
        Product mainProduct = dataManager.toProductWithPrice(cursor, BigDecimal.ONE);
        BigDecimal hasMoreProductStock = BigDecimal.ZERO;

        // A multi-variant product with a non-empty attribute5 is grouped with every enabled
        // product that shares that attribute5.
        if (mainProduct.isHasMore() && !TextUtils.isEmpty(mainProduct.getSdkProduct().getAttribute5())) {
            List<SdkProduct> products = dataManager.listWhere(
                    "attribute5=? and enable=1",
                    new String[]{mainProduct.getSdkProduct().getAttribute5()});
            if (products.size() > 0) {
                for (SdkProduct item : products) {
                    // A sibling whose attribute7 is "1" replaces the tile's product but keeps the
                    // original show prices, barcode and hasMore flag. If several siblings match,
                    // the last one in the list wins.
                    if ("1".equals(item.getAttribute7())) {
                        Product product = new Product(item, BigDecimal.ONE);
                        product.setShowMinPrice(mainProduct.getShowMinPrice());
                        product.setShowMaxPrice(mainProduct.getShowMaxPrice());
                        product.setShowBarcode(mainProduct.getShowBarcode());
                        product.setHasMore(true);
                        mainProduct = product;
                    }
                    // Stock is summed over every sibling, including the one swapped in. A positive
                    // total later suppresses the sold-out badge.
                    hasMoreProductStock = hasMoreProductStock.add(item.getStock());
                }
            }
        }

        SdkProduct openState = mainProduct.getSdkProduct();
        Logger.log("holder.img click = " + openState.getName() + ", hasMore = " + mainProduct.isHasMore());
        final ViewHolder2 holder = (ViewHolder2) view.getTag();

        // 同一商品不再重新绑定
        if (holder.boundProduct == null || !holder.boundProduct.equals(openState)) {
            holder.bind(openState);
        }
        loadImage(openState, holder);

        // 新品、停售标记
        TextUtil.setImageRes(holder.outOfStoreIv, 0);
        holder.newIv.setVisibility(View.GONE);
        // getColumnIndex returns -1 when the query has no isNewly column. That case and a null
        // value both leave the badges cleared.
        int columnIndex = cursor.getColumnIndex("isNewly");
        if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
            int isNewly = cursor.getInt(columnIndex);
            // 3 marks a stopped product, and the badge appears only while blockStoppedProducts is
            // set. 1 together with isNewProduct() marks a new product, and API 24+ gets the v24
            // drawable.
            if (SettingsLoader.blockStoppedProducts && isNewly == 3) {
                // 停售
                TextUtil.setImageRes(holder.outOfStoreIv, R.drawable.ic_stop_selling);
            }
            if (isNewly == 1 && openState.isNewProduct()) {
                // 新品
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    TextUtil.setImageRes(holder.newIv, R.drawable.ic_new_product_v24);
                } else {
                    TextUtil.setImageRes(holder.newIv, R.drawable.ic_new_product);
                }
            }
        }

        // 缺货标记
        if (holder.outOfStoreIv.getVisibility() == View.GONE) {
            holder.caseProductStoreTv.setVisibility(View.GONE);
            // One base unit is asked for. Example: own stock 0, siblings summing to 0, no case
            // stock and stockBelowZero 0 ends with no badge, unless offline mode finds a CateDao
            // row with sellState "1" for this uid.
            boolean conainsBaseProduct = SessionState.sellingManager.isStockEnough(openState, BigDecimal.ONE);
            if (!conainsBaseProduct) {
                // Siblings with positive combined stock mean another variant can still be sold, so
                // no badge is shown.
                if (hasMoreProductStock.compareTo(BigDecimal.ZERO) > 0) {
                    TextUtil.setImageRes(holder.outOfStoreIv, 0);
                } else {
                    TextUtil.setImageRes(holder.outOfStoreIv, R.drawable.ic_sold_out);
                    boolean hasCaseProduct = SessionState.sellingManager.hasCaseStock(openState);
                    if (hasCaseProduct) {
                        // Sold out as a base item, but the case-stock label tells the user stock
                        // exists in case units.
                        holder.caseProductStoreTv.setVisibility(View.VISIBLE);
                    } else {
                        if (SessionState.userOption == null || SessionState.userOption.getStockBelowZero() == 0) {
                            TextUtil.setImageRes(holder.outOfStoreIv, 0);
                        }
                        if (DeviceUtil.isOfflineMode()
                                && CateDao.getInstance()
                                        .exists("productUid=? AND sellState=?",
                                                new String[]{openState.getUid() + "", "1"})) {
                            TextUtil.setImageRes(holder.outOfStoreIv, R.drawable.ic_sold_out);
                        }
                    }
                }
            } else {
                // 库存充足
                TextUtil.setImageRes(holder.outOfStoreIv, 0);
            }
        }

        // 单价
        BigDecimal mainPrice = mainProduct.getShowMinPrice();
        BigDecimal secondPrice = mainProduct.getShowMaxPrice();

        // Mode 4 shows stock instead of price. Without the authority the number is masked as "**".
        if (SessionState.sellingManager.mode == 4) {
            if (SessionState.hasAuth(1369619075620456481L)) {
                holder.priceTv.setText(this.context.getString(R.string.adapter_stock, NumberUtil.format(mainProduct.getSdkProduct().getStock())));
            } else {
                holder.priceTv.setText(this.context.getString(R.string.adapter_stock, "**"));
            }
        } else {
            String unit = "";
            // The unit suffix is "/" plus the base unit name and is used only when single or
            // multi-unit display is enabled.
            if (DeviceUtil.isUnitEnabled() || DeviceUtil.isMultiUnitEnabled()) {
                // 显示单位
                String baseUnitName = mainProduct.getSdkProduct().getBaseUnitName();
                if (!baseUnitName.isEmpty()) {
                    unit = "/" + baseUnitName;
                }
            }

            // Time-based products show their minimum charge, and setting both prices to it
            // collapses any range to one value.
            if (mainProduct.getSdkProduct().isTimeProduct()) {
                SyncProductCommonAttribute timeAtr = mainProduct.getSdkProduct().getTimeAttribute();
                mainPrice = timeAtr.getAtLeastAmount();
                secondPrice = timeAtr.getAtLeastAmount();
            }

            // Different min and max produce a range. Example: min 5, max 8 with unit "/kg" gives
            // symbol+5/kg~symbol+8/kg, using NumberUtil's formatting.
            if (mainPrice.compareTo(secondPrice) != 0) {
                holder.priceTv.setText(CurrencySymbols.symbol + NumberUtil.format(mainPrice) + unit
                        + "~" + CurrencySymbols.symbol + NumberUtil.format(secondPrice) + unit);
            } else {
                // For the current product, the single price is re-read from the DAO by uid instead
                // of the row's show price.
                if (mainProduct.getSdkProduct().isCurrentProduct()) {
                    mainPrice = ProductDao2.getInstance()
                            .findByUid(mainProduct.getSdkProduct().getUid()).getSellPrice();
                }
                holder.priceTv.setText(CurrencySymbols.symbol + NumberUtil.format(mainPrice) + unit);
            }
        }

        // 购物车数量 + 等待称重
        BigDecimal totalCount = BigDecimal.ZERO;
        Boolean isConWaitWeigh = null;
        int ngcount = 0;
        int waitWeighNgCount = 0;

        // The cart lines come from groupProducts, or in order mode from the sorted or reversed
        // groups chosen by reverseMode.
        List<GroupProduct> tempGroups = SessionState.sellingManager.groupProducts;
        if (SessionState.sellingManager.isOrderMode()) {
            tempGroups = !SessionState.sellingManager.reverseMode
                    ? SessionState.sellingManager.sellingState.sortedGroups
                    : SessionState.sellingManager.sellingState.reverseGroups;
        }
        for (GroupProduct group : tempGroups) {
            Product product = group.getMainProduct();
            BigDecimal qty = BigDecimal.ZERO;

            if (product != null) {
                String barcode = mainProduct.getShowBarcode();
                String productBarcde = product.getSdkProduct().getBarcode();

                // An exact barcode match takes that line's quantity. Time products convert it
                // through calcTimePrice.
                if (productBarcde.equals(barcode)) {
                    qty = product.getQty();
                    if (product.getSdkProduct().isTimeProduct()) {
                        qty = calcTimePrice(product.getSdkProduct(), qty);
                    }
                    qty = qty.add(BigDecimal.ZERO);
                } else {
                    // A barcode ending in "-" acts as a family prefix. Outside group mode, lines
                    // whose barcode starts with it or whose attribute5 equals the tile's are added
                    // up.
                    if (barcode.endsWith("-") && !groupMode) {
                        if (productBarcde.startsWith(barcode)
                                || product.isAttr5Equals(mainProduct)) {
                            qty = qty.add(product.getQty());
                        }
                    } else {
                        // Otherwise a multi-variant tile also claims lines whose attribute5 equals
                        // the tile's show barcode.
                        if (mainProduct.isHasMore()
                                && barcode.equals(product.getSdkProduct().getAttribute5())) {
                            qty = product.getQty();
                            if (product.getSdkProduct().isTimeProduct()) {
                                qty = calcTimePrice(product.getSdkProduct(), qty);
                            }
                            qty = qty.add(BigDecimal.ZERO);
                        }
                    }
                }

                // Each matching line adds to the tile's total, so several cart lines can sum into
                // one badge.
                totalCount = totalCount.add(qty);

                // isConWaitWeigh stays null until a matched line waits for weighing, and it is
                // never set back to false.
                if (qty.compareTo(BigDecimal.ZERO) > 0 && product.getIsWaitWeigh() == 1) {
                    if (isConWaitWeigh == null) {
                        isConWaitWeigh = true;
                    }
                }

                // ngcount counts the matched lines with a positive quantity. It decides whether
                // the wait-weigh label shows a count.
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    ngcount++;
                }

                // A matched line is counted unless it is a weighed item that is not waiting.
                // Non-weighed lines always count once their quantity is positive.
                if (product.getSdkProduct().isWeighting()
                        && qty.compareTo(BigDecimal.ZERO) > 0
                        && product.getIsWaitWeigh() == 1) {
                    waitWeighNgCount++;
                } else if (!product.getSdkProduct().isWeighting()
                        && qty.compareTo(BigDecimal.ZERO) > 0) {
                    waitWeighNgCount++;
                }
            }
        }

        // The background is reset on every bind so a recycled view does not keep another item's
        // drawable.
        holder.rootRl.setBackgroundDrawable(
                this.context.getResources().getDrawable(R.drawable.main_product_item_bg));

        // Example: two matched lines, one waiting to be weighed, show the wait-weigh text plus a
        // line with the number of counted lines and the cnt_fen suffix. With no waiting line, the
        // summed quantity is shown instead.
        if (totalCount.signum() > 0) {
            if (isConWaitWeigh != null && isConWaitWeigh) {
                holder.cntTv.setVisibility(View.GONE);
                holder.waitWeighTv.setVisibility(View.VISIBLE);
                if (ngcount > 1) {
                    String result = ResourceUtil.getString(R.string.wait_weigh) + "\n"
                            + waitWeighNgCount
                            + ResourceUtil.getString(R.string.cnt_fen);
                    holder.waitWeighTv.setText(result);
                } else {
                    holder.waitWeighTv.setText(ResourceUtil.getString(R.string.wait_weigh));
                }
            } else {
                holder.cntTv.setText(NumberUtil.format(totalCount));
                holder.cntTv.setVisibility(View.VISIBLE);
                holder.waitWeighTv.setVisibility(View.GONE);
            }

            // The listeners are replaced on each bind, so a recycled view reports the product it
            // shows now, possibly the swapped-in sibling.
            final Product clickedProduct = mainProduct;
            holder.cntTv.setOnClickListener(view1 -> {
                onCountClicked(clickedProduct, view1);
            });

            // In order mode the count's activated state follows reverseMode. A total above one
            // shows a subtract icon and exactly one shows delete, e.g. total 2 gives sub_new and
            // total 1 gives del_new.
            if (SessionState.sellingManager.isOrderMode()) {
                holder.cntTv.setActivated(!SessionState.sellingManager.reverseMode);
                holder.delIv.setBackgroundResource(0);
                if (totalCount.compareTo(BigDecimal.ONE) > 0) {
                    holder.delIv.setImageResource(R.drawable.sub_new);
                } else {
                    holder.delIv.setImageResource(R.drawable.del_new);
                }
            } else {
                if (totalCount.compareTo(BigDecimal.ONE) > 0) {
                    holder.delIv.setImageResource(R.drawable.sub);
                } else {
                    holder.delIv.setImageResource(R.drawable.del);
                }
            }
            holder.delLl.setVisibility(View.VISIBLE);
            holder.delLl.setOnClickListener(view1 -> {
                onDeleteClicked(clickedProduct, view1);
            });
        } else {
            // When nothing of this product is in the cart, the count, delete area and wait-weigh
            // label are all hidden.
            holder.cntTv.setVisibility(View.GONE);
            holder.delLl.setVisibility(View.GONE);
            holder.waitWeighTv.setVisibility(View.GONE);
        }

        bindSelectedState(mainProduct, holder);
    }

    // ── 图片加载 ──────────────────────────────────────────────────────────────

    private void loadImage(SdkProduct mainProduct, ViewHolder2 holder) {
        // An SPU product (attribute8 "1") prefers the SPU cover image and falls back to the
        // product's own cover. Other products use only their cover.
        String imgUrl = null;
        // spu
        if ("1".equals(mainProduct.getAttribute8())) {
            SdkProductSpuImage spuImage = ProductSpuImageDao.getInstance()
                    .getCoverImage(mainProduct);
            if (spuImage != null) {
                imgUrl = spuImage.getPath();
            } else {
                SdkProductImage sdkProductImage = mainProduct.getCover();
                if (sdkProductImage != null) {
                    imgUrl = sdkProductImage.getPath();
                }
            }
        } else {
            SdkProductImage sdkProductImage = mainProduct.getCover();
            if (sdkProductImage != null) {
                imgUrl = sdkProductImage.getPath();
            }
        }
        // The tag holds the relative path last requested for this view and is compared below to
        // avoid reloading.
        String viewTag = (String) holder.img.getTag();

        holder.img.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
        holder.img.setErrorImageResId(ResourceUtil.getDefaultImageResId());

        // The click handler is attached only while image clicks are enabled. Rapid repeat taps are
        // ignored through ClickUtil.
        if (SettingsLoader.imageClickEnabled) {
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onImageClicked(mainProduct.getUid());
                    }
                }
            });
        }

        // With no path, the image is cleared and the tag reset, so a later product with an image
        // always triggers a request.
        if (StringUtil.isEmpty(imgUrl)) {
            holder.img.setImageUrl(null, ManagerApp.getImageLoader());
            holder.img.setTag(null);
        } else {
            if (StringUtil.isEmpty(viewTag) || !viewTag.equals(imgUrl)) {
                // 拼接成完整url
                String thumbImage = ApiConfig.getImageBaseUrl() + imgUrl;
                Logger.log("MainProductAdapter imgUrl = " + thumbImage);
                holder.img.setImageUrl(thumbImage, ManagerApp.getImageLoader());
                holder.img.setTag(imgUrl);
            }
        }
    }

    // ── 工具方法 ──────────────────────────────────────────────────────────────

    private void bindSelectedState(Product product, ViewHolder2 holder) {
        // The photo-count view shows only when a current product is set and ProductStateManager
        // maps this product's uid to it.
        if (SessionState.currentProduct == null || product.getSdkProduct() == null
                || !ProductStateManager.getInstance().hasTagMapping(
                        product.getSdkProduct().getUid(), SessionState.currentProduct.getUid())) {
            holder.photoCountTv.setVisibility(View.GONE);
        } else {
            holder.photoCountTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the product uid is forwarded. Nothing happens while no listener is set.
     */
    private void onCountClicked(Product product, View view) {
        if (listener != null) {
            listener.onQtyClicked(product.getSdkProduct().getUid());
        }
    }

    private void onDeleteClicked(Product product, View view) {
        if (listener != null) {
            listener.onDeleteClicked(product.getSdkProduct().getUid());
        }
    }

    /**
     * Converts a time product's cart quantity into minutes: atLeastMinutes + (qty − atLeastAmount
     * / sellPrice) × minutesForSalePrice. The division uses scale 9 and rounding mode 6
     * (half-even). Example: amount 10, price 5, step 30, minimum 60, qty 3 gives 60 + (3 − 2) × 30
     * = 90. A zero sell price makes divide throw ArithmeticException.
     */
    private BigDecimal calcTimePrice(SdkProduct sdkProduct, BigDecimal qty) {
        SyncProductCommonAttribute timeAtr = sdkProduct.getTimeAttribute();
        BigDecimal totalTimePrice = timeAtr.getAtLeastAmount();
        BigDecimal sellPrice = sdkProduct.getSellPrice();
        BigDecimal overTime = new BigDecimal(timeAtr.getMinutesForSalePrice().intValue());
        BigDecimal result = qty.subtract(totalTimePrice.divide(sellPrice, 9, 6)).multiply(overTime);
        return new BigDecimal(timeAtr.getAtLeastMinutes().intValue()).add(result);
    }

    /**
     * Takes effect on the next bindView calls, where it turns off prefix matching for "-"
     * barcodes.
     */
    public void setGroupMode(boolean groupMode) {
        this.groupMode = groupMode;
    }

    /**
     * May be null, and every callback site checks for that before calling.
     */
    public void setListener(ProductActionListener listener) {
        this.listener = listener;
    }
}
