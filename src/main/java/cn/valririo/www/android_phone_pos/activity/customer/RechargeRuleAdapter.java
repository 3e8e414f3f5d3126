/*
 * Shows the given charge rules as list rows and keeps at most one of them selected, matched by
 * object identity. toggleSelected and clearSelected change that selection and then refresh every
 * row. getView marks the matching row as selected. Each row shows the amount to pay and then,
 * depending on the gift type, either a cash gift amount or the name of a shopping card rule.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.data.CurrencySymbols;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.NumberUtil;

/** The recharge rules offered to a customer, one selectable at a time: the amount to pay and what it gives. */
public class RechargeRuleAdapter extends BaseAdapter {
    private final List<ChargeRule> chargeRules;
    private final ListView listView;
    private final Context context;
    /**
     * Compared with ==, so an equal but different ChargeRule object does not count as selected.
     * Null means nothing is selected.
     */
    private ChargeRule selected;

    public RechargeRuleAdapter(List<ChargeRule> chargeRules, ListView listView, Context context) {
        this.chargeRules = chargeRules;
        this.listView = listView;
        this.context = context;
    }

    public void clearSelected() {
        selected = null;
        notifyDataSetChanged();
    }

    /** Selects the rule, or unselects it when it was the selected one; true when it is selected now. */
    public boolean toggleSelected(ChargeRule chargeRule) {
        // Example: tapping the selected rule again sets this to null and returns false. Tapping
        // another rule replaces the selection and returns true.
        selected = selected == chargeRule ? null : chargeRule;
        notifyDataSetChanged();
        return selected != null;
    }

    @Override
    public int getCount() {
        return chargeRules.size();
    }

    @Override
    public Object getItem(int position) {
        return chargeRules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recharge_rule, parent, false);
        }
        ChargeRule rule = chargeRules.get(position);
        // Gift type 0 shows the currency symbol plus the formatted gift amount. Any other type
        // shows the shopping card rule's name instead.
        String gift = rule.getGiftType() == 0 ? CurrencySymbols.symbol + NumberUtil.format(rule.getGiftAmount()) : rule.getGiftShoppingCardRuleName();
        ((TextView) convertView.findViewById(R.id.require_tv)).setText(CurrencySymbols.symbol + NumberUtil.format(rule.getRequireAmount()));
        ((TextView) convertView.findViewById(R.id.gift_tv)).setText(gift);
        // Set on every bind because row views are recycled; otherwise a reused view would keep a
        // stale selected state.
        convertView.setSelected(rule == selected);
        return convertView;
    }
}
