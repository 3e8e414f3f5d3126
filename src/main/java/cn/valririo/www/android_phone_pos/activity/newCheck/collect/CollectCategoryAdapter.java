/*
 * List adapter for the category column of the collection screen; each row shows the category name,
 * an arrow when sub-categories exist, and the counted number, optionally as "count/total". Counts
 * come from the scheme bridge's getCount for each category and go into the static categoryCounts
 * map. They are recomputed at construction and on every notifyDataSetChanged, including the one
 * setSelectedPosition triggers. The selected row is marked activated, and the rows on either side
 * get border drawables.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import cache.CategoryCountCache;
import app.data.SessionState;
import app.db.ProductDao2;
import logging.Logger;

public class CollectCategoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private SchemeTaskBridge callbacks;
    private List<SdkCategoryOption> options;
    /**
     * 统计各个类型的商品数量，显示在adapter ui上，key为categoryUid，value为商品数量
     */
    public static HashMap<Long, Integer> categoryCounts;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public CollectCategoryAdapter(Context context, List<SdkCategoryOption> options) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.options = options;
        this.callbacks = ShelvesCollectManager.Companion.getInstance().requireScheme();
        categoryCounts = new HashMap<>();
        computeCounts();
    }

    private void computeCounts() {
        // Each top option keeps only its own count, while each direct sub option is stored as its
        // own count plus the counts of the categories listChildCategoryUids returns, e.g. own 3
        // with children counting 2 and 1 stores 6.
        categoryCounts = new HashMap<>(options.size());
        for (SdkCategoryOption option : options) {
            long categoryUid = option.getSdkCategory().getUid();
            countCategory(categoryUid);

            List<SdkCategoryOption> subOptions = SessionState.subCategoryMap.get(categoryUid);
            if (ListUtil.isNotEmpty(subOptions)) {
                for (SdkCategoryOption subOption : subOptions) {
                    long subCtgUid = subOption.getSdkCategory().getUid();

                    // 所有子类的商品
                    long count = countCategory(subCtgUid);

                    // 所有子子类的商品
                    List<Long> uidS = ProductDao2.getInstance().listChildCategoryUids(subOption.getSdkCategory().getUid());
                    if (ListUtil.isNotEmpty(uidS)) {
                        for (Long uid : uidS) {
                            count += countCategory(uid);
                        }
                    }

                    categoryCounts.put(subCtgUid, (int) count);
                }
            }
        }
    }

    private long countCategory(Long categoryUid) {
        // Every call also stores the count under its uid, cast to int.
        long count = callbacks.getCount(categoryUid);
        categoryCounts.put(categoryUid, (int) count);
        return count;
    }

    public void setSelectedPosition(int position) {
        // Only a real change of selection notifies, which avoids a full recount when the same row
        // is tapped again.
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_collect_ctg, parent, false);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        SdkCategoryOption option = options.get(position);
        // Name and arrow are rebound only when the row now shows a different option object.
        if (holder.boundOption == null || holder.boundOption != option) {
            holder.bind(option);
        }

        if (position == selectedPosition) {
            convertView.setActivated(true);
        } else {
            convertView.setActivated(false);
        }

        // The rows next to the selected one get top and bottom border drawables, so the selection
        // looks framed. With selectedPosition -1, no row gets a border drawable.
        if (position == selectedPosition - 1) {
            // 边框顶部
            holder.rootLl.setBackgroundResource(R.drawable.collect_category_item_top);
        } else if (position == selectedPosition) {
            // 边框左右
            holder.rootLl.setBackgroundResource(R.drawable.collect_category_item_selected);
        } else if (selectedPosition >= 0 && position == selectedPosition + 1) {
            // 边框底部
            holder.rootLl.setBackgroundResource(R.drawable.collect_category_item_bottom);
        } else {
            holder.rootLl.setBackgroundResource(R.drawable.collect_category_item_normal);
        }

        long categoryUid = option.getSdkCategory().getUid();
        // A missing or zero count hides the number; otherwise a known total is appended, e.g.
        // "4/20", or just "4" without one.
        Integer count = categoryCounts.get(categoryUid);
        Logger.debug("categoryUid = " + categoryUid + ", count = " + count);
        if (count == null || count == 0) {
            holder.numTv.setVisibility(View.GONE);
        } else {
            Long max = CategoryCountCache.categoryProductCounts.get(categoryUid);
            holder.numTv.setText(String.valueOf(count) + (max != null ? "/" + max : ""));
            holder.numTv.setVisibility(View.VISIBLE);
        }

        // In selling mode 3 the row for uid -998 is disabled, and in any other case every row is
        // enabled.
        if (SessionState.sellingManager.mode == 3) {
            if (categoryUid == -998L)
                convertView.setEnabled(false);
            else
                convertView.setEnabled(true);
        } else {
            convertView.setEnabled(true);
        }

        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // 刷新计数
        computeCounts();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int i) {
        return options.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        @Bind(R.id.root_ll)
        LinearLayout rootLl;

        @Bind(R.id.has_sub_ctg_iv)
        ImageView hasSubCtgIv;

        @Bind(R.id.name_tv)
        AutofitTextView nameTv;

        @Bind(R.id.num_tv)
        TextView numTv;

        /**
         * Holds the option last bound, so getView can skip rebinding a row that still shows it.
         */
        SdkCategoryOption boundOption;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bind(SdkCategoryOption option) {
            // 名称
            nameTv.setText(option.getSdkCategory().getName());
            // 箭头
            boundOption = option;
            // INVISIBLE rather than GONE keeps the arrow's space, so names stay aligned whether or
            // not a row has sub-categories.
            List<SdkCategoryOption> subOptions = SessionState.subCategoryMap.get(option.getSdkCategory().getUid());
            if (ListUtil.isNotEmpty(subOptions)) {
                hasSubCtgIv.setVisibility(View.VISIBLE);
            } else {
                hasSubCtgIv.setVisibility(View.INVISIBLE);
            }
        }
    }
}
