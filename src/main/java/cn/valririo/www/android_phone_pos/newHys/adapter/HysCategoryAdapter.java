/*
 * Feeds a list of top-level product categories to an AdapterView, with a count for each category
 * taken from the current sale. The constructor takes the option list from SessionState and builds
 * the counts. Every notifyDataSetChanged, including the one setSelectedPosition triggers, rebuilds
 * the counts before the rows redraw. getView reuses a ViewHolder kept in the row's tag and rebinds
 * the name and sub-category marker only when the row's option has changed. It then applies the
 * selection colours, the count badge and the enabled state.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import app.ticket.calc.SellingManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import logging.Logger;

import app.data.SessionState;

import ui.ThemeColors;

import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class HysCategoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<SdkCategoryOption> options;
    /**
     * Maps category uid to count. It is replaced with a fresh map on each refresh, so a reference
     * taken earlier keeps the old numbers.
     */
    public static HashMap<Long, Integer> categoryCounts;

    /**
     * -1 means no row is selected, because no position equals it.
     */
    private int selectedPosition = -1;

    public HysCategoryAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        options = SessionState.categoryOptions;
        categoryCounts = new HashMap<>(options.size());

        refreshCounts();
    }

    /**
     * In cashier mode each non-null product in funProducts adds 1 to its category. Otherwise each
     * group adds its main product's quantity truncated by intValue, e.g. groups of qty 2 and 3.7
     * in one category give 5. Products without a category are skipped.
     */
    private void refreshCounts() {
        categoryCounts = new HashMap<>(options.size());

        List<Product> products;
        SellingManager sellingManager = SessionState.sellingManager;
        if (sellingManager.cashierMode) {
            products = sellingManager.funProducts;

            for (Product p : products) {
                if (p == null) {
                    continue;
                }

                SdkCategory sdkCategory = p.getSdkProduct().getSdkCategory();
                if (sdkCategory == null) {
                    continue;
                }

                long categoryUid = sdkCategory.getUid();
                Integer count = categoryCounts.get(categoryUid);
                if (count == null) {
                    count = 1;
                } else {
                    ++count;
                }

                categoryCounts.put(categoryUid, count);
            }
        } else {
            List<GroupProduct> groupProducts = sellingManager.groupProducts;
            for (GroupProduct gp : groupProducts) {
                Product p = gp.getMainProduct();
                if (p != null) {
                    SdkCategory sdkCategory = p.getSdkProduct().getSdkCategory();
                    if (sdkCategory == null) {
                        continue;
                    }

                    long categoryUid = sdkCategory.getUid();
                    Integer count = categoryCounts.get(categoryUid);
                    if (count == null) {
                        count = p.getQty().intValue();
                    } else {
                        count += p.getQty().intValue();
                    }

                    categoryCounts.put(categoryUid, count);
                } else {
                    // A group with no main product counts 1 under the fixed key -998, which
                    // getView checks when deciding whether to disable a row.
                    Long categoryUid = -998L;

                    Integer count = categoryCounts.get(categoryUid);
                    if (count == null) {
                        count = 1;
                    } else {
                        count += 1;
                    }
                    categoryCounts.put(categoryUid, count);
                }
            }
        }
    }

    public void setSelectedPosition(int position) {
        // Redrawing, and so recounting, only happens when the selection actually moves.
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.hys_adapter_main_ctg, parent, false);
        }

        // A freshly inflated view has no tag yet, so a holder is created here and stored by the
        // setTag at the end.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder(v);
        }

        SdkCategoryOption option = options.get(position);
        // The options are compared by identity: a recycled row that shows another option object is
        // rebound, while the same object is not.
        if (holder.option == null || holder.option != option) {
            holder.bindData(option);
        }

        // The background is reset on every call because the row may be recycled.
        holder.rootRl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hys_main_ctg_bg));

        if (position == selectedPosition) {
            v.setActivated(true);
            holder.nameTv.setTextColor(ThemeColors.selectedTextColor);
        } else {
            v.setActivated(false);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.hys_black));
        }

        long categoryUid = option.getSdkCategory().getUid();
        Integer count = categoryCounts.get(categoryUid);
        Logger.debug("categoryUid = " + categoryUid + ", count = " + count);
        // A null count means no item of that category is in the sale; null and zero both hide the
        // badge.
        if ((count != null && count != 0)) {
            holder.numTv.setText(String.valueOf(count));
            holder.numTv.setVisibility(View.VISIBLE);
        } else {
            holder.numTv.setVisibility(View.GONE);
        }

        // Only when the selling mode is 3 does the -998 row get disabled. All other rows, and
        // every row in other modes, are set enabled, which also undoes a disable left on a
        // recycled view.
        if (SessionState.sellingManager.mode == 3) {
            if (categoryUid == -998L) {
                v.setEnabled(false);
            } else {
                v.setEnabled(true);
            }
        } else {
            v.setEnabled(true);
        }

        v.setTag(holder);

        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        // Counts are rebuilt first so the rows drawn next read current numbers.
        refreshCounts();
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        SdkCategoryOption option;

        @Bind(R.id.name_tv)
        AutofitTextView nameTv;
        @Bind(R.id.num_tv)
        TextView numTv;
        @Bind(R.id.has_sub_ctg_iv)
        ImageView hasSubCtgIv;
        @Bind(R.id.root_rl)
        RelativeLayout rootRl;

        ViewHolder(View view) {
            // Fills the four @Bind fields through the view binder; a missing id fails here.
            ButterKnife.bind(this, view);
        }

        void bindData(SdkCategoryOption option) {
            String categoryName = option.getSdkCategory().getName();

            nameTv.setText(categoryName);
            this.option = option;
            // The sub-category marker stays INVISIBLE rather than GONE, so a row keeps the same
            // layout whether or not its category has children in subCategoryMap.
            List<SdkCategoryOption> subOptions = SessionState.subCategoryMap.get(option.getSdkCategory().getUid());
            if (ListUtil.isNotEmpty(subOptions)) {
                hasSubCtgIv.setVisibility(View.VISIBLE);
            } else {
                hasSubCtgIv.setVisibility(View.INVISIBLE);
            }
        }
    }
}
