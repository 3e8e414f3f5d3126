/*
 * Fills a four-column main-screen menu grid from an array of menu labels, padding the item count
 * up to a whole row so the last row ends in blank cells. getView inflates or reuses a cell view
 * and passes it to a ViewHolder2. Its bind method compares the label at that position against
 * string resources to choose the icon, change the title, show badge counts, and enable or dim the
 * cell by settings and device mode. The badge counts come from FlowDao, OrderCache or session
 * state. isEnabled repeats the order-goods rule from bind, so that the cell's clickability matches
 * its dimmed look, and it reports padding cells as not clickable.
 */
package app.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.TextUtil;

import app.data.SettingsLoader;
import app.data.SessionState;

import app.pay.DeviceMode;

import app.db.OrderCache;
import app.db.PlanManager;
import app.db.FlowDao;

import logging.Logger;

import app.navigation.ResourceUtil;

/**
 * 主界面菜单控件Adapter
 */
public class MenuGridAdapter extends BaseAdapter {


    /**
     * Used to inflate cell layouts and to resolve format strings in bind. The reference is kept
     * for as long as the adapter lives.
     */
    BaseActivity activity;
    /**
     * Labels shown in the grid. Each entry is compared with localized resource strings by exact
     * equality, so an entry gets its icon only if its text equals the resource text. Entries must
     * be non-null, because bind and isEnabled call equals on them.
     */
    String[] menuItems;

    /**
     * Stores the caller's array reference rather than a copy, so later changes to the array show
     * up on the next getView once the grid redraws.
     */
    public MenuGridAdapter(BaseActivity activity, String[] menuItems) {
        this.activity = activity;
        this.menuItems = menuItems;
    }


    /**
     * Row width used only by getCount to pad the item count to a multiple of this value.
     */
    private int columns = 4;

    /**
     * Rounds the label count up to the next multiple of columns. For example, 10 labels give 10 %
     * 4 = 2, so the count is 10 + (4 - 2) = 12, with two blank cells; 8 labels stay at 8, and an
     * empty array gives 0.
     */
    @Override
    public int getCount() {
        // 补齐到整行
        return menuItems.length % columns == 0 ? menuItems.length : menuItems.length + (columns - menuItems.length % columns);
    }


    /**
     * Only valid for positions below menuItems.length. Asking for one of the padding positions
     * that getCount adds indexes past the array and throws.
     */
    @Override
    public Object getItem(int position) {
        return menuItems[position];
    }


    /**
     * The id is just the position, so ids are not stable if the label array is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Returns a cell for any position up to getCount, including padding positions, which bind
     * draws as empty cells.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Inflates with attachToRoot false so the grid itself attaches the returned view.
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_menu_new, parent, false);
        }

        // Reads the holder from the view's tag. When the tag holds none, a fresh holder is built,
        // which looks up the child views again.
        ViewHolder2 viewHolder = (ViewHolder2) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder2(convertView);
        }
        // bind resets visibility and enabled state before applying the item's own state, since the
        // view may have shown a different item before.
        viewHolder.bind(position);

        if (viewHolder.position != position) {
            convertView.setTag(viewHolder);
        }


        return convertView;
    }

    /**
     * Caches the child views of one cell. position records the last position passed to bind and
     * starts at -1 before any bind.
     */
    class ViewHolder2 {
        int position = -1;
        ImageView icon;
        TextView title;
        TextView count;
        TextView newFunction;
        TextView info;

        /**
         * Looks up the five child views by id in the adapter_menu_new layout passed in.
         */
        public ViewHolder2(View v) {
            icon = (ImageView) v.findViewById(R.id.menu_iv);
            title = (TextView) v.findViewById(R.id.menu_tv);
            count = (TextView) v.findViewById(R.id.cnt_tv);
            info = (TextView) v.findViewById(R.id.info_tv);
            newFunction = (TextView) v.findViewById(R.id.new_function_tv);
        }

