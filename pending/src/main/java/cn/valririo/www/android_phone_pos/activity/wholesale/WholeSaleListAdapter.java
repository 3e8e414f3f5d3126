/*
 * Shows the products of the current sale as wholesale rows, each with name, quantity, price, gift,
 * attribute and stock lines. The constructor copies the selling manager's product list and sums
 * quantities per product uid. getView reuses or inflates a row and lets its ViewHolder bind the
 * product. The minus and plus buttons of every row share one click listener, which reads the row
 * position and direction from view tags and changes the quantity by the product's step. It writes
 * the result back to SessionState.sellingManager and removes the line when the quantity reaches
 * zero. Tapping the quantity field opens WholeSaleInputActivity for that line instead.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import product.ProductDeleter;

import app.navigation.ActivityNavigator;
import app.ticket.calc.SellingManager;
import app.data.CurrencySymbols;
import app.data.SessionState;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class WholeSaleListAdapter extends BaseAdapter {
    private Activity activity;
    private List<Product> products;
    /**
     * Stock records used to flag rows whose summed quantity exceeds the stock on hand; null or
     * empty shows no stock warning.
     */
    private List<ProductStock> stocks;
    /**
     * Products whose uid marks a row as not existing; those rows show the no_exits_plu text in the
     * stock line.
     */
    private List<Product> noExistProducts;
    private LayoutInflater inflater;

    /**
     * 按商品汇总的数量
     * productUid -> qty
     */
    private HashMap<Long, BigDecimal> qtyByUid = new HashMap<>();

    public WholeSaleListAdapter(Activity activity, List<ProductStock> stocks, List<Product> noExistProducts) {
        this.activity = activity;
        // A copy of the list, so rows keep the order and membership they had when the adapter was
        // built even if the selling manager's list changes later; qtyByUid is built from this
        // copy, so it must be filled first.
        this.products = new ArrayList<>(SessionState.sellingManager.sellingState.products);
        this.stocks = stocks;
        this.noExistProducts = noExistProducts;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.initQtyMap();
    }

    /**
     * Adds up the quantities of all lines that share a product uid, since one product can sit on
     * several lines; lines of 2 and 3 with uid 7 give 7 -> 5. The stock check compares against
     * this total, not a single line.
     */
    private void initQtyMap() {
        qtyByUid = new HashMap<>();
        for (Product p :
                products) {
            long uid = p.getSdkProduct().getUid();

            if (qtyByUid.containsKey(uid)) {
                qtyByUid.put(uid, qtyByUid.get(uid).add(p.getQty()));
            } else {
                qtyByUid.put(uid, p.getQty());
            }
        }
    }

    /**
     * Values stored under R.id.tag_type on the minus and plus buttons; bindProduct sets only
     * typeSubtract and typeAdd.
     */
    final int typeSubtract = -1;
    final int typeNone = 0;
    final int typeAdd = 1;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that ClickUtil.isFastClick reports as too quick are dropped, and views lacking
            // either tag are ignored.
            if (ClickUtil.isFastClick()) {
                return;
            }
            Integer position = (Integer) v.getTag(R.id.tag_position);
            if (position == null) {
                return;
            }
            Integer type = (Integer) v.getTag(R.id.tag_type);
            if (type == null) {
                return;
            }

            // The position comes from the tag set when the row was bound, so it indexes this
            // adapter's copied list and is passed unchanged to the selling manager.
            Product product = products.get(position);
            SdkProduct sdkProduct = product.getSdkProduct();
            BigDecimal qty = product.getQty();
            BigDecimal step = SessionState.getStepQty(sdkProduct);

            // Subtracting never goes below zero: quantity 3 with step 1 gives 2, while 0.5 with
            // step 1 is clamped to 0.
            if (type == typeSubtract) {
                if (qty.compareTo(step) >= 0) {
                    qty = qty.subtract(step);
                } else {
                    qty = BigDecimal.ZERO;
                }
            } else if (type == typeAdd) {
                // The sum is checked against MAX_QTY before adding, so the result never exceeds it.
                if (qty.add(step).compareTo(NumberUtil2.MAX_QTY) <= 0) {
                    qty = qty.add(step);
                }
            }

            // A positive result replaces the line in the selling manager; zero removes the line at
            // this position and passes the removed product to ProductDeleter.
            if (qty.compareTo(BigDecimal.ZERO) > 0) {
                product.setQty(qty);
                SessionState.sellingManager.updateProduct(product, position);
            } else {
                SessionState.sellingManager.removeProduct(position);
                ProductDeleter.onDeleted(product);
            }
        }
    };

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    /**
     * Rows are not exposed through getItem or getItemId; callers use getProducts instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Product product = products.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_whole_sale_product, parent, false);
        }
        // A recycled view may come without a holder tag; a new holder is then made for it.
        holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }
        // Binding is skipped only when the recycled holder already shows this same product object.
        // The tag is set only on this path, so a newly made holder is stored once it is bound.
        if (holder.product == null || holder.product != product) {
            holder.bindProduct(position, product);
            convertView.setTag(holder);
        }
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.subtract_iv)
        ImageView subtractIv;
        @Bind(R.id.qty_ll)
        LinearLayout qtyLl;
        @Bind(R.id.qty_et)
        EditText qtyEt;
        @Bind(R.id.add_iv)
        ImageView addIv;
        @Bind(R.id.attrs_tv)
        TextView attrsTv;
        @Bind(R.id.stock_tv)
        TextView stockTv;
        @Bind(R.id.current_price_tv)
        TextView currentPrice;
        @Bind(R.id.old_price_tv)
        TextView oldPrice;
        @Bind(R.id.gift_tv)
        AutofitTextView giftTv;

        /**
         * The product last bound, which getView uses to decide whether the row must be bound
         * again.
         */
        Product product;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * 展示这个产品原始价格，前提：产品的订单全部或部分参加了折扣
         *
         * @return 是否显示原始价格
         */
        private boolean updateOldPrice(Product product) {
            // The struck-through total is hidden when ClickUtil says original prices are hidden,
            // when the product has no discount types, or when its only type is NONE; otherwise it
            // is shown and the method returns true.
            List<DiscountType> types = product.getDiscountTypes();
            if (ClickUtil.isOriginalPriceHidden() || types.isEmpty() || (types.size() == 1 && types.contains(DiscountType.NONE))) {
                oldPrice.setText("");
                oldPrice.setVisibility(View.GONE);
                return false;
            }

            BigDecimal sellPrice = product.getSdkProduct().getSellPrice();
            //计算标签费用
            BigDecimal attrAmount = BigDecimal.ZERO;
            List<SdkProductAttribute> tags = product.getTags();
            if (ListUtil.isNotEmpty(tags)) {
                for (SdkProductAttribute tag :
                        tags) {
                    attrAmount = attrAmount.add(NumberUtil2.toBigDecimal(tag.getAttributeValue()));
                }
            }

            sellPrice = sellPrice.add(attrAmount);
            // The old amount is quantity times the unit price plus every tag's attribute value:
            // quantity 2, sell price 10 and tags 1.5 and 0.5 give 2 × 12 = 24.
            BigDecimal oldAmount = product.getQty().multiply(sellPrice);
            oldPrice.setText(CurrencySymbols.symbol + NumberUtil2.format(oldAmount));
            oldPrice.setVisibility(View.VISIBLE);

            // 中划线
            oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            return true;
        }

        /**
         * Fills every view of the row from the product and stores position and direction tags for
         * the shared click listener; the position is also captured by the quantity field's click
         * handler.
         */
        public void bindProduct(final int position, final Product product) {
            this.product = product;
            final SdkProduct sp = product.getSdkProduct();
            nameTv.setText(sp.getName());
            qtyEt.setText(product.getQty() + "");
            // Tapping the quantity opens WholeSaleInputActivity through ActivityNavigator, with
            // the product and its row position as extras.
            qtyEt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent iWholeSaleInputActivity = new Intent(activity, WholeSaleInputActivity.class);
                    iWholeSaleInputActivity.putExtra("product", product);
                    iWholeSaleInputActivity.putExtra("position", position);
                    ActivityNavigator.startWholeSaleInput(activity, iWholeSaleInputActivity);
                }
            });

            currentPrice.setText(CurrencySymbols.symbol + NumberUtil2.format(product.getAmount()));
            boolean hasGift = false;
            // The first gift line with the same barcode sets the gift label, and only when this
            // row's manual discount equals NumberUtil2.UN_MANUAL_DISCOUNT.
            for (Product p : SellingManager.giftProducts) {
                if (p.getSdkProduct().getBarcode().equals(product.getSdkProduct().getBarcode())
                        && product.getManualDiscount().compareTo(NumberUtil2.UN_MANUAL_DISCOUNT) == 0) {
                    hasGift = true;
                    giftTv.setText(activity.getString(R.string.wholesale_gift_qty) + NumberUtil2.format(p.getQty()));
                    break;
                }
            }
            giftTv.setVisibility(hasGift ? View.VISIBLE : View.GONE);

            updateOldPrice(product);

            // The attribute line is attribute4 followed by a space, then attribute1 unless it is
            // empty or a plain y or n in either case; attribute4 "L" with attribute1 "Y" yields "L
            // ".
            String attInfo = sp.getAttribute1();
            String prevAttr = "";
            if (sp.getAttribute4() != null && sp.getAttribute4().length() > 0) {
                prevAttr = sp.getAttribute4() + " ";
            }

            if (attInfo != null && !attInfo.equals("") && !attInfo.equalsIgnoreCase("y") && !attInfo.equalsIgnoreCase("n")) {
                prevAttr += attInfo;
            }

            if (!StringUtil.isEmpty(prevAttr)) {
                attrsTv.setText(prevAttr);
                attrsTv.setVisibility(View.VISIBLE);
            } else {
                attrsTv.setVisibility(View.GONE);
            }

            stockTv.setVisibility(View.GONE);
            if (stocks != null && stocks.size() > 0) {
                for (ProductStock productStock : stocks) {
                    // A row is flagged when stock is below the summed quantity for its uid, not
                    // the row's own quantity. Every match is checked, so the last one decides the
                    // text. qtyByUid holds every uid in products, so the lookup finds a value.
                    if (productStock.getProductUid() == sp.getUid() && productStock.getStock().compareTo(qtyByUid.get(sp.getUid())) < 0) {
                        stockTv.setVisibility(View.VISIBLE);
                        stockTv.setText(activity.getString(R.string.stock) + NumberUtil2.format(productStock.getStock()));
                    }
                }
            }

            // This check runs after the stock check, so the not-existing message replaces any
            // stock text on the same row.
            if (noExistProducts != null && noExistProducts.size() > 0) {
                for (Product noExistProduct : noExistProducts) {
                    if (noExistProduct.getSdkProduct().getUid() == sp.getUid()) {
                        stockTv.setVisibility(View.VISIBLE);
                        stockTv.setText(activity.getString(R.string.no_exits_plu));
                    }
                }
            }

            // These tags carry the row position and direction into clickListener, which reads them
            // back by the same ids.
            subtractIv.setTag(R.id.tag_position, position);
            subtractIv.setTag(R.id.tag_type, typeSubtract);
            addIv.setTag(R.id.tag_position, position);
            addIv.setTag(R.id.tag_type, typeAdd);

            subtractIv.setOnClickListener(clickListener);
            addIv.setOnClickListener(clickListener);
        }
    }

    /**
     * Returns the adapter's own copied list, not the selling manager's list.
     */
    public List<Product> getProducts() {
        return products;
    }
}
