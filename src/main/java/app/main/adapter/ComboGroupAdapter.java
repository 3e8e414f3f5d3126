/*
 * Shows each combo group as a row with its name, price or price range, image, and the quantity of
 * that combo already in the current sale. getView keeps a ComboViewHolder in each row view's tag.
 * Name, price and image are rebound only when the holder last showed a different position. The
 * count, the delete button and the row click are recomputed on every call from
 * SessionState.sellingManager.groupProducts. Taps on the row or the delete area go to the
 * OnItemActionListener given at construction.
 */
package app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api2.ApiConfig;

import app.data.CurrencySymbols;
import app.data.SessionState;
import logging.Logger;
import app.navigation.ResourceUtil;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.List;

/**
 * 套餐组
 */
public class ComboGroupAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference and read by position; when it is null, getCount reports zero rows.
     */
    private List<SdkPromotionComboGroup> groups;
    private OnItemActionListener listener;

    public ComboGroupAdapter(Context context, List<SdkPromotionComboGroup> groups, OnItemActionListener listener) {
        this.context = context;
        // Fetched once here and reused for every row that needs inflating.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = groups;
        this.listener = listener;
    }

    private class ComboViewHolder {
        /**
         * Starts at -1, which matches no real position, so a new holder always runs bindPosition
         * on its first getView.
         */
        int position = -1;
        LinearLayout rootLayout;
        TextView countText;
        NetworkImageView productImage;
        TextView nameText;
        TextView priceText;
        LinearLayout deleteLayout;
        ImageView deleteImage, outOfStockImage;

        void findViews(View convertView) {
            rootLayout = (LinearLayout) convertView.findViewById(R.id.root_ll);
            countText = (TextView) convertView.findViewById(R.id.cnt);
            productImage = (NetworkImageView) convertView.findViewById(R.id.img);
            nameText = (TextView) convertView.findViewById(R.id.name_tv);
            priceText = (TextView) convertView.findViewById(R.id.price_tv);
            deleteLayout = (LinearLayout) convertView.findViewById(R.id.del_ll);
            deleteImage = (ImageView) convertView.findViewById(R.id.del);
            outOfStockImage = (ImageView) convertView.findViewById(R.id.out_of_store_iv);
        }


        /**
         * Takes the combo's default image path, sets the placeholder and error images, and then
         * either clears the image or requests the full URL under ApiConfig's image host.
         */
        public void loadImage(int position) {
            SdkPromotionComboGroup sdkPromotionComboGroup = groups.get(position);
            String imagePath = sdkPromotionComboGroup.getDefaultImagePath();
            productImage.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
            productImage.setErrorImageResId(ResourceUtil.getDefaultImageResId());

            // The tag holds the relative path last requested for this view, not the full URL, so
            // it can be compared with imagePath directly.
            String targetUrl = (String) productImage.getTag();

            if (StringUtil.isNullOrEmpty(imagePath)) {
                productImage.setImageUrl(null, ManagerApp.getImageLoader());
                productImage.setTag(null);
            } else {
                // The image is requested only when the path differs from the one already shown.
                // Rebinding a row to a combo with the same image therefore triggers no new load.
                if (StringUtil.isNullOrEmpty(targetUrl) || !targetUrl.equals(imagePath)) {
                    String imgUrl = ApiConfig.getImageHostUrl() + imagePath;
                    productImage.setImageUrl(imgUrl, ManagerApp.getImageLoader());
                    productImage.setTag(imagePath);
                }
            }
        }

        /**
         * Text is bound before the image, and the position is recorded last, so getView skips all
         * of this the next time it sees the same position.
         */
        void bindPosition(int position) {
            bindComboText(position, this);
            loadImage(position);
            this.position = position;
        }
    }

    /**
     * Writes the combo name and price. The price is a range when no single price applies,
     * otherwise it is one value.
     */
    private void bindComboText(final int position, final ComboViewHolder holder) {
        SdkPromotionComboGroup sdkPromotionComboGroup = groups.get(position);
        BigDecimal comboPrice = sdkPromotionComboGroup.getComboPrice();
        BigDecimal comboPriceMax = sdkPromotionComboGroup.getComboPriceMax();
        String comboPriceStr = NumberUtil2.format(comboPrice);

        holder.nameText.setText(sdkPromotionComboGroup.getComboName());

        // A null maximum, or a maximum that differs from comboPrice, gives a range. For example,
        // price 10 and maximum 15 show as 10~15 with the currency symbol before each number, while
        // 10 and 10 show one price.
        if (comboPriceMax == null || comboPrice.compareTo(comboPriceMax) != 0) {
            holder.priceText.setText(CurrencySymbols.symbol + NumberUtil2.format(comboPrice) + "~"
                    + CurrencySymbols.symbol + NumberUtil2.format(comboPriceMax));
        } else {
            holder.priceText.setText(CurrencySymbols.symbol + comboPriceStr);
        }
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        SdkPromotionComboGroup comboGroup = groups.get(position);
        ComboViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_main_product, parent, false);
        }

        holder = (ComboViewHolder) convertView.getTag();

        if (holder == null) {
            holder = new ComboViewHolder();
            holder.findViews(convertView);
            convertView.setTag(holder);
        }

        // A recycled view that last showed this same position keeps its name, price and image. A
        // view that last showed another position is rebound.
        if (holder.position != position) {
            holder.bindPosition(position);
        }

        SdkPromotionComboGroup group = groups.get(position);
        BigDecimal allCnt = BigDecimal.ZERO;
        // Only cart entries without a main product are counted here, which are the entries for
        // combo groups. Their group uid is matched against this combo's promotion rule uid.
        List<GroupProduct> groupProductList = SessionState.sellingManager.groupProducts;
        for (GroupProduct groupProduct : groupProductList) {
            if (groupProduct.getMainProduct() == null) {
                Long uid = groupProduct.getGroupUid();
                // Entries with quantities 1 and 2 under this rule's uid give allCnt 3, and the row
                // then shows "x3".
                if (uid != null && uid.longValue() == group.getSdkPromotionRule().getUid()) {
                    allCnt = allCnt.add(groupProduct.getGroupQty());
                }
            }
        }
        Logger.log("GGGGGG allCnt = " + allCnt);

        // The count and the delete area appear only for a positive total. The delete icon is
        // always R.drawable.del, and tapping it reports this position to onDecrease.
        if (allCnt.compareTo(BigDecimal.ZERO) > 0) {
            holder.countText.setText("x" + NumberUtil2.format(allCnt));
            holder.countText.setVisibility(View.VISIBLE);
            holder.deleteImage.setImageResource(R.drawable.del);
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

        final ComboViewHolder finalHolder = holder;
        // The row click passes null as the first view and this row's product image as the second.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, null, finalHolder.productImage);
                }
            }
        });

        convertView.setTag(holder);
        return convertView;
    }
}
