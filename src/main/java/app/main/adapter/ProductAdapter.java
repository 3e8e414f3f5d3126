/*
 * Shows products as rows with name, cover image, price or price range, stock state, and the
 * quantity already in the current sale. getView makes one ProductViewHolder per inflated view and
 * then calls two steps on every pass. bindProduct redraws the name and image only when the
 * SdkProduct changed, and it refreshes the stock mark and the click handlers. bindProductInfo
 * writes the price and sums matching cart quantities from
 * SessionState.sellingManager.groupProducts to drive the count badge and the decrease or delete
 * button. Taps go to the OnItemActionListener.
 */
package app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api2.ApiConfig;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.ProductImageDao;
import logging.Logger;
import app.navigation.ResourceUtil;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.List;

public class ProductAdapter extends BaseAdapter {

    private Context context;
    private List<Product> products;
    private OnItemActionListener listener;
    /**
     * The DAO is looked up once per adapter and queried for cover images each time a product's
     * image must be reloaded.
     */
    private ProductImageDao imageDao;

    public ProductAdapter(Context context, List<Product> products, OnItemActionListener listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
        this.imageDao = ProductImageDao.getInstance();
    }

    /**
     * Holds the row's views and the SdkProduct last bound, so name and image are rebound
     * only when the product changes.
     */
    private class ProductViewHolder {
        ImageView outOfStockImage;
        RelativeLayout rootLayout;
        LinearLayout rootLinearLayout;
        TextView nameText;
        TextView priceText;
        TextView countText;
        LinearLayout deleteLayout;
        NetworkImageView productImage;
        ImageView deleteImage;
        ImageView discountImage;
        /**
         * Null until the first bind. bindProduct compares it with the incoming product to decide
         * whether name and image need redrawing.
         */
        SdkProduct boundProduct = null;
        View itemView;

