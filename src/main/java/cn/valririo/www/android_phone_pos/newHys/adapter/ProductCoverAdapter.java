/*
 * Turns a list of products into a horizontal RecyclerView of TextView covers, one per product,
 * each showing its name and price. onCreateViewHolder builds the bare view, and onBindViewHolder
 * fills it from the product at that position. The list is kept by reference and exposed through
 * getProducts.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.data.CurrencySymbols;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;

/** The products the kiosk recommends before paying, one cover (name and price) each, in a row. */
public class ProductCoverAdapter extends RecyclerView.Adapter<ProductCoverAdapter.CoverHolder> {
    private final Context context;
    private final List<Product> products;

    public ProductCoverAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    /**
     * Returns the held list itself; a caller that changes it must notify the adapter for the rows
     * to follow.
     */
    public List<Product> getProducts() {
        return products;
    }

    @Override
    public CoverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The TextView is the whole item view, with no layout inflated; CoverHolder keeps it for
        // binding.
        TextView coverTv = new TextView(context);
        coverTv.setGravity(Gravity.CENTER);
        coverTv.setTextColor(context.getResources().getColor(R.color.hys_black));
        return new CoverHolder(coverTv);
    }

    @Override
    public void onBindViewHolder(CoverHolder holder, int position) {
        Product product = products.get(position);
        // Two lines: the SdkProduct name, then the currency symbol followed by the sell price as
        // NumberUtil2 formats it.
        holder.coverTv.setText(product.getSdkProduct().getName() + "\n" + CurrencySymbols.symbol
                + NumberUtil2.format(product.getSdkProduct().getSellPrice()));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached with it.
        return products == null ? 0 : products.size();
    }

    /**
     * The cover TextView is both the holder's itemView and its only field.
     */
    static class CoverHolder extends RecyclerView.ViewHolder {
        final TextView coverTv;

        CoverHolder(TextView coverTv) {
            super(coverTv);
            this.coverTv = coverTv;
        }
    }
}
