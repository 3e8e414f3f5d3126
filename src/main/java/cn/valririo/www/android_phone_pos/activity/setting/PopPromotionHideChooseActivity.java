/*
 * Lets the user mark promotion combo groups as hidden, keeping their rule uids in a
 * comma-separated preference string. onCreate reads the session's promotion groups. If there are
 * any, it loads the stored uids into hasArray and lists the groups, and tapping a row adds or
 * removes that row's uid. If there are none, it shows only the empty-promotion message. onDestroy
 * joins hasArray back into the preference string.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.PreferenceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import app.data.SessionState;

public class PopPromotionHideChooseActivity extends BaseSettingActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.item_ls)
    ListView itemLs;
    @Bind(R.id.promotion_null_tv)
    TextView promotionNullTv;
    @Bind(R.id.notice_tv)
    TextView noticeTv;

    /**
     * The session's group list itself, not a copy; adapter positions and getRuleUid index into it.
     */
    private List<SdkPromotionComboGroup> groups;
    private String[] sourceArray;
    /**
     * Uids of hidden groups as strings, in the order they were loaded or added, which is the order
     * they are saved in.
     */
    private List<String> hasArray;
    private ValueAdapter valueAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_promotion_hide_choose);
        ButterKnife.bind(this);

        titleTv.setText(getString(R.string.promotion_show_hide));

        if (SessionState.sellingManager.promotionComboGroups != null && SessionState.sellingManager.promotionComboGroups.size() > 0) {

            hasArray = new ArrayList<>(SessionState.sellingManager.promotionComboGroups.size());
            groups = SessionState.sellingManager.promotionComboGroups;
            // Stored as uids each followed by a comma, e.g. "12,34,"; split drops the trailing
            // empty piece, giving ["12", "34"].
            String sourceStr = PreferenceUtil.getString(this, PreferenceUtil.HIDDEN_PROMOTION_IDS_KEY);
            if (!StringUtil.isEmpty(sourceStr)) {
                sourceArray = sourceStr.split(",");
                for (int i = 0; i < sourceArray.length; i++) {
                    hasArray.add(sourceArray[i]);
                }
            }

            valueAdapter = new ValueAdapter();
            itemLs.setAdapter(valueAdapter);
            itemLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping toggles membership: a uid already present is removed, otherwise it
                    // is appended, and the list is redrawn to update the check marks.
                    if (hasArray.contains(getRuleUid(position))) {
                        hasArray.remove(getRuleUid(position));
                    } else {
                        hasArray.add(getRuleUid(position));
                    }
                    valueAdapter.notifyDataSetChanged();
                }
            });
        } else {
            // hasArray stays null on this path, so onDestroy stores an empty string.
            itemLs.setVisibility(View.GONE);
            noticeTv.setVisibility(View.GONE);
            promotionNullTv.setVisibility(View.VISIBLE);
        }
    }

    private String getRuleUid(int position) {
        // Appending "" turns the uid into its string form so it compares equal to the strings read
        // from preferences.
        return groups.get(position).getSdkPromotionRule().getUid() + "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // E.g. hasArray ["12", "34"] becomes "12,34,", the form the split in onCreate reads back;
        // a null or empty hasArray stores "".
        String result = "";
        if (hasArray != null) {
            for (int i = 0; i < hasArray.size(); i++) {
                result += hasArray.get(i) + ",";
            }
        }
        PreferenceUtil.putString(this, PreferenceUtil.HIDDEN_PROMOTION_IDS_KEY, result);
    }

    /**
     * One row per promotion group, with a check mark shown for groups whose rule uid is in
     * hasArray.
     */
    class ValueAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_single_radio, null);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
            }
            // The name is rewritten only when the holder last showed another position; the check
            // mark below is refreshed on every call because taps change hasArray without changing
            // the position.
            if (viewHolder.position != position) {
                viewHolder.bind(position);
            }

            if (hasArray.contains(getRuleUid(position))) {
                viewHolder.checkIv.setActivated(true);
                viewHolder.checkIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIv.setActivated(false);
                viewHolder.checkIv.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.check_iv)
            ImageView checkIv;
            @Bind(R.id.root_ll)
            LinearLayout rootLl;

            /**
             * -1 matches no real position, so a fresh holder always gets its name set on first
             * use.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bind(int position) {
                nameTv.setText(groups.get(position).getComboName());
                this.position = position;
            }
        }
    }

}
