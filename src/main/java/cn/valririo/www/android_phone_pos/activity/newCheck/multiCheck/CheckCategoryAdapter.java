/*
 * Binds category options to rows of adapter_collect_ctg. Each row shows the category name, an
 * optional sub-category mark and a badge holding that category's count, looked up in the counts
 * map by category uid. The mark and badge flags are fixed for the whole adapter, and the options
 * list and the map are used exactly as passed in.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.HashMap;
import java.util.List;

/**
 * Categories of a stock-taking source, each with the count of its products counted so far
 * (counts keyed by category uid, as the pop-up computes them).
 */
public class CheckCategoryAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<SdkCategoryOption> options;
    private final HashMap<Long, Integer> counts;
    /**
     * This applies to every row alike; the mark is never set per category.
     */
    private final boolean showSubMark;
    private final boolean showCount;

    public CheckCategoryAdapter(Context context, List<SdkCategoryOption> options, HashMap<Long, Integer> counts,
                                boolean showSubMark, int sourceType, boolean showCount) {
        this.inflater = LayoutInflater.from(context);
        this.options = options;
        this.counts = counts;
        this.showSubMark = showSubMark;
        this.showCount = showCount;
    }

    @Override
    public int getCount() {
        // A null options list counts as empty, so the list shows no rows instead of failing.
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int i) {
        return options.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so an id follows a row's place in the list, not its category.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; a recycled one has every field set again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_collect_ctg, parent, false);
        }
        SdkCategoryOption option = options.get(position);
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(option.getSdkCategory().getName());
        convertView.findViewById(R.id.has_sub_ctg_iv).setVisibility(showSubMark ? View.VISIBLE : View.GONE);

        TextView numTv = convertView.findViewById(R.id.num_tv);
        // A null map and a missing uid both give null. For example, counts {5→3} with an option of
        // uid 7 gives null, so that row shows no badge.
        Integer count = counts == null ? null : counts.get(option.getSdkCategory().getUid());
        // A category with nothing counted (or a source with no counts) shows no badge.
        if (showCount && count != null && count > 0) {
            // A count of 3 shows as "3"; zero and negative counts never reach this line.
            numTv.setText(String.valueOf(count));
            numTv.setVisibility(View.VISIBLE);
        } else {
            // Hiding the badge here also clears one that a recycled row showed for an earlier
            // category.
            numTv.setVisibility(View.GONE);
        }
        return convertView;
    }
}
