/*
 * Lists the groups of the current sale in a RecyclerView. Each group is either a single product or
 * a set meal and gets minus and plus buttons plus a flavour or set-meal button. onBindViewHolder
 * fills the row, and bindTags stamps the row position and a button type on the two quantity
 * buttons, which all share itemClickListener. That listener reads the tags back and changes
 * quantities through SessionState.sellingManager, which holds the group list this adapter reads.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.db.PromotionComboDao;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import ui.ProductPopups;

import java.math.BigDecimal;
import java.util.List;

import app.main.adapter.OnItemActionListener;

import me.grantland.widget.AutofitTextView;

public class HysMainOrderListAdapter extends RecyclerView.Adapter<HysMainOrderListAdapter.OrderListHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<GroupProduct> groups;

    /**
     * These values are stored under tag_type on the minus and plus buttons and compared in
     * itemClickListener.
     */
    final int decreaseType = -1;
    final int neutralType = 0;
    final int increaseType = 1;

    /**
     * Shared by every row's minus and plus buttons; the position and type tags tell it which group
     * and which action. A missing tag or an empty group list ends the click with no change.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag(R.id.tag_position);
            if (position == null) {
                return;
            }
            Integer type = (Integer) v.getTag(R.id.tag_type);
            if (type == null) {
                return;
            }

            if (ListUtil.isEmpty(groups)) {
                return;
            }

            GroupProduct gp = groups.get(position);
            final Product product = gp.getMainProduct();
            if (type == decreaseType) {
                // Without this permission a cashier must authenticate in AuthDialogFragment first.
                // The decrement runs in onSuccess, and cancelling leaves the sale unchanged. The
                // cast requires the adapter's context to be a BaseActivity.
                if (!SessionState.hasAuth(1533391464052506157L)) {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(1533391464052506157L);
                    fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onSuccess(SdkCashier cashier) {
                            decrementQty(position);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    fragment.show((BaseActivity) (context));
                } else {
                    decrementQty(position);
                }
            } else if (type == increaseType) {
                // Plus does nothing on a set-meal row, whose main product is null; the button is
                // hidden there as well.
                if (product == null) {
                    return;
                }

                SdkProduct sdkProduct = product.getSdkProduct();
                BigDecimal q = product.getQty();
                // One unit is added only when the quantity is at most NumberUtil.minQty and stock
                // allows one more. A larger quantity is written back unchanged, and a sold-out
                // product shows a toast and stops.
                if (q.compareTo(NumberUtil.minQty) <= 0) {
                    if (!SessionState.sellingManager.isStockEnough(sdkProduct, BigDecimal.ONE)) {
                        ManagerApp.getInstance().showToast(R.string.sell_out);
                        return;
                    }

                    q = q.add(BigDecimal.ONE);
                }

                // A result that is not positive removes the whole group from the sale instead of
                // being stored.
                if (q.compareTo(BigDecimal.ZERO) > 0) {
                    product.setQty(q);
                    SessionState.sellingManager.replaceGroupProduct(product, position);
                } else {
                    SessionState.sellingManager.deleteGroupByIndex(position);
                }
            }
        }

        // Set-meal rows go to updateGroupQty with true, and weighed products are removed outright
        // rather than stepped down. Other quantities drop by one when they are at least one: 3
        // becomes 2 and is stored, and 1 becomes 0 and the group is deleted. A quantity of 0.5
        // stays 0.5 and is stored unchanged.
        private void decrementQty(int position) {
            Product product = groups.get(position).getMainProduct();
            if (product == null) {
                SessionState.sellingManager.updateGroupQty(position, true);
            } else {
                BigDecimal q = product.getQty();
                if (product.isScaleWeighing()) {
                    SessionState.sellingManager.deleteGroupByIndex(position);
                    return;
                }

                if (q.compareTo(BigDecimal.ONE) >= 0) {
                    q = q.subtract(BigDecimal.ONE);
                }

                if (q.compareTo(BigDecimal.ZERO) > 0) {
                    product.setQty(q);
                    SessionState.sellingManager.replaceGroupProduct(product, position);
                } else {
                    SessionState.sellingManager.deleteGroupByIndex(position);
                }
            }
        }
    };
    private OnItemActionListener callback;

    public HysMainOrderListAdapter(Context context, OnItemActionListener callback) {
        this.context = context;
        this.callback = callback;
        // The group list is taken from sellingManager once; the positions passed back to it index
        // this same list.
        groups = SessionState.sellingManager.groupProducts;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class OrderListHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView priceView;
        private AutofitTextView selectView;
        private EditText numView;
        private ImageView subView;
        private ImageView addView;

        public OrderListHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.name_tv);
            priceView = (TextView) view.findViewById(R.id.price_tv);
            selectView = (AutofitTextView) view.findViewById(R.id.select_tv);
            numView = (EditText) view.findViewById(R.id.num_tv);
            subView = (ImageView) view.findViewById(R.id.sub_iv);
            addView = (ImageView) view.findViewById(R.id.add_iv);
        }
    }

    /**
     * Tags are rewritten on every bind so a recycled view reports its new position; the listener
     * is shared and needs no per-row state.
     */
    private void bindTags(OrderListHolder holder, int pos) {
        holder.subView.setTag(R.id.tag_position, pos);
        holder.subView.setTag(R.id.tag_type, decreaseType);
        holder.addView.setTag(R.id.tag_position, pos);
        holder.addView.setTag(R.id.tag_type, increaseType);

        holder.subView.setOnClickListener(itemClickListener);
        holder.addView.setOnClickListener(itemClickListener);
    }

    @Override
    public void onBindViewHolder(OrderListHolder holder, int position) {
        GroupProduct groupProduct = groups.get(position);
        final Product mainProduct = groupProduct.getMainProduct();

        if (mainProduct != null) {
            SdkProduct sdkProduct = mainProduct.getSdkProduct();
            holder.nameView.setText(sdkProduct.getName());
            // Concatenation shows the BigDecimal quantity through toString, unlike the formatted
            // group quantity below.
            holder.numView.setText("" + mainProduct.getQty());

            holder.priceView.setText(CurrencySymbols.symbol + NumberUtil.format(mainProduct.getAmount()));

            // The flavour button appears only when the product has tags. It opens the picker for
            // this row's position, passing -1 and 2007 as given.
            if (sdkProduct.getAllTags() != null && sdkProduct.getAllTags().size() > 0) {
                holder.selectView.setVisibility(View.VISIBLE);
                holder.selectView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hys_btn_flavour_selector));
                holder.selectView.setText(context.getResources().getString(R.string.hys_change_flavour));
                holder.selectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductPopups.showFlavourPicker(context, mainProduct, -1, position, 2007);
                    }
                });
            } else {
                holder.selectView.setVisibility(View.GONE);
            }

            // Weighed products cannot be stepped up, so the plus button is hidden but keeps its
            // space.
            if (mainProduct.isScaleWeighing()) {
                holder.addView.setVisibility(View.INVISIBLE);
            } else {
                holder.addView.setVisibility(View.VISIBLE);
            }
        } else {
            // A null main product marks a set-meal group: plus is hidden and the select button
            // becomes the set-meal button.
            holder.addView.setVisibility(View.INVISIBLE);

            holder.selectView.setVisibility(View.VISIBLE);
            holder.selectView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hys_btn_setmeal_selector));
            holder.selectView.setText(context.getResources().getString(R.string.hys_set_meal));

            String groupName = groupProduct.getGroupName();
            holder.nameView.setText(groupName);
            holder.numView.setText(NumberUtil.format(groupProduct.getGroupQty()));

            BigDecimal groupOriginalPrice = groupProduct.getGroupOriginalPrice();
            groupProduct.getGroupSubtotal();

            // The row shows the group's original price, not its subtotal.
            holder.priceView.setText(CurrencySymbols.symbol + NumberUtil.format(groupOriginalPrice));

            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A true result from checkAccountPermission ends the click without opening
                    // anything.
                    if (SessionState.sellingManager.checkAccountPermission()) {
                        return;
                    }

                    SdkPromotionComboGroup tmpGroup = null;
                    List products;

                    if (SessionState.sellingManager.promotionComboGroups.size() > 0) {
                        // The loop does not break, so when several combo groups share this name
                        // the last one is used.
                        for (int i = 0; i < SessionState.sellingManager.promotionComboGroups.size(); ++i) {
                            if (groupProduct.getGroupName().equals(SessionState.sellingManager.promotionComboGroups.get(i).getComboName())) {
                                tmpGroup = SessionState.sellingManager.promotionComboGroups.get(i);
                            }
                        }
                    }

                    if (tmpGroup != null) {
                        // The combo's products are read from the database by the combo group's
                        // uid. An empty result, or no combo group with this name, shows the same
                        // not-exist toast.
                        products = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", new String[]{"" + tmpGroup.getUid()});
                        if (products.size() == 0) {
                            Toast.makeText(context, R.string.combo_product_not_exist, Toast.LENGTH_SHORT).show();
                        } else {
                            // The popup receives this row's position together with the group's
                            // original price and subtotal.
                            ProductPopups.showComboPopup(context, tmpGroup.getDefaultImagePath(), groupProduct.getGroupName(), products, groupProduct.getGroupOriginalPrice(), groupProduct.getGroupSubtotal(), position);
                        }
                    } else {
                        Toast.makeText(context, R.string.combo_product_not_exist, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        bindTags(holder, position);
    }

    @Override
    public OrderListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context and left unattached to the parent, as RecyclerView
        // requires.
        View item = LayoutInflater.from(context).inflate(R.layout.hys_adapter_order_item, parent, false);
        return new OrderListHolder(item);
    }

    @Override
    public int getItemCount() {
        // A null group list gives an empty list rather than an exception.
        if (groups != null) {
            return groups.size();
        } else {
            return 0;
        }
    }
}