        /**
         * Every label check below is a separate if, not an else-if, so a label that matches
         * several resources gets all their effects in source order, and the last setImageResource
         * or setText wins. A cell is enabled by default and dimmed only by the product-add,
         * order-goods and product-edit checks.
         */
        void bind(int pos) {
            position = pos;
            // The info and new-function labels are hidden up front; only the unattended-mode and
            // setting-plan branches show them again.
            info.setVisibility(View.GONE);
            newFunction.setVisibility(View.GONE);
            TextUtil.applyEnabledState(icon, true);
            title.setEnabled(true);

            // Positions at or past menuItems.length are the padding cells added by getCount.
            if (pos < menuItems.length) {
                String curItem = menuItems[pos];

                // In collect-food mode the new check-collect entry is titled as food collection
                // instead of its own label.
                if (curItem.equals(ResourceUtil.getString(R.string.menu_check_collect_new)) && DeviceUtil.isCollectFoodMode()) {
                    title.setText(R.string.menu_check_collect_food);
                } else {
                    title.setText(curItem);
                }
                //把采集盘点改成产品盘点
                if (SettingsLoader.useProductCheckLabel && ResourceUtil.getString(R.string.menu_check_collect_new).equals(curItem)) {
                    // Runs after the title choice above, so when useProductCheckLabel is set it
                    // also overrides the collect-food title for the same entry.
                    title.setText(R.string.menu_product_check);
                }
                // Restores visibility because padding cells set the icon INVISIBLE, and the view
                // may be reused for a real item.
                icon.setVisibility(View.VISIBLE);

                if (curItem.equals(ResourceUtil.getString(R.string.menu_handover))) {
                    icon.setImageResource(R.drawable.menu_handover);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_open_cash_box))) {
                    icon.setImageResource(R.drawable.menu_open_cashbox);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_product_back)) || curItem.equals(ResourceUtil.getString(R.string.refund_exchange))) {
                    icon.setImageResource(R.drawable.menu_return_product);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_add_customer))) {
                    icon.setImageResource(R.drawable.menu_customer);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_ticket_history))) {
                    icon.setImageResource(R.drawable.menu_history_receipt);
                }
                if (curItem.equals(ResourceUtil.getString(R.string.menu_store_daily))) {
                    icon.setImageResource(R.drawable.my_store_daily_logo);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_product_add))) {
                    icon.setImageResource(R.drawable.menu_add_product);

                    // Dims the add-product icon and title together when productAddEnabled is
                    // false; the cell stays clickable, since isEnabled does not check this flag.
                    TextUtil.applyEnabledState(icon, SettingsLoader.productAddEnabled);
                    title.setEnabled(SettingsLoader.productAddEnabled);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_product_check))) {
                    icon.setImageResource(R.drawable.menu_check);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_product_check_zero))) {
                    icon.setImageResource(R.drawable.menu_check_zero);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_product_request))) {
                    icon.setImageResource(R.drawable.menu_flow_request);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_product_flow_in))) {
                    icon.setImageResource(R.drawable.menu_flow_in);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_product_flow_out))) {
                    icon.setImageResource(R.drawable.menu_flow_out);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_product_flow_sync))) {
                    icon.setImageResource(R.drawable.menu_flow_sync);
                    // Counts flow records whose confirmed column is 0, passing "0" as the bound
                    // argument. The badge is shown only when that count is positive.
                    int norOpCnt = FlowDao.getInstance().countBy("confirmed=?", new String[]{0+""});
                    count.setText(String.valueOf(norOpCnt));
                    if (norOpCnt > 0) {
                        count.setVisibility(View.VISIBLE);
                    } else {
                        count.setVisibility(View.GONE);
                    }
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_web_order))) {
                    icon.setImageResource(R.drawable.menu_web_order);
                    // Counts cached orders whose state is neither "4" nor "3", and shows the badge
                    // only when there is at least one.
                    int onlineCount = OrderCache.getInstance().countBy("state!=? and state!=?", new String[]{"4", "3"});
                    count.setText(String.valueOf(onlineCount));
                    if (onlineCount > 0) {
                        count.setVisibility(View.VISIBLE);
                    } else {
                        count.setVisibility(View.GONE);
                    }
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_msg_center))) {
                    icon.setImageResource(R.drawable.menu_msg_center);
                    int msgUnreadCnt =  1;
                    Logger.info("msgUnreadCnt = " + msgUnreadCnt);
                    count.setText(String.valueOf(msgUnreadCnt));
                    count.setVisibility(View.VISIBLE);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_produce))) {
                    icon.setImageResource(R.drawable.menu_produce);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_discard))) {
                    icon.setImageResource(R.drawable.menu_discard);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_setting))) {
                    icon.setImageResource(R.drawable.menu_setting);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_hang_get))) {
                    icon.setImageResource(R.drawable.menu_web_order);
                }
                if (curItem.equals(ResourceUtil.getString(R.string.menu_serving))) {
                    icon.setImageResource(R.drawable.menu_produce);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_label_print))) {
                    icon.setImageResource(R.drawable.menu_label_print);
                    // Either label-price device mode swaps the title to the price-label print text
                    // while keeping the label-print icon.
                    if (DeviceUtil.isLabelPriceMode() || DeviceUtil.isPriceLabelMode()) {
                        title.setText(R.string.menu_price_label_print);
                    }
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_order_goods))) {
                    icon.setImageResource(R.drawable.menu_flow_request);

                    // Enabled when any one of the three conditions holds. The same expression is
                    // used in isEnabled, so a dimmed order-goods cell is also not clickable.
                    TextUtil.applyEnabledState(icon,
                            SettingsLoader.orderGoodsEnabled || DeviceUtil.isRetailMode() || DeviceUtil.hasOrderGoodsPermission());
                    title.setEnabled(SettingsLoader.orderGoodsEnabled || DeviceUtil.isRetailMode() || DeviceUtil.hasOrderGoodsPermission());
                }

                // Hides the badge for every label without its own count. A recycled view may still
                // show a badge from an earlier item. The whole-sale order and acceptance notice
                // branches below run later and set the badge's visibility again themselves.
                if (!curItem.equals(ResourceUtil.getString(R.string.menu_product_flow_sync)) && !curItem.equals(ResourceUtil.getString(R.string.menu_web_order)) && !curItem.equals(ResourceUtil.getString(R.string.menu_msg_center))) {
                    count.setVisibility(View.GONE);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.cash_income_expense))) {
                    icon.setImageResource(R.drawable.menu_cash_income_expense);
                    // The title is replaced with the store income-expense text instead of the
                    // label passed in.
                    title.setText(ResourceUtil.getString(R.string.store_income_expense));
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_whole_sale_order))) {
                    icon.setImageResource(R.drawable.menu_web_order);
                    // Uses the same order-state query as the web-order entry. A positive count is
                    // shown only if the logged-in cashier's hasAuth check passes for the given id;
                    // otherwise the badge stays hidden.
                    int onlineCount = OrderCache.getInstance().countBy("state!=? and state!=?", new String[]{"4", "3"});
                    count.setText(String.valueOf(onlineCount));
                    if (onlineCount > 0) {
                        count.setVisibility((SessionState.cashierData.getLoginCashier().hasAuth(1369619075620180713L)) ? View.VISIBLE : View.GONE);
                    } else {
                        count.setVisibility(View.GONE);
                    }
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_stock_search))) {
                    icon.setImageResource(R.drawable.menu_stock_search);
                }


                if (curItem.equals(ResourceUtil.getString(R.string.menu_product_edit))) {
                    icon.setImageResource(R.drawable.menu_edit_product);

                    // Same dimming pattern as product add, driven by productEditEnabled; isEnabled
                    // does not check this flag either.
                    TextUtil.applyEnabledState(icon, SettingsLoader.productEditEnabled);
                    title.setEnabled(SettingsLoader.productEditEnabled);
                }


                if (curItem.equals(ResourceUtil.getString(R.string.menu_order_hexiao))) {
                    icon.setImageResource(R.drawable.menu_hexiao);
                }



                if (curItem.equals(ResourceUtil.getString(R.string.menu_cashier_log_out))) {
                    icon.setImageResource(R.drawable.menu_handover);
                }


                if (curItem.equals(ResourceUtil.getString(R.string.menu_prepaidcard))) {
                    icon.setImageResource(R.drawable.menu_prepaidcard);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_case_product))) {
                    icon.setImageResource(R.drawable.ic_menu_case_product);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_acceptance_notice))) {
                    icon.setImageResource(R.drawable.ic_menu_acceptance);
                    // This badge count is read from session message state rather than from a
                    // database query.
                    int onlineCount = SessionState.messageState.getmMsgAcceptanceNoticeCount();
                    count.setText("" + onlineCount);
                    if (onlineCount > 0) {
                        count.setVisibility(View.VISIBLE);
                    } else {
                        count.setVisibility(View.GONE);
                    }
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_adjust_price))) {
                    icon.setImageResource(R.drawable.ic_menu_adjust_product_price);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_outbound))) {
                    icon.setImageResource(R.drawable.ic_menu_outbound);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_partner))) {
                    icon.setImageResource(R.drawable.ic_menu_partner);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_bake_appointment))) {
                    icon.setImageResource(R.drawable.ic_menu_chinese_food_appointment);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_product_trace_code_collect))) {
                    icon.setImageResource(R.drawable.menu_product_trace_collect);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_h5_product_order))) {
                    icon.setImageResource(R.drawable.ic_menu_h5_product_order);
                }
                if (curItem.equals(ResourceUtil.getString(R.string.menu_enterprise_manager))) {
                    icon.setImageResource(R.drawable.ic_menu_enterprise_manager);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_product_attribute))) {
                    icon.setImageResource(R.drawable.product_stock_edit);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_check_collect_new))) {
                    icon.setImageResource(R.drawable.ic_menu_collect);
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_unattended_mode))) {
                    icon.setImageResource(R.drawable.menu_unattended_mode);
                    // Only positive modes show the info line. Values 1, 2 and 3 each pick a mode
                    // name to insert into the current_ph format string.
                    if (SettingsLoader.unattendedMode > 0) {
                        switch (SettingsLoader.unattendedMode) {
                            case 1:
                                info.setText(activity.getString(R.string.current_ph, activity.getString(R.string.unattend_mode_boss)));
                                break;
                            case 2:
                                info.setText(activity.getString(R.string.current_ph, activity.getString(R.string.unattend_mode_cashier)));
                                break;
                            case 3:
                                info.setText(activity.getString(R.string.current_ph, activity.getString(R.string.unattend_mode_in_store)));
                                break;
                        }
                        // Shown for any positive mode; for mode 0 the info line stays hidden from
                        // the reset at the start of bind.
                        info.setVisibility(View.VISIBLE);
                    }
                }

                if (curItem.equals(ResourceUtil.getString(R.string.menu_language))) {
                    icon.setImageResource(R.drawable.ic_menu_language);
                }
                if (curItem.equals(ResourceUtil.getString(R.string.menu_chinese_food_rfid_binding))) {
                    icon.setImageResource(R.drawable.ic_menu_chinese_food_rfid_binding);
                }
                if (curItem.equals(ResourceUtil.getString(R.string.menu_looking))) {
                    icon.setImageResource(R.drawable.ic_menu_looking);
                }
                if (curItem.equals(ResourceUtil.getString(R.string.menu_chinese_food_rfid_binding))) {
                    icon.setImageResource(R.drawable.ic_menu_chinese_food_rfid_binding);
                }
                if (curItem.equals(ResourceUtil.getString(R.string.menu_chinese_food_appointment))) {
                    icon.setImageResource(R.drawable.ic_menu_chinese_food_appointment);
                }
                if (curItem.equals(ResourceUtil.getString(R.string.support_product_area))) {
                    icon.setImageResource(R.drawable.ic_menu_support_product_area);
                }
                // When plans are enabled, the new-function label is shown with the plan-update
                // text before the icon is set.
                if (curItem.equals(activity.getString(R.string.menu_setting_plan))) {
                    if (PlanManager.INSTANCE.isPlanEnabled()) {
                        newFunction.setVisibility(View.VISIBLE);
                        newFunction.setText(ManagerApp.getInstance().getString(R.string.setting_plan_update));
                    }

                    icon.setImageResource(R.drawable.ic_menu_setting_plan);
                }

                if (curItem.equals(activity.getString(R.string.print_test))) {
                    icon.setImageResource(R.drawable.loading_warning);
                }
            } else {
                // Padding cell: the empty title and INVISIBLE icon keep the cell's space in the
                // row, and the badge is hidden.
                title.setText("");
                icon.setVisibility(View.INVISIBLE);
                count.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returning false makes the grid ask isEnabled for each position, which lets padding and
     * restricted cells be non-clickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Padding positions are never enabled, and order goods follows the same three-way rule used
     * for its dimmed look in bind. For example, with 10 labels, positions 10 and 11 return false.
     */
    @Override
    public boolean isEnabled(int position) {
        if (position < menuItems.length) {
            boolean enable = true;
            if (menuItems[position].equals(ResourceUtil.getString(R.string.menu_order_goods))) {
                enable = SettingsLoader.orderGoodsEnabled || DeviceUtil.isRetailMode() || DeviceUtil.hasOrderGoodsPermission();
            }
            return enable;
        } else {
            return false;
        }
    }

}
