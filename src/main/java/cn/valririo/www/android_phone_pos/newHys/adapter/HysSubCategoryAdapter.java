/*
 * Shows each sub-category option as one centred black TextView holding the name of the option's
 * SdkCategory. Rows are recycled through convertView, so a new row gets its look once and every
 * bind only swaps the text. getItem and getItemId both index the same list the caller passed in.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkCategoryOption;

/** The sub-categories of a kiosk category, one name a row, in the popup beside it. */
public class HysSubCategoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<SdkCategoryOption> options;

    public HysSubCategoryAdapter(Context context, List<SdkCategoryOption> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        // The list must not be null, since size() is called on it directly.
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
        // The cast holds only while every recycled view is a TextView this adapter made; another
        // view type would throw ClassCastException.
        TextView nameTv = (TextView) convertView;
        // Only new views get gravity and colour; a recycled view keeps them from its first setup.
        if (nameTv == null) {
            nameTv = new TextView(context);
            nameTv.setGravity(Gravity.CENTER);
            nameTv.setTextColor(context.getResources().getColor(R.color.hys_black));
        }
        nameTv.setText(options.get(position).getSdkCategory().getName());
        return nameTv;
    }
}
