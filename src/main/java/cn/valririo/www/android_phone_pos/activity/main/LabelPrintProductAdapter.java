/*
 * Fills list rows for products queued for label printing, showing each product's print count and
 * status. getView reuses the holder stored in the row's tag and rebinds image and name only when
 * the row last showed a different Product instance. It then always refreshes the print status.
 * That status is read from the shared SessionState.printEvents list by matching label-printer
 * events to the bound product's uid, so a row changes when those events change and the list is
 * redrawn.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import app.navigation.ResourceUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import app.data.SessionState;
import cn.valririo.www.app.ManagerApp;
import app.db.ProductImageDao;
import cn.valririo.www.hardware.printer.oject.LabelPrinter;
import api2.ApiConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.StringUtil;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class LabelPrintProductAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<Product> productList;

    public LabelPrintProductAdapter(Context context, List<Product> productList) {
        this.context = context;
        this.productList = productList;
        layoutInflater = LayoutInflater.from(context);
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
        // Indexes the list directly, so it expects a non-null list and a valid position; the item
        // id is just the position.
        return productList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_label_print_product, parent, false);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        Product product = productList.get(position);
        // Rebinding happens on a fresh holder or when the row last showed another instance; the
        // same instance keeps its image and name.
        if (viewHolder.boundProduct == null || viewHolder.boundProduct != product) {
            viewHolder.bindProduct(product);
        }

        // Must come after the bind step, since it reads the uid of boundProduct.
        viewHolder.refreshPrintStatus();

        return convertView;
    }

    class ViewHolder {
        NetworkImageView img;
        AutofitTextView nameTv;
        TextView cntTv;
        TextView stateTv;
        LinearLayout statusLl;
        LinearLayout rootLl;

        /**
         * Starts null so the first getView on a new holder always binds.
         */
        Product boundProduct = null;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        private void loadImage(Product product) {
            // The DAO is looked up on each call, and only cover images for this barcode are
            // returned. The last one with a non-empty path is kept after fixPath rewrites its path
            // in place.
            List<SdkProductImage> productImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});

            SdkProductImage productImage = null;
            if (productImages.size() > 0) {
                for (SdkProductImage image : productImages) {
                    if (image.getPath() != null && !image.getPath().equals("")) {
                        image.setPath(ImagePathUtil.fixPath(image.getPath()));
                        productImage = image;
                    }
                }
            }

            // The tag records the relative path last requested, so an unchanged image is not
            // requested again.
            String path = (String) img.getTag();

            // Both default and error images come from ResourceUtil; the default shows while
            // loading or with no URL, and the error image shows on failure.
            img.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
            img.setErrorImageResId(ResourceUtil.getDefaultImageResId());

            if (StringUtil.isEmpty(productImage != null ? productImage.getPath() : null)) {
                img.setImageUrl(null, ManagerApp.getImageLoader());
                img.setTag(null);
            } else if (!StringUtil.isEmpty(path) && path.equals(productImage.getPath())) {
                // doing nothing
            } else {
                // The full URL is the image base URL followed directly by the relative path.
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

        void refreshPrintStatus() {
            boolean find = false;
            // Only events whose class is LabelPrinter count, so other printers' jobs for the same
            // product are ignored.
            for (int i = 0; i < SessionState.printEvents.size(); i++) {
                PrintEvent printEvent = SessionState.printEvents.get(i);
                if (printEvent.getClazz() == LabelPrinter.class) {
                    // Matching is by product uid, and the break below stops at the first match, so
                    // an earlier event in printEvents wins over a later one for the same product.
                    if (printEvent.getUid() == boundProduct.getSdkProduct().getUid()) {
                        find = true;
                        cntTv.setText(printEvent.getQty() + "");

                        String statusStr = null;
                        // Codes 0 to 4 map to the wait, start, printing, finish and error texts;
                        // for example, status 2 shows job_print_ing. Any other code leaves
                        // statusStr null, which the TextView shows as empty.
                        switch (printEvent.getStatus()) {
                            case 0:
                                statusStr = context.getString(R.string.job_print_wait);
                                break;
                            case 1:
                                statusStr = context.getString(R.string.job_print_start);
                                break;
                            case 2:
                                statusStr = context.getString(R.string.job_print_ing);
                                break;
                            case 3:
                                statusStr = context.getString(R.string.job_print_finish);
                                break;
                            case 4:
                                statusStr = context.getString(R.string.job_print_error);
                                break;
                        }
                        stateTv.setText(statusStr);
                        break;
                    }
                }
            }

            // No matching event clears both fields, which also wipes count and state left over
            // from a recycled row.
            if (!find) {
                cntTv.setText("");
                stateTv.setText("");
            }
        }
    }
}
