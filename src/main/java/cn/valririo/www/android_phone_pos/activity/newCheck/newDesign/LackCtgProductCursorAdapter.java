/*
 * Fills rows of a product list from a cursor with image, name, attributes and stock figures.
 * bindView converts the row into a Product through ProductDao2 and copies the updated quantity,
 * unit, remarks, batch flag and stored stock from extra columns onto it. bindProduct (image and
 * name) runs only when the holder holds a different Product object, while the attribute and stock
 * text are redrawn on every bind. Stock read from the product record is masked as *** when the
 * permission checked once in the constructor is missing.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import api2.ApiConfig;
import app.data.SessionState;
import app.db.ProductDao2;
import app.db.ProductImageDao;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import stocktaking.SpanUtil;

import android.content.Context;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class LackCtgProductCursorAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ProductDao2 productProvider = ProductDao2.getInstance();
    private ProductImageDao imageRepo = ProductImageDao.getInstance();
    private boolean stockVisible = false;

    public LackCtgProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        stockVisible = SessionState.hasAuth(1369619075620456481L);
    }

    /**
     * Text for the stock held in the product record. With the permission, the stock is formatted
     * with the unit inside adapter_stock; for example, 5 and pcs give "5pcs". Without it, the
     * figure is replaced by ***.
     */
    private String stockText(SdkProduct sdkProduct, String unit) {
        if (stockVisible) {
            String stockStr = NumberUtil2.format(sdkProduct.getStock()) + unit;
            return context.getString(R.string.adapter_stock, stockStr);
        } else {
            return context.getString(R.string.adapter_stock, "***");
        }
    }

    /**
     * Draws the three stock labels and sets every text and background in each branch, because
     * views are reused. With an updated quantity, newStockTv shows it, and originalStockTv shows
     * the stored or record stock on a del_line_dark background. Without one, a stored stock moves
     * to checkedStockTv, or the record stock goes on originalStockTv, and the background is
     * removed.
     */
    private void bindStock(Holder holder, Product product, String unit) {
        SdkProduct sdkProduct = product.getSdkProduct();

        if (product.getQty() != null) {
            String productUnitName = product.getProductUnitName();
            // The unit is left off in the selling manager's simple mode or when no unit name was
            // saved.
            String newStockStr = NumberUtil2.format(product.getQty()) + (SessionState.sellingManager.simpleMode || productUnitName == null ? "" : productUnitName);
            holder.newStockTv.setText(newStockStr);

            holder.checkedStockTv.setText("");

            if (product.getOldStock() != null) {
                String originalStockStr = NumberUtil2.format(product.getOldStock()) + unit;
                holder.originalStockTv.setText(context.getString(R.string.check_item_cnt, originalStockStr));
            } else {
                holder.originalStockTv.setText(stockText(sdkProduct, unit));
            }
            holder.originalStockTv.setBackgroundResource(R.drawable.del_line_dark);
        } else {
            holder.newStockTv.setText("");
            if (product.getOldStock() != null) {
                holder.originalStockTv.setText("");

                String originalStockStr = NumberUtil2.format(product.getOldStock()) + unit;
                holder.checkedStockTv.setText(context.getString(R.string.check_item_cnt, originalStockStr));
            } else {
                holder.checkedStockTv.setText("");
                holder.originalStockTv.setText(stockText(sdkProduct, unit));
            }
            holder.originalStockTv.setBackgroundResource(0);
        }
    }

    /**
     * 显示产品属性
     */
    private void bindExtText(Cursor c, Holder holder) {
        // Reads the product-qualified attribute columns, skipping values that are null, empty, or
        // y/n flags, and joins them with "-". An empty result hides extTv with INVISIBLE, so it
        // still keeps its space in the layout.
        String attribute1 = c.getString(c.getColumnIndex("product.attribute1"));
        String attribute2 = c.getString(c.getColumnIndex("product.attribute2"));
        StringBuilder ext = new StringBuilder(32);
        if (attribute1 != null && !attribute1.equals("") && !attribute1.equalsIgnoreCase("y") && !attribute1.equalsIgnoreCase("n")) {
            ext.append(attribute1);
        }

        if (attribute2 != null && !attribute2.equals("") && !attribute2.equalsIgnoreCase("y") && !attribute2.equalsIgnoreCase("n")) {
            if (ext.length() == 0) {
                ext.append(attribute2);
            } else {
                ext.append("-");
                ext.append(attribute2);
            }
        }

        if (ext.length() > 0) {
            holder.extTv.setText(ext.toString());
            holder.extTv.setVisibility(View.VISIBLE);
        } else {
            holder.extTv.setVisibility(View.INVISIBLE);
        }

        // barcodeTv is hidden first on every bind. It is shown only when the device hides barcodes
        // and attribute4 holds a non-empty art number, formatted with goods_number_ph.
        holder.barcodeTv.setVisibility(View.GONE);
        if (DeviceUtil.isHideBarcode()) {
            int artNoIndex = c.getColumnIndex("attribute4");
            if (artNoIndex > -1) {
                String artNo = c.getString(artNoIndex);
                if (StringUtil.isNotEmpty(artNo)) {
                    artNo = context.getString(R.string.goods_number_ph, artNo);
                    holder.barcodeTv.setVisibility(View.VISIBLE);
                    holder.barcodeTv.setText(artNo);
                }
            }
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A Product is built from the current row on each bind. The extra columns below are copied
        // onto it before the holder is drawn.
        Product product = productProvider.toProductFromCursor(cursor);
        int unitIndex = cursor.getColumnIndex("baseUnitName");
        String unit = unitIndex > -1 && !cursor.isNull(unitIndex) ? cursor.getString(unitIndex) : "";

        int newStockIndex = cursor.getColumnIndex("updateStock");
        // When updateStock has a value, productUnitName, productUnitUid and remarks are read
        // without index checks, so the query must supply them with it. Otherwise qty is cleared,
        // and bindStock shows no updated quantity.
        if (newStockIndex > -1 && !cursor.isNull(newStockIndex)) {
            product.setQty(NumberUtil2.toBigDecimal(cursor.getString(newStockIndex)));
            product.setProductUnitName(cursor.getString(cursor.getColumnIndex("productUnitName")));
            product.setProductUnitUid(cursor.getLong(cursor.getColumnIndex("productUnitUid")));
            product.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
        } else {
            product.setQty(null);
        }
        product.setHasBatches(StringUtil.isNotEmpty(cursor.getString(cursor.getColumnIndex("batchNo"))));

        // oldStock is cleared first and set only from a non-empty newStock column. Rows without
        // that value fall back to the record stock in bindStock.
        product.setOldStock(null);
        int oldStockIndex = cursor.getColumnIndex("newStock");
        if (oldStockIndex > -1) {
            String oldStockStr = cursor.getString(oldStockIndex);
            if (StringUtil.isNotEmpty(oldStockStr)) {
                product.setOldStock(NumberUtil2.toBigDecimal(oldStockStr));
            }
        }

        Holder holder = (Holder) view.getTag();

        // Reference comparison: the image and name are rebound only when the holder holds a
        // different Product object. The attribute and stock text are refreshed every time.
        if (holder.product != product) {
            holder.bindProduct(product);
        }
        bindExtText(cursor, holder);
        bindStock(holder, product, unit);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_lack_ctg_product, parent, false);
        Holder holder = new Holder(view);
        view.setTag(holder);
        return view;
    }

    class Holder {
        @Bind(R.id.img)
        NetworkImageView img;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.ext_tv)
        TextView extTv;
        @Bind(R.id.checked_stock_tv)
        TextView checkedStockTv;
        @Bind(R.id.original_stock_tv)
        TextView originalStockTv;
        @Bind(R.id.name_cnt_ll)
        LinearLayout nameCntLl;
        @Bind(R.id.new_stock_tv)
        TextView newStockTv;
        @Bind(R.id.root_rl)
        RelativeLayout rootRl;
        @Bind(R.id.barcode_tv)
        TextView barcodeTv;

        /**
         * The Product last given to bindProduct. bindView compares against it to skip rebinding
         * the image and name.
         */
        Product product;

        Holder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * 加载图片
         */
        private void loadImage(Product product) {
            // Queries the cover images for the product's barcode. Among those with a non-empty
            // path, the last one in the list wins, with its path converted by ImagePathUtil.
            SdkProductImage coverImage = null;
            String imageWhere = "barcode=? AND isCover=?";
            String[] imageWhereArgs = new String[]{product.getSdkProduct().getBarcode(), "1"};
            List<SdkProductImage> imageList = imageRepo.queryImages(imageWhere, imageWhereArgs);
            if (imageList.size() > 0) {
                for (SdkProductImage image : imageList) {
                    if (image.getPath() != null && !image.getPath().equals("")) {
                        image.setPath(ImagePathUtil.convertPath(image.getPath()));
                        coverImage = image;
                    }
                }
            }

            // The view's tag holds the path requested last. The placeholder and error images are
            // set before either branch, so both cases use them.
            String tag = (String) img.getTag();
            img.setDefaultImageResId(R.drawable.product_bg_small);
            img.setErrorImageResId(R.drawable.product_bg_small);

            if (StringUtil.isEmpty(coverImage != null ? coverImage.getPath() : null)) {
                // With no cover path, a null URL clears any image left from a previous row.
                // Resetting the tag lets a later product that has a path load normally.
                img.setImageUrl(null, ManagerApp.getImageLoader());
                img.setTag(null);
            } else {
                // skip reloading when the same image is already shown
                if (!StringUtil.isEmpty(tag) && tag.equals(coverImage.getPath())) {
                    return;
                }
                // The full URL is the API image host followed by the converted path. The tag is
                // updated after the request is made.
                String imgUrl = ApiConfig.getImageHost() + coverImage.getPath();
                img.setImageUrl(imgUrl, ManagerApp.getImageLoader());
                img.setTag(coverImage.getPath());
            }
        }

        /**
         * When barcodes are hidden, attributes 1 and 2 are appended to the name with "-", so
         * Shirt, Red and L give "Shirt-Red-L". The name and batch flag then go to SpanUtil.
         * Storing product last lets bindView recognise the same object on the next bind.
         */
        void bindProduct(Product product) {
            loadImage(product);

            SdkProduct sdkProduct = product.getSdkProduct();
            StringBuilder productName = new StringBuilder();
            if (DeviceUtil.isHideBarcode()) {
                productName.append(sdkProduct.getName());
                if (!TextUtils.isEmpty(sdkProduct.getAttribute1())) {
                    productName.append("-");
                    productName.append(sdkProduct.getAttribute1());
                }

                if (!TextUtils.isEmpty(sdkProduct.getAttribute2())) {
                    productName.append("-");
                    productName.append(sdkProduct.getAttribute2());
                }
            } else {
                productName.append(sdkProduct.getName());
            }
            SpannableStringBuilder productNameSb = SpanUtil.buildProductName(productName.toString(), product.getHasBatches());
            nameTv.setText(productNameSb);
            this.product = product;
        }
    }
}
