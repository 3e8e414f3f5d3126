/*
 * Gives a ListView one text row per tag, showing the tag's name, and marks the selected row as
 * activated. setSelectedPosition stores the position and redraws the list. The starting value, -1,
 * matches no row.
 */
package app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.valririo.www.vo.SdkProductTag;

/**
 * The tags of a tag stock-taking, one row each; the selected one shows activated.
 */
public class CheckTagAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<SdkProductTag> tags;
    private int selectedPosition = -1;

    public CheckTagAdapter(Context context, List<SdkProductTag> tags) {
        this.inflater = LayoutInflater.from(context);
        this.tags = tags;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The tag's uid serves as the row id.
        return tags.get(position).getUid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when the list passes one back. The text and the activated state are set
        // on every call, so a recycled row keeps nothing from the tag it showed before.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(tags.get(position).getName());
        convertView.setActivated(position == selectedPosition);
        return convertView;
    }
}
