/*
 * Feeds an expandable list in which each group is one ticket of a history order and each child is
 * one line item of that ticket. tickets and itemsByTicket are parallel lists read by the same
 * group index, so the items for tickets.get(i) must sit at itemsByTicket.get(i). getGroupView and
 * getChildView inflate or recycle a row, keep a holder in the view tag and rebind it on every
 * call. GroupHolder writes the time, type, total quantity, cashier and guider; ChildHolder writes
 * the image, name, remarks, batches and unit price.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import app.ticket.calc.SellingManager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import logging.Logger;

import api2.ApiConfig;

import app.data.CurrencySymbols;
import app.db.ProductImageDao;
import app.navigation.ResourceUtil;
import app.pay.OrderSourceUtil;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.List;

public class HistoryOrderItemAdapter extends BaseExpandableListAdapter {

    /**
     * getChildrenCount and both holders index this list by group position, so it needs at least as
     * many entries as tickets has.
     */
    private List<List<SdkTicketItem>> itemsByTicket;
    private List<Ticket> tickets;

    private int selectedGroup = -1;
    private int selectedChild = -1;

    public static final int limit = ResourceUtil.dpToPx(2);

    /**
     * Keeps the caller's list references as given; rows read them at bind time, so later changes
     * to the lists appear when a row is next bound.
     */
    public HistoryOrderItemAdapter(List<Ticket> tickets, List<List<SdkTicketItem>> itemsByTicket) {
        this.tickets = tickets;
        this.itemsByTicket = itemsByTicket;
    }

    class GroupHolder {

        @Bind(R.id.info_tv)
        TextView infoTv;
        @Bind(R.id.guider_info_tv)
        TextView guiderInfoTv;

        GroupHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Writes the date, the sale or return label and the summed quantity into infoTv, then the
         * guider and cashier into guiderInfoTv.
         */
        void bindTicket(int groupPosition) {
            Ticket ticket = tickets.get(groupPosition);

            // Group 0 is labeled a sale and every later group a product return.
            String typeStr = ResourceUtil.getString(R.string.menu_product_back);
            if (groupPosition == 0) {
                typeStr = ResourceUtil.getString(R.string.menu_sell);
            }

            // Quantities are summed exactly as BigDecimal, but intValue below drops any fraction,
            // so items of 1.5 and 2 show a total of 3.
            BigDecimal allQ = BigDecimal.ZERO;
            for (SdkTicketItem item : itemsByTicket.get(groupPosition)) {
                allQ = allQ.add(item.getQuantity());
            }

            SdkTicket sdkTicket = ticket.getSdkTicket();
            // Skips the first five characters and keeps the next eleven; a datetime shorter than
            // 16 characters throws here.
            String date = sdkTicket.getDatetime().substring(5, 16);
            String info = String.format(ResourceUtil.getString(R.string.sale_info_text), date, typeStr, allQ.intValue());
            infoTv.setText(info);

            // A missing cashier leaves the name part empty, but the cashier label is still
            // written.
            SdkCashier sdkCashier = sdkTicket.getSdkCashier();
            String cashNumber;
            if (sdkCashier != null) {
                cashNumber = sdkCashier.getName() + "(" + sdkCashier.getJobNumber() + ")";
            } else {
                cashNumber = "";
            }

            SdkGuider sdkGuider = ticket.getSdkGuider();
            String guiderStr = "";
            // The guider part appears only when a guider exists and its uid is non-zero.
            if (sdkGuider != null && sdkGuider.getUid() != 0) {
                guiderStr = ResourceUtil.getString(R.string.guider) + ":" + sdkGuider.getName() + "(" + sdkGuider.getJobNumber() + ")";
            }
            guiderInfoTv.setText(guiderStr + "\b\b\b" + ResourceUtil.getString(R.string.cashier_str) + cashNumber);
        }
    }

    class ChildHolder {
        @Bind(R.id.iv)
        NetworkImageView iv;
        @Bind(R.id.barcode_tv)
        TextView barcodeTv;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.remark_tv)
        TextView remarkTv;
        @Bind(R.id.qty_tv)
        TextView qtyTv;
        @Bind(R.id.price_tv)
        TextView priceTv;
        @Bind(R.id.batch_no_tv)
        TextView batchNoTv;

        ChildHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * 图片加载
         *
         * @param product 商品
         */
        private void loadProductImage(SdkProduct product) {
            // The default and error images are set before any URL, so the row shows the
            // placeholder while loading and after a failed load.
            iv.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
            iv.setErrorImageResId(ResourceUtil.getDefaultImageResId());

            String barcode = product.getBarcode();
            SdkProductImage productImage = null;
            // Queries the cover images for this barcode. The loop normalizes every entry with a
            // non-empty path and keeps the last such entry, so when there are several covers the
            // final match wins.
            List<SdkProductImage> productImageList = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", new String[]{barcode, "1"});
            if (productImageList.size() > 0) {
                for (SdkProductImage img : productImageList) {
                    if (img.getPath() != null && !"".equals(img.getPath())) {
                        img.setPath(ImagePathUtil.normalize(img.getPath()));
                        productImage = img;
                    }
                }
            }

            if (productImage != null && productImage.getPath() != null) {
                String imgUrl = ApiConfig.getImageBaseUrl() + productImage.getPath();
                Logger.debug("imgUrl = " + imgUrl);
                iv.setImageUrl(imgUrl, ManagerApp.getImageLoader());
            } else {
                // A null URL makes the NetworkImageView drop any earlier request and show the
                // default image, so a recycled row does not keep the previous product's picture.
                iv.setImageUrl(null, ManagerApp.getImageLoader());
            }
        }

        /**
         * 绑定数据
         *
         * @param groupPosition 订单序号
         * @param childPosition 订单项序号
         */
        void bindItem(int groupPosition, int childPosition) {
            SdkTicketItem item = itemsByTicket.get(groupPosition).get(childPosition);
            SdkProduct sdkProduct = item.getSdkProduct();
            loadProductImage(sdkProduct);

            Ticket ticket = tickets.get(groupPosition);
            barcodeTv.setText(sdkProduct.getBarcode());
            String productName = sdkProduct.getName();
            // The plain attribute text is added in parentheses to the name only when
            // OrderSourceUtil rejects the ticket's order source; otherwise the bare name is shown.
            if (!OrderSourceUtil.isValidSource(ticket.getOrderSource())) {
                String attributeName = SellingManager.getPlainAttribute(sdkProduct);
                if (!TextUtils.isEmpty(attributeName)) {
                    productName += "(" + attributeName + ")";
                }
            }
            nameTv.setText(productName);
            qtyTv.setText("× " + NumberUtil2.format(item.getQuantity()));
            // 备注
            String remark = item.getRemarks();
            List<SdkProductAttribute> sdkProductAttributes = item.getSdkProductAttributes();
            List<String> productSns = item.getProductSns();
            // The remark row is hidden only when the remark text, the attribute list and the SN
            // list are all empty.
            if (StringUtil.isEmpty(remark) && !ListUtil.notEmpty(sdkProductAttributes) && !ListUtil.notEmpty(productSns)) {
                remarkTv.setText("");
                remarkTv.setVisibility(View.GONE);
            } else {
                StringBuffer remarkText = new StringBuffer(20);
                // Each attribute adds its name. A numeric value also adds a signed price change,
                // with a plus for positive values and nothing for zero, and then X and the count
                // when more than one was selected. A non-numeric value adds only the name. Entries
                // are comma-joined: Size with value 2 picked 3 times, then Ice with value 0, give
                // Size(+2)X3,Ice if the formatter prints 2 as 2.
                if (ListUtil.notEmpty(sdkProductAttributes)) {
                    int len = sdkProductAttributes.size();
                    for (int i = 0; i < len; i++) {
                        SdkProductAttribute val = sdkProductAttributes.get(i);
                        remarkText.append(val.getAttributeName());

                        if (StringUtil.isNumeric(val.getAttributeValue())) {
                            BigDecimal priceChange = new BigDecimal(val.getAttributeValue());
                            remarkText.append(priceChange.signum() == 1 ? "(+" + NumberUtil2.format(priceChange) + ")" : (priceChange.signum() == -1 ? "(" + NumberUtil2.format(priceChange) + ")" : ""));

                            if (val.getSelectedQty() > 1) {
                                remarkText.append("X");
                                remarkText.append(val.getSelectedQty());
                            }
                        }

                        if (i != len - 1) {
                            remarkText.append(",");
                        }
                    }
                }

                // The user remark comes first and the attribute text after it, with ", " between
                // them only when both are non-empty; an empty remark contributes nothing.
                remark = (StringUtil.isEmpty(remark) ? "" : remark) + (!StringUtil.isEmpty(remark) && remarkText.length() > 0 ? ", " : "") + remarkText;
                if (ListUtil.notEmpty(productSns)) {
                    StringBuilder sn = new StringBuilder();
                    sn.append("SN: ");
                    for (String s : productSns) {
                        sn.append(s).append(",");
                    }
                    // Removes the comma after the last serial number; the list is non-empty here,
                    // so a trailing comma is always there.
                    sn.deleteCharAt(sn.length() - 1);
                    remark += (!StringUtil.isEmpty(remark) && sn.length() > 0 ? ", " : "") + sn;
                }

                remarkTv.setText(remark);
                remarkTv.setVisibility(View.VISIBLE);
            }

            // Each batch reads batchNo × cost, and entries are separated by full-width commas with
            // the last separator removed; with no batches the row is hidden.
            if (ListUtil.notEmpty(item.getBatchCosts())) {
                batchNoTv.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                for (ProductBatchCost productBatchCost : item.getBatchCosts()) {
                    sb.append(productBatchCost.getBatchNo()).append(" × ").append(NumberUtil2.format(productBatchCost.getCost())).append("，");
                }
                sb.deleteCharAt(sb.length() - 1);
                batchNoTv.setText(sb.toString());
            } else {
                batchNoTv.setVisibility(View.GONE);
            }

            // Unit price is the total amount divided by quantity, rounded half-up to nine decimals
            // before formatting: a total of 10 and a quantity of 3 give 3.333333333. A zero or
            // negative quantity skips the division, which would throw on zero, and shows 0.
            BigDecimal productAmount = item.getTotalAmount();
            if (item.getQuantity().compareTo(BigDecimal.ZERO) > 0) {
                BigDecimal amount = productAmount.divide(item.getQuantity(), 9, BigDecimal.ROUND_HALF_UP);
                priceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(amount));
            } else {
                priceTv.setText(CurrencySymbols.symbol + "0");
            }
        }
    }

    @Override
    public int getGroupCount() {
        Logger.debug("getGroupCount = " + tickets.size());
        return tickets.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Logger.debug("groupPosition = " + groupPosition + ", getChildrenCount = " + itemsByTicket.get(groupPosition).size());
        // Throws if itemsByTicket has no entry at this group index.
        return itemsByTicket.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so a child id repeats across groups and changes when items
        // move; hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        if (view == null) {
            // A recycled view is reused, and the header layout is inflated only when none is
            // passed in.
            view = View.inflate(context, R.layout.adapter_hang_order_title, null);
        }

        // The holder lives in the view tag; a fresh view has none, so one is created for it.
        GroupHolder holder = (GroupHolder) view.getTag();
        if (holder == null) {
            holder = new GroupHolder(view);
        }

        // Bound on every call: the lists may hold another ticket at the position this view last
        // showed.
        holder.bindTicket(groupPosition);
        view.setTag(holder);

        view.setEnabled(false);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        if (view == null) {
            // The product row layout is inflated only when no view is passed in for recycling.
            view = View.inflate(context, R.layout.adapter_history_order_product, null);
        }

        Logger.debug("getChildView product = " + itemsByTicket.get(groupPosition).get(childPosition).getSdkProduct().getName());

        ChildHolder holder = (ChildHolder) view.getTag();
        if (holder == null) {
            holder = new ChildHolder(view);
        }

        // Bound on every call, as the group header is.
        holder.bindItem(groupPosition, childPosition);
        view.setTag(holder);

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
