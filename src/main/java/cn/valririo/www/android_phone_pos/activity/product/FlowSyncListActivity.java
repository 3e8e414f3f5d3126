/*
 * Shows the locally stored stock flow syncs as a list and keeps them in step with the server. On
 * start, loadSyncList reads the syncs and their per-sync product summaries on a background
 * executor and publishes them on the UI thread. It then asks the server which flows are confirmed
 * so those local rows can be deleted. A popup from the right icon toggles the flow sync setting
 * and can pull history stock flows page by page: it first resolves the users, then onHttpRespond
 * collects pages into stockFlows until a short page, saves them and reloads the list. Responses
 * arrive through the event bus and are matched against request tags this activity registered.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncStockFlow;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkSyncProductQuantity;
import cn.valririo.www.vo.notification.HistoryStockFlowDTO;

import api2.ApiConfig;
import api2.ApiRequest;
import api2.BackgroundExecutor;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.FlowDao;
import app.db.ProductCheckDao;
import logging.Logger;
import app.navigation.ActivityNavigator;
import app.pay.StockFlowApi;
import app.settings.AppSettings;
import stocksync.StockFlowSyncKt;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class FlowSyncListActivity extends BaseActivity {
    @Bind({R.id.left_iv})
    ImageView leftIv;
    @Bind({R.id.order_ls})
    ListView orderLs;
    @Bind({R.id.null_ll})
    LinearLayout nullLl;
    @Bind({R.id.right_iv})
    ImageView rightIv;
    /**
     * Syncs shown by the list and read directly by SyncAdapter. Each load replaces the whole list,
     * while removeConfirmedFlows refills the same list object in place.
     */
    private List<SdkSync> syncs;
    /**
     * Offset for the next history page, equal to the number of flows collected so far; reset to 0
     * when a new history sync is confirmed.
     */
    private int pageOffset = 0;
    /**
     * True only while a server confirmation check started by loadSyncList is pending, so
     * finishLoad leaves the loading indicator up for that check's callback to hide.
     */
    boolean loading = false;
    private SyncAdapter adapter;
    /**
     * Per-sync product count and stock total keyed by sync uid, built off the UI thread and read
     * by the row binder.
     */
    private HashMap<Long, SdkSyncProductQuantity> productQuantities;
    /**
     * Accumulates history stock flows across pages until the last page, then they are saved in one
     * call; cleared before each new history sync.
     */
    private ArrayList<HistoryStockFlowDTO> stockFlows = new ArrayList<>(100);
    /**
     * Users passed along when saving history flows: either the user group response or a
     * one-element array for the session user.
     */
    private SyncUser[] syncUsers;

    /**
     * Requests the user list for user groups; the response comes back through onHttpRespond under
     * the get-stores tag, which then starts history paging.
     */
    private void loadUserGroups() {
        showLoading();
        String userGroupsUrl = ApiConfig.buildUrl("auth/pad/usergroups/users/get/");
        HashMap<String, String> headers = new HashMap<>(ApiConfig.commonHeaders);
        ApiRequest request = new ApiRequest(userGroupsUrl, headers, SyncUser[].class, FlowSyncListActivity.this.tag + "get-stores");
        ManagerApp.getRequestQueue().add(request);
        // Registering the tag lets onHttpRespond accept this response instead of ignoring it.
        addRequestTag(FlowSyncListActivity.this.tag + "get-stores");
    }

    /**
     * Runs on the background thread from loadSyncList and makes one DAO query per sync. For each
     * sync it counts the check rows tied to its uid and sums their updateStock; for example, two
     * rows with 2 and 5 give count 2 and total 7. Order numbers come from the first row only. A
     * sync with no rows gets count 0, total zero and no order numbers.
     */
    private static HashMap<Long, SdkSyncProductQuantity> buildProductQuantities(List<SdkSync> syncs) {
        HashMap<Long, SdkSyncProductQuantity> productQuantities = new HashMap<>(syncs.size());
        for (SdkSync sync : syncs) {
            List<SdkProductCK> productCKS = ProductCheckDao.getInstance().queryAllCks("syncUid=?", new String[]{sync.getUid() + ""});
            BigDecimal totalQuantity = BigDecimal.ZERO;
            for (SdkProductCK productCK : productCKS) {
                totalQuantity = totalQuantity.add(productCK.getUpdateStock());
            }
            SdkSyncProductQuantity sdkSyncProductQuantity = new SdkSyncProductQuantity();
            sdkSyncProductQuantity.setProductQuantity(productCKS.size());
            sdkSyncProductQuantity.setTotalProductQuantity(totalQuantity);
            if (productCKS.isEmpty() == false) {
                sdkSyncProductQuantity.setStockFlowOrderNo(productCKS.get(0).getStockFlowOrderNo());
                sdkSyncProductQuantity.setProductRequestOrderNumber(productCKS.get(0).getProductRequestOrderNumber());
            }
            productQuantities.put(sync.getUid(), sdkSyncProductQuantity);
        }
        return productQuantities;
    }

    /**
     * Builds a one-element user array from the session user, so history flows are saved with the
     * same shape as when user groups supply the users.
     */
    private void fillCurrentUser() {
        syncUsers = new SyncUser[1];
        SyncUser syncUser = new SyncUser();
        syncUser.setId(SessionState.sdkUser.getId());
        syncUser.setAccount(SessionState.sdkUser.getAccount());
        syncUser.setEmail(SessionState.sdkUser.getEmail());
        syncUser.setAddress(SessionState.sdkUser.getAddress());
        syncUser.setTel(SessionState.sdkUser.getTel());
        syncUser.setCompany(SessionState.sdkUser.getCompany());
        syncUser.setIndustry(SessionState.sdkUser.getIndustry());
        syncUser.setSecondIndustry(SessionState.sdkUser.getSecondIndustry());
        syncUsers[0] = syncUser;
    }

    /**
     * Persists the toggle and updates the in-memory flag that the popup reads when it next opens.
     */
    private static void onSyncSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        AppSettings.setEnableFlowSync(isChecked);
        SettingsLoader.flowSyncEnabled = isChecked;
    }

    /**
     * The database queries (the syncs and their product summaries) run on the background executor.
     * The list and its summaries are assigned back on the UI thread.
     */
    private void loadSyncList(final boolean shouldSyncWithServer) {
        showLoading();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            // Runs on the UI thread. When a server check is pending, loading is true here, so the
            // indicator stays up and the check's callback hides it; the flag is reset either way.
            // Views are only touched while isActive.
            private void finishLoad() {
                if (isActive) {
                    setupListView();
                    if (!loading) {
                        hideLoading();
                    }
                }
                loading = false;
            }

            @Override
            public void run() {
                final List<SdkSync> loadedSyncs = FlowDao.getInstance().query(null, null);
                final HashMap<Long, SdkSyncProductQuantity> loadedQuantities = buildProductQuantities(loadedSyncs);
                runOnUiThread(() -> {
                    syncs = loadedSyncs;
                    productQuantities = loadedQuantities;
                    // With shouldSyncWithServer set, the server reports the state of each local
                    // flow. On error a toast shows the message; otherwise confirmed flows are
                    // removed locally. The check is skipped when there are no syncs.
                    if (shouldSyncWithServer && syncs.size() > 0) {
                        StockFlowSyncKt.syncStockFlows(syncs, new Function2<ArrayList<SyncStockFlow>, String, Unit>() {
                            @Override
                            public Unit invoke(ArrayList<SyncStockFlow> stockFlowSync, String errorMessage) {
                                if (errorMessage != null) {
                                    hideLoading();
                                    showToast(errorMessage);
                                } else {
                                    hideLoading();
                                    removeConfirmedFlows(stockFlowSync);
                                }
                                return null;
                            }
                        });
                        // Set after starting the check so that the finishLoad call just below
                        // keeps the indicator showing.
                        loading = true;
                    }
                    finishLoad();
                });
            }
        });
    }

    /**
     * Deletes each local sync whose server record has a confirmed value above 0. It then requeries
     * into the same list object the adapter reads, so a notify is enough to refresh the rows. A
     * null or empty result changes nothing. productQuantities is not rebuilt, so the remaining
     * rows keep their summaries.
     */
    private void removeConfirmedFlows(ArrayList<SyncStockFlow> stockFlowSync) {
        if (stockFlowSync != null && stockFlowSync.size() > 0) {
            for (SyncStockFlow syncStockFlow : stockFlowSync) {
                if (syncStockFlow.getConfirmed() != null && syncStockFlow.getConfirmed() > 0) {
                    FlowDao.getInstance().delete(syncStockFlow.getSyncUid());
                }
            }
            syncs.clear();
            syncs.addAll(FlowDao.getInstance().query(null, null));
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Creates a fresh adapter over syncs on every load and switches between the list and the empty
     * view depending on whether syncs has entries.
     */
    private void setupListView() {
        adapter = new SyncAdapter();
        orderLs.setAdapter(adapter);
        orderLs.setVisibility(View.VISIBLE);
        orderLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                SdkSync sync = syncs.get(position);
                // The JSON field is nulled on the list's own item before navigation, so it also
                // stays cleared in this list.
                sync.setJson(null);
                ActivityNavigator.openFlowSyncDetail(FlowSyncListActivity.this, sync);
            }
        });
        if (syncs.size() < 1) {
            nullLl.setVisibility(View.VISIBLE);
            orderLs.setVisibility(View.GONE);
        } else {
            nullLl.setVisibility(View.GONE);
            orderLs.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean initData() {
        // The first load also checks confirmations with the server.
        loadSyncList(true);
        return super.initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 106 reloads the list, without a server check.
        // The reload is posted through the app handler rather than run inside this callback.
        if (requestCode == 106 && resultCode == Activity.RESULT_OK) {
            ManagerApp.getInstance().getHandler().post(() -> reloadSyncList());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_sync);
        ButterKnife.bind(this);
        // initData is called directly here, after binding, because the load ends in setupListView,
        // which uses the bound views.
        initData();
    }

    @Subscribe
    public void onHttpRespond(final ApiRespondData respond) {
        String tag = respond.getTag();
        if (requestTags.contains(tag) == false) {
            return;
        }
        // A failure hides the indicator and shows a network warning when there is a Volley error,
        // otherwise the server's error text; paging stops there.
        if (!respond.isSuccess()) {
            hideLoading();
            if (respond.getVolleyError() != null) {
                showToastRes(R.string.net_error_warning);
            } else {
                showToast(respond.getAllErrorMessage());
            }
            return;
        }
        if (tag.equals(FlowSyncListActivity.this.tag + "queryHistoryStockFlow")) {
            // Page handling runs on the background executor, and the UI work in the final steps is
            // posted back with runOnUiThread.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                private void hideLoadingIfOpen() {
                    if (!isFinishing()) {
                        hideLoading();
                    }
                }

                @Override
                public void run() {
                    HistoryStockFlowDTO[] historyFlows = (HistoryStockFlowDTO[]) respond.getResult();
                    // For example, a first page of 30 sets pageOffset to 30 and requests the next
                    // page. A second page of 12 is short, so all 42 flows are saved and the list
                    // reloads without a server check.
                    if (historyFlows != null && historyFlows.length > 0) {
                        stockFlows.addAll(Arrays.asList(historyFlows));
                        // A page with fewer than 30 entries is the last one
                        if (historyFlows.length < 30) {
                            showToastRes(R.string.sync_success);
                            if (ListUtil.isNotEmpty(stockFlows)) {
                                StockFlowApi.saveHistoryStockFlows(stockFlows, syncUsers);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing()) {
                                            hideLoading();
                                            // Reloads from the database only; the isFinishing
                                            // check avoids touching an activity that is closing.
                                            loadSyncList(false);
                                        }
                                    }
                                });
                            }
                        } else {
                            // The queryHistoryStockFlow tag is already registered from the first
                            // request, so follow-up pages are accepted without adding it again.
                            pageOffset = stockFlows.size();
                            StockFlowApi.queryHistoryStockFlow(pageOffset, FlowSyncListActivity.this.tag + "queryHistoryStockFlow");
                        }
                    } else if (ListUtil.isNotEmpty(stockFlows)) {
                        // An empty or null page after earlier pages ends paging with what was collected.
                        showToastRes(R.string.sync_success);
                        StockFlowApi.saveHistoryStockFlows(stockFlows, syncUsers);
                        runOnUiThread(() -> {
                            if (!isFinishing()) {
                                hideLoading();
                                loadSyncList(false);
                            }
                        });
                    } else {
                        // An empty or null first page only hides the loading indicator.
                        runOnUiThread(() -> hideLoadingIfOpen());
                    }
                }
            });
        } else if (tag.equals(FlowSyncListActivity.this.tag + "get-stores")) {
            // Stores the users, then starts history paging from pageOffset, which the confirm
            // handler reset to 0. The indicator is hidden and shown again across the switch.
            hideLoading();
            syncUsers = (SyncUser[]) respond.getResult();
            showLoading();
            StockFlowApi.queryHistoryStockFlow(pageOffset, FlowSyncListActivity.this.tag + "queryHistoryStockFlow");
            addRequestTag(FlowSyncListActivity.this.tag + "queryHistoryStockFlow");
        }
    }

    /**
     * Opens a settings popup under the right icon with the flow sync toggle and a button for
     * pulling history flows. The window is dimmed to 0.7 alpha while the popup is open.
     */
    @OnClick({R.id.right_iv})
    public void onclick(View v) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = layoutInflater.inflate(R.layout.layout_flow_sync_setting, (ViewGroup) getWindow().getDecorView(), false);
        CheckBox checkBox = (CheckBox) popView.findViewById(R.id.enable_flow_sync_cb);
        Button syncbtn = (Button) popView.findViewById(R.id.flow_sync_btn);
        // The toggle starts from the in-memory flag, which onSyncSwitchChanged keeps matching the
        // stored setting.
        checkBox.setChecked(SettingsLoader.flowSyncEnabled);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSyncSwitchChanged(buttonView, isChecked));
        syncbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialogFragment dialogFragment;
                dialogFragment = WarningDialogFragment.newWithMessage(getString(R.string.sync_flow_order_to_local));
                dialogFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                        // Confirming restarts history paging from scratch, with offset 0 and an
                        // empty accumulator. With user groups on, paging waits for the user list;
                        // otherwise the session user is used and page 0 is requested at once.
                        FlowSyncListActivity.this.pageOffset = 0;
                        stockFlows.clear();
                        if (SettingsLoader.userGroupEnabled) {
                            loadUserGroups();
                        } else {
                            fillCurrentUser();
                            showLoading();
                            StockFlowApi.queryHistoryStockFlow(pageOffset, FlowSyncListActivity.this.tag + "queryHistoryStockFlow");
                            addRequestTag(FlowSyncListActivity.this.tag + "queryHistoryStockFlow");
                        }

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onClose() {

                    }
                });
                dialogFragment.show(hostActivity);
            }
        });
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setElevation(10);
        // Shown as a drop-down from the right icon, shifted left and up by the given offsets.
        popupWindow.showAsDropDown(rightIv, -10, -25);
        setWindowAlpha(0.7f);
        // Restores full window alpha when the popup closes, undoing the dim set above.
        popupWindow.setOnDismissListener(() -> FlowSyncListActivity.this.onPopupDismissed());
    }

    /**
     * Reloads from the database only, without a server check; used after a successful result from
     * another screen.
     */
    private void reloadSyncList() {
        loadSyncList(false);
    }

    private void onPopupDismissed() {
        setWindowAlpha(1.0f);
    }

    /**
     * Reads syncs and productQuantities straight from the activity, so both must be assigned
     * before the adapter is set. Item ids are simply positions.
     */
    class SyncAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return syncs.size();
        }

        @Override
        public Object getItem(int position) {
            return syncs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_flow_sync, null);
            }

            // A recycled row carries its holder in the view tag, and a new row gets a fresh
            // holder.
            ViewHolder2 holder2 = (ViewHolder2) convertView.getTag();

            if (holder2 == null) {
                holder2 = new ViewHolder2(convertView);
            }
            SdkSync sync = syncs.get(position);
            // Text fields are rebound only when the row shows a different sync than last time,
            // compared with equals. The status part below is refreshed on every call.
            if (holder2.boundSync == null || !holder2.boundSync.equals(sync)) {
                holder2.bind(sync);
                convertView.setTag(holder2);
            }
            // The status text is cleared first so a recycled row does not keep an old label.
            // Confirmed 1 shows the ok text in gray and 2 shows the refused text in red; any other
            // value stays blank.
            holder2.stateTv.setText("");
            if (sync.getHasSent() == 1) {
                if (sync.getConfirmed() == 1) {
                    holder2.stateTv.setText(getResources().getString(R.string.product_flow_state_ok));
                    holder2.stateTv.setTextColor(Color.parseColor("#999999"));
                } else if (sync.getConfirmed() == 2) {
                    holder2.stateTv.setText(getResources().getString(R.string.product_flow_state_refuce));
                    holder2.stateTv.setTextColor(Color.parseColor("#ff5556"));
                }

                // Only sent syncs get an icon: types 12 and 35 use the inbound icon and every
                // other type uses the outbound one. Unsent rows have the icon removed.
                switch (sync.getSyncTypeNumber()) {
                    case 12:
                    case 35:
                        holder2.stateIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_in_gray_icon));
                        break;
                    default:
                        holder2.stateIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_out_gray_icon));
                        break;
                }
            } else {
                holder2.stateIv.setBackgroundDrawable(null);
            }
            return convertView;
        }

        /**
         * Holds a row's views and remembers which sync they currently show, so getView can skip
         * rebinding.
         */
        class ViewHolder2 {
            TextView stateText;
            TextView ordernumTv;
            TextView orderGoodsTv;
            LinearLayout llOrderGoods;
            TextView nameTv;
            TextView dataTv;
            TextView stateTv;
            ImageView stateIv;
            SdkSync boundSync;

            ViewHolder2(View convertView) {
                llOrderGoods = (LinearLayout) convertView.findViewById(R.id.ll_order_goods);
                orderGoodsTv = (TextView) convertView.findViewById(R.id.order_goods_tv);
                stateText = (TextView) convertView.findViewById(R.id.state_text);
                ordernumTv = (TextView) convertView.findViewById(R.id.ordernum_tv);
                nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                dataTv = (TextView) convertView.findViewById(R.id.data_tv);
                stateTv = (TextView) convertView.findViewById(R.id.state_tv);
                stateIv = (ImageView) convertView.findViewById(R.id.state_iv);
            }

            void bind(SdkSync sync) {

                String fromuCompany = sync.getFromSdkUser().getCompany();
                String toCompany = sync.getToSdkUser().getCompany();
                String datetime = sync.getDatetime();
                Logger.debug("datetime..." + datetime);
                Logger.debug("datetime..11111." + DateUtil2.relativeDateLabel(datetime));
                // The summary line joins the date with the product count and the formatted stock
                // total. Without a summary for this uid, the order goods row is hidden and the
                // other text fields keep whatever they held before.
                SdkSyncProductQuantity productQuantity = productQuantities.get(sync.getUid());
                if (productQuantity != null) {
                    String total = "共" + productQuantity.getProductQuantity() + "款" + " " + NumberUtil2.format(productQuantity.getTotalProductQuantity()) + "件";
                    dataTv.setText(datetime + " " + total);
                    ordernumTv.setText(productQuantity.getStockFlowOrderNo());
                    orderGoodsTv.setText(productQuantity.getProductRequestOrderNumber());
                    // The order goods row appears only when the summary has a request order
                    // number.
                    llOrderGoods.setVisibility(productQuantity.getProductRequestOrderNumber() != null ? View.VISIBLE : View.GONE);
                } else {
                    llOrderGoods.setVisibility(View.GONE);
                }

                // Types 12 and 35 are labelled inbound on a green badge and name the source
                // company, falling back to the own-shop text when it is empty. All other types are
                // outbound on a yellow badge and name the target company.
                switch (sync.getSyncTypeNumber()) {
                    case 12:
                    case 35:
                        stateText.setText(getString(R.string.product_flow_in));
                        stateText.setBackgroundResource(R.drawable.green_bg_radius2);
                        if (TextUtils.isEmpty(fromuCompany)) {
                            fromuCompany = getString(R.string.product_flow_our_shop);
                        }
                        nameTv.setText(getString(R.string.flow_from) + " " + fromuCompany);
                        break;
                    default:
                        stateText.setText(getString(R.string.product_flow_out));
                        stateText.setBackgroundResource(R.drawable.yellow_bg_radius2);
                        nameTv.setText(getString(R.string.flow_send_to) + " " + toCompany);
                        break;
                }
                // Recorded last so the equality check in getView reflects a completed bind.
                this.boundSync = sync;
            }
        }
    }
}
