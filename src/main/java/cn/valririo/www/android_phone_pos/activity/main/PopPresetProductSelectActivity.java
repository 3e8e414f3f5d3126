/*
 * Shows a popup listing every product in the shared
 * SessionState.sellingManager.sellingState.products list, headed by the barcode from the launching
 * intent, and returns the tapped row's position. onCreate reads the extras, wires list taps to
 * finishWithPosition and installs ProductAdapter, which reads that shared list on every count,
 * item and row request. Each row's ProductViewHolder renders barcode, name, joined attributes,
 * tags with price adjustments plus remarks, and the amount. Cancel finishes with result code 0 and
 * no data.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.data.CurrencySymbols;
import app.data.SessionState;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.List;

/**
 * Popup that lists SessionState.sellingManager.sellingState.products for the barcode in "preBarcode". It
 * returns the index of the tapped row, not the product itself.
 */
public class PopPresetProductSelectActivity extends PopBaseActivity {
    @Bind(R.id.barcode_tv)
    TextView barcodeTv;
    @Bind(R.id.data_ls)
    ListView productListView;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;

    private String preBarcode;
    /**
     * Int taken from the "target" extra, 0 when the extra is absent, and put back unchanged into
     * the result intent.
     */
    private int target;


    @OnClick(R.id.cancel_btn)
    public void onClick() {
        // 0 is Activity.RESULT_CANCELED; no intent is attached, so the caller receives no
        // choosePosition.
        setResult(0);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_selector);
        // Must follow setContentView, because the required-view lookups need the inflated layout.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        preBarcode = intent.getStringExtra("preBarcode");
        target = intent.getIntExtra("target", 0);

        // The list position is returned as-is; it equals the index in sellingState.products
        // because the adapter maps positions one-to-one onto that list.
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finishWithPosition(position);
            }
        });

        // preBarcode is only shown in the header through the barcode_str format.
        barcodeTv.setText(getString(R.string.barcode_str, preBarcode));

        ProductAdapter adapter = new ProductAdapter();
        productListView.setAdapter(adapter);
    }

    private void finishWithPosition(int position) {
        Intent intent = new Intent();
        // The caller must read this index against the same sellingState.products list, so that
        // list must not change while the popup is open.
        intent.putExtra("choosePosition", position);
        intent.putExtra("target", target);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Keeps no copy of the list: count, items and rows are read from SessionState on each call, so
     * they reflect whatever the list holds at that moment.
     */
    class ProductAdapter extends BaseAdapter {
        private LayoutInflater inflater;


        public ProductAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return SessionState.sellingManager.sellingState.products.size();
        }

        @Override
        public Object getItem(int position) {
            return SessionState.sellingManager.sellingState.products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, matching the index the popup returns.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is given; the row's tag then carries its
            // ProductViewHolder so the findViewById lookups run once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_select_same_product, parent, false);
            }

            ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ProductViewHolder(convertView);
                convertView.setTag(holder);
            }


            Product product = SessionState.sellingManager.sellingState.products.get(position);
            // Rebinds only when the holder shows a different Product instance, compared by
            // reference; a recycled row already showing this same object keeps its texts.
            if (holder.product == null || holder.product != product) {
                holder.bind(product);
            }

            return convertView;
        }

        class ProductViewHolder {
            TextView barcodeView;
            TextView nameView;
            TextView attrView;
            TextView tagView;
            TextView priceView;


            /**
             * Product currently drawn by this row; getView compares it to skip rebinding.
             */
            Product product;


            ProductViewHolder(View itemView) {
                barcodeView = (TextView) itemView.findViewById(R.id.barcode_tv);
                nameView = (TextView) itemView.findViewById(R.id.name_tv);
                attrView = (TextView) itemView.findViewById(R.id.attr_tv);
                tagView = (TextView) itemView.findViewById(R.id.tag_tv);
                priceView = (TextView) itemView.findViewById(R.id.sell_price_tv);
            }

            /**
             * Writes every text field of the row from p, so each field is reset and no value from
             * a previously shown product survives.
             */
            void bind(Product p) {
                product = p;

                SdkProduct sdkProduct = p.getSdkProduct();

                barcodeView.setText(sdkProduct.getBarcode());
                nameView.setText(sdkProduct.getName());

                String attr1 = sdkProduct.getAttribute1();
                String attr2 = sdkProduct.getAttribute2();
                // Attribute values that are exactly "y" or "n", in any case, are dropped from the
                // display.
                if (attr1 != null && (attr1.equalsIgnoreCase("y") || attr1.equalsIgnoreCase("n"))) {
                    attr1 = null;
                }
                if (attr2 != null && (attr2.equalsIgnoreCase("y") || attr2.equalsIgnoreCase("n"))) {
                    attr2 = null;
                }

                // Joins the remaining attributes with a comma: "Red" and "L" give "Red,L", while
                // null and "L" give "L", because the comma is added only when attr1 was written
                // (h).
                StringBuilder sb = new StringBuilder(10);
                boolean h = false;
                if (!(StringUtil.isNullOrEmpty(attr1) && StringUtil.isNullOrEmpty(attr2))) {
                    if (!StringUtil.isNullOrEmpty(attr1)) {
                        sb.append(attr1);
                        h = true;
                    }

                    if (!StringUtil.isNullOrEmpty(attr2)) {
                        if (h) {
                            sb.append(",");
                        }
                        sb.append(attr2);
                    }
                }
                if (sb.length() > 0) {
                    attrView.setText(sb.toString());
                } else {
                    attrView.setText("");
                }

                List<SdkProductAttribute> tags = p.getTags();
                String remarks = p.getRemarks();

                // Blanks the tag line when there are no tags and no remarks; otherwise it builds
                // the line from the tags first, then the remarks.
                if (!(ListUtil.isNotEmpty(tags) || !TextUtils.isEmpty(remarks))) {
                    tagView.setText("");
                } else {
                    StringBuffer tag = new StringBuffer(20);
                    if (ListUtil.isNotEmpty(tags)) {
                        int count = tags.size();
                        for (int i = 0; i < count; i++) {
                            SdkProductAttribute pa = tags.get(i);
                            // Each tag shows its name plus its formatted adjustment: positive
                            // values add "(+…)", negative ones are wrapped in parentheses with no
                            // plus, and zero adds nothing, so that tag shows only its name.
                            BigDecimal adja = new BigDecimal(pa.getAttributeValue());
                            String adjPrice = "";
                            if (adja.signum() == 1) {
                                adjPrice = "(+" + NumberUtil2.format(adja) + ")";
                            } else if (adja.signum() == -1) {
                                adjPrice = "(" + NumberUtil2.format(adja) + ")";
                            }
                            tag.append(pa.getAttributeName() + adjPrice);
                            // Puts a comma between tags but not after the last one.
                            if (i != count - 1) {
                                tag.append(",");
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(remarks)) {
                        // Remarks follow the tags after a comma, or stand alone when no tag text
                        // was written.
                        if (tag.length() > 0) {
                            tag.append(",");
                        }
                        tag.append(remarks);
                    }

                    tagView.setText(tag.toString());
                }

                // The row price is the product's amount, not the SdkProduct sell price.
                priceView.setText(CurrencySymbols.symbol + NumberUtil2.format(p.getAmount()));
            }

        }
    }
}
