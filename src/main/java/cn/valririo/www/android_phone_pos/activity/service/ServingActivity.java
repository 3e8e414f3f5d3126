/*
 * Shows the kitchen items waiting to be served, lets the user toggle a selection, and sends the
 * selected items as one serving job. The list is the shared static GeTuiPushService.servingItems,
 * read directly by the adapter, and a NotifyEvent refreshes the screen. Confirming opens a loading
 * dialog and enqueues a HangServing. A type-3 HangEvent posts a LoadingEvent carrying the dialog's
 * tag. A LoadingEvent with callback code 1 removes the selected items from the shared list and
 * finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.service;

import logging.Logger;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.HangServing;
import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.mo.SocketHangServing;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.NotifyEvent;
import cn.valririo.www.service.push.GeTuiPushService;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import com.squareup.otto.Subscribe;

import app.service.HangJobQueue;

import app.navigation.ResourceUtil;

public class ServingActivity extends BaseActivity {
    private ServingAdapter adapter;
    /**
     * Selected items are matched by equals and mirrored in each row's activated state.
     */
    private List<SdkKitchenProductItem> selectedItems;
    /**
     * The loading dialog is created with this tag, and the same tag is set on the LoadingEvent
     * posted for a type-3 HangEvent.
     */
    private String tag = "serveProduct";
    private LoadingDialog loadingDialog;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.ok_btn)
    TextView okBtn;

    @OnClick(R.id.ok_btn)
    public void onClick() {
        // An empty selection only shows a toast, and nothing is sent.
        if (ListUtil.isNotEmpty(selectedItems)) {
            // A new dialog is created only when none exists or the current one is being removed.
            // Repeat taps reuse the visible dialog, but each tap still enqueues another job.
            if (loadingDialog == null || loadingDialog.isRemoving()) {
                loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.hang_product_serving));
                loadingDialog.show(this);
            }
            sendServing(selectedItems);
        } else {
            showToastRes(R.string.select_product_first);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serving);
        ButterKnife.bind(this);
        initTitleBar();

        titleTv.setText(R.string.serving_ntf);
        selectedItems = new ArrayList<>(8);
        adapter = new ServingAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shared list directly. Tapping a selected row deselects
                // it, and the refresh redraws its activated state.
                SdkKitchenProductItem sdkKitchenProductItem = GeTuiPushService.servingItems.get(position);
                if (selectedItems.contains(sdkKitchenProductItem)) {
                    selectedItems.remove(sdkKitchenProductItem);
                } else {
                    selectedItems.add(sdkKitchenProductItem);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Count and items are read live from the shared serving list, and item ids are plain
     * positions.
     */
    class ServingAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ServingAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return GeTuiPushService.servingItems.size();
        }

        @Override
        public Object getItem(int position) {
            return GeTuiPushService.servingItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_serving, parent, false);
            }

            // The holder is kept in the view's tag, so a recycled view skips the ButterKnife
            // binding.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(view);
            }

            SdkKitchenProductItem item = GeTuiPushService.servingItems.get(position);
            // Texts are rebound only when the recycled holder shows a different item by equals.
            if (viewHolder.item == null || !viewHolder.item.equals(item)) {
                viewHolder.bindItem(item);
            }

            // Set on every call, because a recycled view may still carry the previous row's
            // activated state.
            if (selectedItems.contains(item)) {
                view.setActivated(true);
            } else {
                view.setActivated(false);
            }

            view.setTag(viewHolder);
            return view;
        }

        class ViewHolder {
            @Bind(R.id.table_tv)
            TextView tableTv;
            @Bind(R.id.product_tv)
            TextView productTv;
            @Bind(R.id.time_tv)
            TextView timeTv;

            SdkKitchenProductItem item;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindItem(SdkKitchenProductItem item) {
                // The text holds the quantity, the unit character and the name. The comma appended
                // after the name is always removed again, because the builder is never empty at
                // that check.
                StringBuilder productSB = new StringBuilder(32);
                productSB.append(NumberUtil2.formatQty(item.getQty()));
                productSB.append("份");
                productSB.append(item.getName());
                productSB.append(',');
                if (productSB.length() > 0) {
                    productSB.deleteCharAt(productSB.length() - 1);
                }

                String time = item.getCookFinishTime();
                String shortTime = time;
                if (!StringUtil.isNullOrEmpty(time) && time.length() > 10) {
                    // drop the date part, keep hours and minutes
                    shortTime = time.substring(10, 16);
                }

                tableTv.setText(item.getNumberName());
                productTv.setText(productSB.toString());
                timeTv.setText(shortTime);

                this.item = item;
            }
        }
    }

    /**
     * Builds one SocketHangServing per selected item with its order uid, item uid, flag 1 and the
     * current time. All of them go into a single HangServing job on HangJobQueue.
     */
    private void sendServing(List<SdkKitchenProductItem> items) {
        SocketHangServing socketHangServing;
        Logger.debug("SocketHangServing.FLAG_SERVED");
        List<SocketHangServing> socketHangServingNodes = new ArrayList<>(items.size());

        for (SdkKitchenProductItem item : items) {
            socketHangServing = new SocketHangServing();
            socketHangServing.setHangOrderUid(item.getOrderUid());
            socketHangServing.setHangOrderItemUid(item.getUid());
            socketHangServing.setFlag(1);
            socketHangServing.setServingTime(DateUtil2.nowDateTimeSeconds());

            socketHangServingNodes.add(socketHangServing);
        }

        HangServing hangServing = new HangServing();
        hangServing.setSocketHangServings(socketHangServingNodes);

        HangJobQueue.enqueue(hangServing);
    }

    @Subscribe
    public void onHangEvent(HangEvent event) {
        switch (event.getType()) {
            case 3:
                // Posting is moved onto the UI thread before the LoadingEvent goes on the bus.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(ResourceUtil.getString(R.string.kitchenServed));
                        BusProvider.getInstance().post(loadingEvent);
                    }
                });
                break;
            default:
                break;
        }

    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        switch (loadingEvent.getCallBackCode()) {
            case 1:
                // The sent items leave the shared list before finishing, so they are gone the next
                // time the screen opens. RESULT_OK reports success to the caller.
                GeTuiPushService.servingItems.removeAll(selectedItems);
                loadingDialog.dismissAllowingStateLoss();
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getType()) {
            case 0:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Type 0 shows a toast and refreshes the adapter on the UI thread, because
                        // the adapter reads the shared list directly.
                        showToastRes(R.string.new_serving_ntf);
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            default:
                break;
        }
    }
}
