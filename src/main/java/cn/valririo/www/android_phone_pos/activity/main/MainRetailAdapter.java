/*
 * Feeds a list of Product objects to a list view as sale rows. getView inflates or reuses a row
 * and keeps one ViewHolder per row view in its tag. It binds the product only when the holder last
 * showed a different instance. Each row shows a promotion icon, the barcode, the unit sell price,
 * the subtotal with the currency symbol, the quantity and the name. The list is kept by reference,
 * so count and items reflect its present contents.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

import app.data.CurrencySymbols;

public class MainRetailAdapter extends BaseAdapter {
    private Context context;
    private List<Product> products;
    private LayoutInflater inflater;

    public MainRetailAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the list view adds the returned row itself.
            convertView = inflater.inflate(R.layout.adapter_main_retail, parent, false);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        if (vh == null) {
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        Product product = products.get(position);
        // Reference comparison: a reused row already holding this same Product instance keeps its
        // texts without rebinding.
        if (vh.product == null || vh.product != product) {
            vh.bindProduct(product);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are inserted or removed.
        return position;
    }

    class ViewHolder {
        @Bind(R.id.promotion_iv)
        ImageView promotionIv;
        @Bind(R.id.barcode_tv)
        TextView barcodeTv;
        @Bind(R.id.price_tv)
        TextView priceTv;
        @Bind(R.id.multiple_tv)
        TextView multipleTv;
        @Bind(R.id.qty_tv)
        TextView qtyTv;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.subtotal_tv)
        TextView subtotalTv;

        Product product;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

        void bindProduct(Product product) {
            this.product = product;
            SdkProduct sdkProduct = product.getSdkProduct();
            List<DiscountType> discountTypes = product.getDiscountTypes();
            // The icon is hidden when there are no discounts or only NONE. For example, [NONE]
            // hides it, while [NONE, any other type] shows it.
            if (discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                promotionIv.setVisibility(View.GONE);
            } else {
                promotionIv.setVisibility(View.VISIBLE);
            }

            barcodeTv.setText(sdkProduct.getBarcode());
            // The price is the SdkProduct's unit sell price, while the subtotal below comes from
            // the Product's amount.
            priceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(sdkProduct.getSellPrice()));

            qtyTv.setText(NumberUtil2.format(this.product.getQty()));

            nameTv.setText(sdkProduct.getName());
            subtotalTv.setText(CurrencySymbols.symbol + NumberUtil2.format(product.getAmount()));
        }
    }
}