        ProductViewHolder(View itemView) {
            this.itemView = itemView;
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_rl);
            rootLinearLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
            countText = (TextView) itemView.findViewById(R.id.cnt);
            productImage = (NetworkImageView) itemView.findViewById(R.id.img);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            priceText = (TextView) itemView.findViewById(R.id.price_tv);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.del_ll);
            deleteImage = (ImageView) itemView.findViewById(R.id.del);
            outOfStockImage = (ImageView) itemView.findViewById(R.id.out_of_store_iv);
            discountImage = (ImageView) itemView.findViewById(R.id.discount_iv);
        }

        void bindProduct(final SdkProduct product, final int position) {
            // 检查缓存的商品是否与当前商品相同
            if (boundProduct == null || !boundProduct.equals(product)) {
                nameText.setText(product.getName());
                Logger.log("MainProductCursorAdapter mainProduct = " + product.getName());

                loadImage(product, this);
            }

            // The out-of-stock mark is visible when the selling manager reports that stock cannot
            // cover one unit; otherwise it is hidden but keeps its space.
            if (!SessionState.sellingManager.isStockEnough(product, BigDecimal.ONE)) {
                outOfStockImage.setVisibility(View.VISIBLE);
            } else {
                outOfStockImage.setVisibility(View.INVISIBLE);
            }

            // The image gets its own click handler only while the imageClickEnabled setting is on.
            if (SettingsLoader.imageClickEnabled) {
                productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onImageClick(position);
                        }
                    }
                });
            }

            // A tap anywhere on the row reports this position with no image views.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, null, null);
                }
            });

            // Recorded after binding so the next call for the same product skips the name and
            // image work.
            boundProduct = product;
        }
    }

    /**
     * Queries cover images by barcode. Among the results it keeps the last one with a non-empty
     * path, after formatting that path, and then loads it the same way the combo rows do.
     */
    private void loadImage(SdkProduct sdkProduct, final ProductViewHolder holder) {
        List<SdkProductImage> productImageList = imageDao.queryImages("barcode=? AND isCover=?", new String[]{sdkProduct.getBarcode(), "1"});
        SdkProductImage sdkProductImage = null;
        if (productImageList.size() > 0) {
            for (SdkProductImage image : productImageList) {
                if (image.getPath() == null || image.getPath().equals("")) {
                    continue;
                }
                // The formatted path is written back onto the image object before it is chosen.
                image.setPath(ImagePathUtil.formatPath(image.getPath()));
                sdkProductImage = image;
            }
        }

        // The tag holds the relative path last requested for this view, so an unchanged cover
        // image is not fetched again.
        String targetUrl = (String) holder.productImage.getTag();
        holder.productImage.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
        holder.productImage.setErrorImageResId(ResourceUtil.getDefaultImageResId());

        String imgPath = sdkProductImage != null ? sdkProductImage.getPath() : null;

        // With no usable cover image, the URL and the tag are cleared, and the view shows its
        // default image.
        if (StringUtil.isNullOrEmpty(imgPath)) {
            holder.productImage.setImageUrl(null, ManagerApp.getImageLoader());
            holder.productImage.setTag(null);
        } else {
            if (StringUtil.isNullOrEmpty(targetUrl) || !targetUrl.equals(imgPath)) {
                String imgUrl = ApiConfig.getImageHostUrl() + imgPath;
                Logger.log("MainProductAdapter imgUrl = " + imgUrl);
                holder.productImage.setImageUrl(imgUrl, ManagerApp.getImageLoader());
                holder.productImage.setTag(imgPath);
            }
        }
    }

    /**
     * Fills in the price, the cart count and the decrease control. It runs on every getView,
     * because cart contents can change without the product changing.
     */
    private void bindProductInfo(Product product, ProductViewHolder holder, final int position) {
        BigDecimal minPrice = product.getShowMinPrice();
        BigDecimal maxPrice = product.getShowMaxPrice();

        // Different minimum and maximum prices show a range with the currency symbol before each
        // bound; equal ones show a single formatted price.
        if (minPrice.compareTo(maxPrice) != 0) {
            holder.priceText.setText(CurrencySymbols.symbol + minPrice + "~" + CurrencySymbols.symbol + maxPrice);
        } else {
            holder.priceText.setText(CurrencySymbols.symbol + NumberUtil2.format(minPrice));
        }

        BigDecimal allCnt = BigDecimal.ZERO;
        List<GroupProduct> groupProductList = SessionState.sellingManager.groupProducts;
        for (GroupProduct groupProduct : groupProductList) {
            Product mainProduct = groupProduct.getMainProduct();
            if (mainProduct == null) {
                continue;
            }

            // A display barcode ending in "-" acts as a prefix. For example, "A100-" matches cart
            // barcodes "A100-RED" and "A100-BLUE", and their quantities 1 and 2 sum to 3. Any
            // other barcode must match exactly.
            String cartRootBarCode = product.getShowBarcode();
            String barCode = mainProduct.getSdkProduct().getBarcode();

            if (cartRootBarCode.endsWith("-")) {
                if (barCode.startsWith(cartRootBarCode)) {
                    allCnt = allCnt.add(mainProduct.getQty());
                }
            } else {
                if (barCode.equals(cartRootBarCode)) {
                    allCnt = allCnt.add(mainProduct.getQty());
                }
            }
        }
        // The background drawable is set again on every bind.
        holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.main_product_item_bg));

        if (allCnt.compareTo(BigDecimal.ZERO) > 0) {
            holder.countText.setText(NumberUtil2.format(allCnt));
            holder.countText.setVisibility(View.VISIBLE);
            // A total above one shows the subtract icon; a total of one or less (but positive)
            // shows the delete icon. For example, 2 gives sub and 1 gives del.
            if (allCnt.compareTo(BigDecimal.ONE) > 0) {
                holder.deleteImage.setImageResource(R.drawable.sub);
            } else {
                holder.deleteImage.setImageResource(R.drawable.del);
            }
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDecrease(position);
                    }
                }
            });
        } else {
            holder.countText.setVisibility(View.GONE);
            holder.deleteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return this.products == null ? 0 : this.products.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Uses the position itself as the row id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_product, parent, false);
            holder = new ProductViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        // bindProduct runs before bindProductInfo. The first updates name, image, stock mark and
        // clicks; the second updates price and count for the same position.
        Product product = products.get(position);
        SdkProduct sdkProduct = product.getSdkProduct();

        holder.bindProduct(sdkProduct, position);

        bindProductInfo(product, holder, position);

        return convertView;
    }
}
