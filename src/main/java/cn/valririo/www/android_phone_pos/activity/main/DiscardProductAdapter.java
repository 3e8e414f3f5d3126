/*
 * Fills list rows for discard products, one row per entry of the given list. getView reuses the
 * recycled row and the ViewHolder kept in its tag. It reloads the cover image and name only when
 * the row last showed a different Product instance, and then always redraws the discard quantity,
 * reason and stock. Discard data comes from the shared SessionState.sellingManager.funProducts
 * list, not from the adapter's own list, so a row shows discard details only while an equal
 * product is present there.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import app.navigation.ResourceUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import app.data.SessionState;
import cn.valririo.www.app.ManagerApp;
import app.db.ProductImageDao;
import logging.Logger;
import api2.ApiConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class DiscardProductAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<Product> productList;
    /**
     * When false, the stock line shows "***" in place of the number.
     */
    private boolean showStock;
    /**
     * A single DAO instance shared by every ViewHolder for cover image lookups.
     */
    private ProductImageDao productImageDao;

    public DiscardProductAdapter(Context context, List<Product> productList, boolean showStock) {
        this.context = context;
        this.productList = productList;
        this.showStock = showStock;
        layoutInflater = LayoutInflater.from(context);
        productImageDao = ProductImageDao.getInstance();
    }

    @Override
    public int getCount() {
        if (productList == null) {
            return 0;
        }

        return productList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_discard_product, parent, false);
        }

        // A freshly inflated row has no tag yet, so its holder is created once here and kept on
        // the view for every later reuse.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        Product product = productList.get(position);
        // This is a reference comparison. The same instance skips the image query and name text,
        // while an equal but distinct instance is bound again.
        if (viewHolder.boundProduct != product) {
            viewHolder.bindProduct(product);
        }

        // Runs even when binding was skipped, since funProducts and its quantities can change
        // while the row's product stays the same.
        bindDiscardAndStock(viewHolder, product);

        return convertView;
    }

    /**
     * 绑定报损商品报损信息和库存信息
     *
     * @param viewHolder
     * @param product
     */
    private void bindDiscardAndStock(ViewHolder viewHolder, Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();

        String unit;
        SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
        if (baseUnit != null) {
            unit = baseUnit.getSyncProductUnit().getName();
        } else {
            // 没有设置计量单位的按件为单位
            unit = ResourceUtil.getString(R.string.cnt_jian);
        }

        // indexOf matches by equals, so quantity and reason come from the funProducts entry, which
        // may be another instance than the row's product. For example, an equal entry with
        // quantity 2 shows NumberUtil2.format(2) followed directly by the unit, with no space.
        int index = SessionState.sellingManager.funProducts.indexOf(product);
        Logger.debugTag("chl", "ProductAdapter index = " + index);
        if (index > -1) {
            Product tempProduct = SessionState.sellingManager.funProducts.get(index);
            String p = NumberUtil2.format(tempProduct.getQty()) + unit;
            SyncDiscardReason discardReason = tempProduct.getSyncDiscardReason();
            viewHolder.discardReasonTv.setVisibility(View.VISIBLE);
            viewHolder.discardQtyTv.setVisibility(View.VISIBLE);
            viewHolder.discardQtyTv.setText(p);

            // Clearing the text matters because the row may be recycled from a product that had a
            // reason.
            if (discardReason != null) {
                viewHolder.discardReasonTv.setText(discardReason.getDetail());
            } else {
                viewHolder.discardReasonTv.setText("");
            }
        } else {
            viewHolder.discardReasonTv.setVisibility(View.GONE);
            viewHolder.discardQtyTv.setVisibility(View.GONE);
        }

        if (showStock) {
            // Stock uses the same unit as the discard quantity and is inserted into the
            // adapter_stock string resource.
            String stockStr = NumberUtil2.format(sdkProduct.getStock()) + unit;
            String stock = context.getString(R.string.adapter_stock, stockStr);
            viewHolder.originalStockTv.setText(stock);
        } else {
            String stock = context.getString(R.string.adapter_stock, "***");
            viewHolder.originalStockTv.setText(stock);
        }
    }

    class ViewHolder {
        NetworkImageView img;
        TextView nameTv;
        TextView discardReasonTv;
        TextView discardQtyTv;
        TextView originalStockTv;

        /**
         * The product last passed to bindProduct, which getView compares against to skip rebinding
         * the same instance.
         */
        Product boundProduct;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        private void loadImage(Product product) {
            // Only images flagged as cover for this product's barcode are fetched.
            List<SdkProductImage> productImages = productImageDao.queryImages("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});

            SdkProductImage productImage = null;
            if (productImages.size() > 0) {
                // When several have a non-empty path, the last one wins, and each such path is
                // rewritten in place through ImagePathUtil.fixPath.
                for (SdkProductImage image : productImages) {
                    if (image.getPath() != null && !image.getPath().equals("")) {
                        image.setPath(ImagePathUtil.fixPath(image.getPath()));
                        productImage = image;
                    }
                }
            }

            // The tag holds the relative path last requested for this view, or null, and lets an
            // unchanged image skip a new request.
            String path = (String) img.getTag();

            img.setDefaultImageResId(R.drawable.product_bg_small);
            img.setErrorImageResId(R.drawable.product_bg_small);

            // With no usable path, the image is cleared so the default drawable shows. A path
            // equal to the tag leaves the current request alone. Otherwise the base URL is
            // prefixed and the new path is stored in the tag.
            if (StringUtil.isEmpty(productImage != null ? productImage.getPath() : null)) {
                img.setImageUrl(null, ManagerApp.getImageLoader());
                img.setTag(null);
            } else if (!StringUtil.isEmpty(path) && path.equals(productImage.getPath())) {
                // doing nothing
            } else {
                String imageUrl = ApiConfig.getImageBaseUrl() + productImage.getPath();
                img.setImageUrl(imageUrl, ManagerApp.getImageLoader());
                img.setTag(productImage.getPath());
            }
        }

        void bindProduct(Product product) {
            loadImage(product);

            SdkProduct sdkProduct = product.getSdkProduct();
            nameTv.setText(sdkProduct.getName());

            boundProduct = product;
        }
    }
}
