/*
 * Lists products as two-line rows, using Android's built-in simple_list_item_2, with the name
 * above a formatted quantity. The quantity is the product's stock, unless the shared
 * SessionState.sellingManager.passProducts list holds an entry with the same uid, in which case
 * that entry's qty is shown. The product list is kept by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import app.data.SessionState;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;

/**
 * The products of a category while stock is cleared (sold-out marking): each with its stock, or
 * the quantity already counted for it in this round.
 */
public class CheckProductAdapter extends BaseAdapter {
    private final Context context;
    private final List<Product> products;

    public CheckProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Product getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused as they are, because both texts are set again for every
            // position.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Product product = products.get(position);
        // Stock is the fallback for a product that has no matching entry.
        BigDecimal qty = product.getSdkProduct().getStock();
        // The first passProducts entry with the same uid overrides the stock. For example, stock
        // 10 with an entry of qty 7 shows 7, and with no entry it shows 10. This scan runs each
        // time a row is bound.
        for (Product checked : SessionState.sellingManager.passProducts) {
            if (checked.getSdkProduct().getUid() == product.getSdkProduct().getUid()) {
                qty = checked.getQty();
                break;
            }
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(product.getSdkProduct().getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(NumberUtil2.formatNumber(qty));
        return convertView;
    }
}
