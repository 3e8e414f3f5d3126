/*
 * Shows the main settings menu and opens a sub-screen for each tapped row. onCreate picks one of
 * four menu string arrays from static app state, checked in this order: fiscal mode 4, the
 * artTraining and faceDoor app names, wholesale devices, then the OEM flag or the default. It
 * installs a click listener whose switch indexes must line up with the order of that array.
 * SettingAdapter renders the same menuItems array and adds a mode label to the function row.
 * Leaving through the title's left button or the back key goes through exit, which reloads account
 * and configuration on a background thread and finishes with RESULT_OK only after that work
 * reports success.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;

import app.callback.PayListener;

import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;

import app.settings.AppSettings;
import app.settings.PreferenceStore;

import app.data.SettingsLoader;
import app.data.SessionState;

import logging.Logger;

import feature.FeatureFlags;

import app.db.AppDatabase;


import me.grantland.widget.AutofitTextView;

public class SettingActivity extends BaseSettingActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.menu_ls)
    ListView menuLs;

    /**
     * Set by the first exit call, so later back presses or title clicks are ignored while the
     * reload runs.
     */
    private boolean exiting = false;
    /**
     * Filled once in onCreate, before the adapter is created. The adapter's count, each row's
     * label and the click positions all follow this array's order.
     */
    private String[] menuItems;
    /**
     * Kept so onActivityResult can redraw the rows after a sub-screen returns.
     */
    private SettingAdapter adapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("requestCode = " + requestCode + ", resultCode = " + resultCode);

        // Result code 1 from this request is forwarded to this screen's own caller, and this
        // screen then closes as well.
        if (requestCode == 72) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        } else if (requestCode == 1053) {
            // Value 1 is Activity.RESULT_FIRST_USER. Here it is forwarded together with a
            // "closeApp" flag for the caller.
            if (resultCode == 1) {
                Intent intent = new Intent();
                intent.putExtra("closeApp", true);
                setResult(1, intent);
                finish();
            } else {
                // 如果保持不变返回，刷新该页面item上的显示信息
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_new);
        ButterKnife.bind(this);
        titleTv.setText(R.string.menu_setting);

        // The branches are tested in order, so fiscal mode 4 wins over the app name and wholesale
        // checks. A wholesale device in mode 4 still gets hys_setting_menu and its ten-case
        // switch.
        if (SettingsLoader.fiscalMode == 4) {
            menuItems = getResources().getStringArray(R.array.hys_setting_menu);
            menuLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 防止快速点击
                    if (ClickUtil.isFastClick()) {
                        // A tap rejected by ClickUtil.isFastClick is simply ignored, not queued or
                        // retried.
                        return;
                    }

                    // Cases must follow the order of hys_setting_menu. A position with no case,
                    // such as one beyond 9, does nothing.
                    switch (position) {
                        // 通用设置
                        case 0:
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            // The system settings screen is started in a new task rather than on
                            // top of this app's task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            break;

                        // 功能设置
                        case 1:
                            ActivityNavigator.openFun(SettingActivity.this);
                            break;

                        // 小票打印
                        case 2:
                            ActivityNavigator.openReceiptPrinter(SettingActivity.this);
                            break;

                        // 后厨打印
                        case 3:
                            // In fiscal mode 1 this entry opens nothing, and the adapter also
                            // disables the row at index 3 in that mode.
                            if (SettingsLoader.fiscalMode != 1) {
                                ActivityNavigator.openKitchenPrinter(SettingActivity.this);
                            }
                            break;

                        // 标签打印
                        case 4:
                            ActivityNavigator.startLabelPrinter(SettingActivity.this, false);
                            break;

                        // 外设管理
                        case 5:
                            ActivityNavigator.openDevices(SettingActivity.this);
                            break;

                        // 钱箱和秤
                        case 6:
                            ActivityNavigator.openScaleSetting(SettingActivity.this);
                            break;

                        // 广告机
                        case 7:
                            ActivityNavigator.openAd(SettingActivity.this);
                            break;

                        // 账户设置
                        case 8:
                            ActivityNavigator.openAccount(SettingActivity.this);
                            break;

                        // 关于
                        case 9:
                            ActivityNavigator.openAbout(SettingActivity.this);
                            break;
                    }
                }
            });
        } else if ("artTraining".equals(SettingsLoader.appName) || "faceDoor".equals(SettingsLoader.appName)) {
            // This menu handles only three positions: account, receipt printer and about, in that
            // order.
            menuItems = getResources().getStringArray(R.array.art_setting_menu);
            menuLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 防止快速点击
                    if (ClickUtil.isFastClick()) {
                        return;
                    }


                    switch (position) {
                        case 0:
                            ActivityNavigator.openAccount(SettingActivity.this);
                            break;

                        case 1:
                            ActivityNavigator.openReceiptPrinter(SettingActivity.this);
                            break;

                        case 2:
                            ActivityNavigator.openAbout(SettingActivity.this);
                            break;

                    }

                }
            });
        } else if (DeviceUtil.isWholesale()) {

            // The wholesale switch has no kitchen printer, table printer, order or advertising
            // cases, so its indices sit lower than in the default menu. For example, label
            // printing is 3 here and 4 there.
            menuItems = getResources().getStringArray(R.array.wholesale_setting_menu);
            menuLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 防止快速点击
                    if (ClickUtil.isFastClick()) {
                        return;
                    }

                    switch (position) {
                        // 通用设置
                        case 0:
                            ActivityNavigator.openGeneral(SettingActivity.this);
                            break;

                        // 功能设置
                        case 1:
                            ActivityNavigator.openFun(SettingActivity.this);
                            break;

                        // 小票打印
                        case 2:
                            ActivityNavigator.openReceiptPrinter(SettingActivity.this);
                            break;

                        // 标签打印
                        case 3:
                            ActivityNavigator.startLabelPrinter(SettingActivity.this, false);
                            break;

                        // 外设管理
                        case 4:
                            ActivityNavigator.openDevices(SettingActivity.this);
                            break;

                        // 钱箱和秤
                        case 5:
                            ActivityNavigator.openScaleSetting(SettingActivity.this);
                            break;

                        // 账户设置
                        case 6:
                            ActivityNavigator.openAccount(SettingActivity.this);
                            break;

                        // 关于
                        case 7:
                            ActivityNavigator.openAbout(SettingActivity.this);
                            break;
                    }

                }
            });

        } else {
            // Both arrays share the twelve-case listener below, so each index in the OEM array
            // opens the same screen as in setting_menu.
            if (FeatureFlags.oemBuild) {
                menuItems = getResources().getStringArray(R.array.oem_setting_menu);
            } else {
                menuItems = getResources().getStringArray(R.array.setting_menu);
            }
            menuLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 防止快速点击
                    if (ClickUtil.isFastClick()) {
                        return;
                    }

                    switch (position) {
                        // 通用设置
                        case 0:
                            ActivityNavigator.openGeneral(SettingActivity.this);
                            break;

                        // 功能设置
                        case 1:
                            ActivityNavigator.openFun(SettingActivity.this);
                            break;

                        // 小票打印
                        case 2:
                            ActivityNavigator.openReceiptPrinter(SettingActivity.this);
                            break;

                        // 后厨打印机
                        case 3:
                            // As in the hys menu, index 3 opens nothing in fiscal mode 1.
                            if (SettingsLoader.fiscalMode != 1) {
                                ActivityNavigator.openKitchenPrinter(SettingActivity.this);
                            }
                            break;

                        // 标签打印机
                        case 4:
                            ActivityNavigator.startLabelPrinter(SettingActivity.this, false);
                            break;

                        // 台位打印机
                        case 5:
                            ActivityNavigator.openTableReceiptPrinter(SettingActivity.this);
                            break;

                        // 点餐设置
                        case 6:
                            ActivityNavigator.openOrderSetting(SettingActivity.this);
                            break;

                        // 外设管理
                        case 7:
                            ActivityNavigator.openDevices(SettingActivity.this);
                            break;

                        // 钱箱和秤
                        case 8:
                            ActivityNavigator.openScaleSetting(SettingActivity.this);
                            break;

                        // 广告机
                        case 9:
                            ActivityNavigator.openAd(SettingActivity.this);
                            break;

                        // 账户设置
                        case 10:
                            ActivityNavigator.openAccount(SettingActivity.this);
                            break;

                        // 关于
                        case 11:
                            ActivityNavigator.openAbout(SettingActivity.this);
                            break;
                    }
                }
            });
        }

        // Created only after menuItems is set, because getCount reads its length.
        adapter = new SettingAdapter();
        menuLs.setAdapter(adapter);
    }

    /**
     * The title's left button and the back key share exit, so both wait for the reload before
     * closing.
     */
    @Override
    public void onTitleLeftClick(View v) {
        exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Returning true consumes the back key, so the default handler does not finish the
            // screen before the reload completes.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // 防止重复处理返回
        if (exiting) {
            return;
        }

        // Set before the background work starts, so a second tap during the reload returns early
        // at the check above.
        exiting = true;
        showProgress();
        // success is called on the worker thread, so the callback switches to the UI thread before
        // touching the progress view and finishing.
        loadThenNotify(new PayListener() {
            @Override
            public void success() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // RESULT_OK is only set through success, after the reload has run.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void error(String msg) {

            }
        });
    }

    /**
     * Runs the reload on a new thread and calls success on that thread whether or not an account
     * was found. Callers must switch threads before touching views.
     */
    public static void loadThenNotify(final PayListener reqChkListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Initialised with the application instance at the start of every reload, ahead of
                // the account load.
                PreferenceStore.init(ManagerApp.getInstance());

                // The loaded account is stored in SessionState.account even when it is null. Only
                // a non-null account triggers the configuration reload below.
                if ((SessionState.account = AppSettings.loadAccount()) != null) {
                    ManagerApp.setStatus(1);

                    // Device type 1 and 3 decimal places overwrite any earlier values before
                    // reloadConfig and the database initialisation run.
                    SettingsLoader.deviceType = 1;
                    SettingsLoader.decimalPlaces = 3;
                    ManagerApp.getInstance().reloadConfig();

                    // The database is initialised after the config reload, and the device id is
                    // read last.
                    AppDatabase.initialize();

                    SessionState.deviceId = ClickUtil.getDeviceUid();
                }

                Logger.log("######");

                // A fixed 456 ms pause before reporting. An interrupt only prints the stack trace,
                // and success is still called.
                try {
                    Thread.sleep(456);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                // Runs on the worker thread, not the UI thread.
                reqChkListener.success();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ("elc".equals(SettingsLoader.appName)) {
            menuLs.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 300);
        }
    }

    class SettingAdapter extends BaseAdapter {

        /**
         * Obtained once from the activity's system service and reused for every row inflation.
         */
        private LayoutInflater inflater;

        public SettingAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return menuItems.length;
        }

        @Override
        public Object getItem(int position) {
            return menuItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row gets the labelled layout.
            View view = convertView;
            // A null convertView means there is no row to recycle, so a fresh row is inflated
            // without a parent.
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_setting, null);
            }

            // The holder is stored as the view's tag at the end of this method, so a recycled row
            // reuses its holder instead of binding views again.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
            }
            // Rebinding is skipped when a recycled row already shows this position. The option
            // text and enabled state below are still refreshed on every call.
            if (holder.position != position) {
                holder.bindPosition(position);
            }

            String menu = menuItems[position];
            Logger.log("menu = " + menu);
            // The function row is found by comparing its label with the menu_fun string, so it
            // works whatever index that row has in the chosen array.
            if (menu.equals(ResourceUtil.getString(R.string.menu_fun))) {
                Logger.log("AppConfig.fun = " + SettingsLoader.fiscalMode);
                int fiscalMode = SettingsLoader.fiscalMode;
                // Fiscal mode 1 shows fun_client, and mode 4 shows fun_hys or fun_hys_quick
                // depending on hysNormalMode. A mode not listed, such as 2, leaves the text as it
                // was.
                if (fiscalMode == 0) {
                    holder.optionTv.setText(ResourceUtil.getString(R.string.fun_host));
                } else if (fiscalMode == 1) {
                    holder.optionTv.setText(ResourceUtil.getString(R.string.fun_client));
                } else if (fiscalMode == 4) {
                    holder.optionTv.setText(SettingsLoader.hysNormalMode ? R.string.fun_hys : R.string.fun_hys_quick);
                } else if (fiscalMode == 6) {
                    holder.optionTv.setText(R.string.fun_chinese_food);
                }
            } else {
                // Every other row clears its option text, since a recycled row may still show the
                // function mode label.
                holder.optionTv.setText("");
            }

            // Index 3 is checked by position, not by label. In every menu array the fourth row is
            // disabled in fiscal mode 1 and enabled otherwise.
            if (position == 3) {
                if (SettingsLoader.fiscalMode == 1) {
                    view.setEnabled(false);
                } else {
                    view.setEnabled(true);
                }
            }

            // Storing the holder here lets the getTag lookup above find it the next time this view
            // is reused.
            view.setTag(holder);
            return view;
        }

        class ViewHolder {
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.arrow)
            ImageView arrow;
            @Bind(R.id.option_tv)
            TextView optionTv;
            @Bind(R.id.root_ll)
            LinearLayout rootLl;

            /**
             * -1 matches no row, so a new holder always binds on first use.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindPosition(int position) {
                String item = menuItems[position];
                // Like the function row, the label printer row is found by its text. On
                // price-label industry devices or editions its name becomes
                // menu_price_label_printer.
                if (item.equals(getString(R.string.menu_label_printer))
                        && (DeviceUtil.isPriceLabelIndustry() || DeviceUtil.isPriceLabelEdition())) {
                    item = getString(R.string.menu_price_label_printer);
                }
                nameTv.setText(item);
                // Recorded so getView can skip rebinding when the row is reused for the same
                // position.
                this.position = position;
            }
        }
    }


}
