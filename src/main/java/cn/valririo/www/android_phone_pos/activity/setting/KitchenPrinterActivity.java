/*
 * Shows and edits kitchen printer settings: four fixed IP slots with device types, a row per
 * network user printer from AppState.userPrinters, several option boxes, a receipt-printer box
 * that locks the network panels once confirmed, and host-printer options on supported devices.
 * onCreate loads stored values from AppSettings into static fields, then initKitchenViews pushes
 * them into the views and wires the listeners. Clicking a slot or printer row calls
 * ActivityNavigator.openKitchenIpInput, and results are applied in onActivityResult to the
 * statics, the printer objects and the visible rows. saveSettings, an override of the base class
 * hook, copies the views back into the statics and writes them to AppSettings and
 * UserPrinterConfigDao. SettingsLoader.hostPrintType is shared state that is read and written
 * throughout.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import logging.Logger;

import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;
import app.data.AppState;
import app.data.SettingsLoader;
import app.settings.AppSettings;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.SdkUserPrinter;

import app.db.UserPrinterConfigDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 厨房打印机
 */
public class KitchenPrinterActivity extends BaseSettingActivity {
    @Bind(R.id.net_kitchen_printer_cb)
    CheckBox netKitchenPrinterCb;
    @Bind(R.id.kitchen_ip_0_tv)
    TextView kitchenIp0Tv;
    @Bind(R.id.kitchen_0_tablet_tv)
    TextView kitchen0TabletTv;
    @Bind(R.id.kitchen_ip_0_ll)
    LinearLayout kitchenIp0Ll;
    @Bind(R.id.kitchen_ip_1_tv)
    TextView kitchenIp1Tv;
    @Bind(R.id.kitchen_1_tablet_tv)
    TextView kitchen1TabletTv;
    @Bind(R.id.kitchen_ip_1_ll)
    LinearLayout kitchenIp1Ll;
    @Bind(R.id.kitchen_ip_2_tv)
    TextView kitchenIp2Tv;
    @Bind(R.id.kitchen_2_tablet_tv)
    TextView kitchen2TabletTv;
    @Bind(R.id.kitchen_ip_2_ll)
    LinearLayout kitchenIp2Ll;
    @Bind(R.id.kitchen_ip_3_tv)
    TextView kitchenIp3Tv;
    @Bind(R.id.kitchen_3_tablet_tv)
    TextView kitchen3TabletTv;
    @Bind(R.id.kitchen_ip_3_ll)
    LinearLayout kitchenIp3Ll;
    @Bind(R.id.old_kitchen_ll)
    LinearLayout oldKitchenLl;
    @Bind(R.id.net_kitchen_ll)
    LinearLayout netKitchenLl;
    @Bind(R.id.w58_kitchen_cb)
    CheckBox w58KitchenCb;
    @Bind(R.id.w58_kitchen_ll)
    LinearLayout w58KitchenLl;
    @Bind(R.id.one_0_cb)
    CheckBox one0Cb;
    @Bind(R.id.host_one_info_ll)
    LinearLayout hostOneInfoLl;
    @Bind(R.id.one_str_tv)
    TextView oneStrTv;
    @Bind(R.id.one_cb)
    CheckBox oneCb;
    @Bind(R.id.one_info_ll)
    LinearLayout oneInfoLl;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;

    /**
     * These fields are static, so their values outlive this instance. onCreate overwrites all of
     * them from AppSettings before use, and saveSettings refreshes them from the views before
     * writing them back. netKitchenPrinter alone is updated live by the network switch's listener
     * instead of being read from the box at save time.
     */
    private static boolean netKitchenPrinter;
    private static String kitchenIp0;
    private static String kitchenIp1;
    private static String kitchenIp2;
    private static String kitchenIp3;
    private static boolean one0Checked;
    private static boolean oneChecked;
    private static boolean w58KitchenChecked;
    private static boolean reversePrintChecked;

    @Bind(R.id.use_net_ll)
    LinearLayout useNetLl;
    @Bind(R.id.content_ll)
    LinearLayout contentLl;
    @Bind(R.id.nothing_ll)
    LinearLayout nothingLl;
    @Bind(R.id.kitchen_use_receipt_printer_cb)
    CheckBox kitchenUseReceiptCb;

    /**
     * Index i in both lists is fixed slot i, from 0 to 3. onCreate fills them in that order before
     * initKitchenViews reads all four entries, and onActivityResult replaces entries with set
     * rather than add, so the size stays four.
     */
    private List<TextView> deviceTypeViews = new ArrayList<>(4);
    private List<Integer> deviceTypes = new ArrayList<>(4);

    /**
     * Indexed directly by device type in getDeviceTypeName; when KDS is supported, onCreate
     * appends one more name at the end.
     */
    private String[] deviceTypeNames;
    /**
     * Holds 0 when kitchenUseReceiptCb was checked at save time and 1 when it was not. A loaded
     * value of 0 makes initKitchenViews lock the network panels.
     */
    private int kitchenReceiptMode;
    @Bind(R.id.kitchen_info_ll)
    LinearLayout kitchenInfoLl;
    @Bind(R.id.is_reverse_print_cb)
    CheckBox isReversePrintCb;
    private View.OnClickListener ipClickListener;

    /**
     * The index is hostPrintType minus one: type 1 shows index 0 and type 2 shows index 1. Type 0
     * means the host printer is off and has no name.
     */
    private String[] hostPrintTypeNames;

    @Bind(R.id.use_host_printer_ll)
    LinearLayout use_host_printer_ll;
    @Bind(R.id.use_host_printer_cb)
    CheckBox use_host_printer_cb;
    @Bind(R.id.host_print_type_ll)
    LinearLayout host_print_type_ll;
    @Bind(R.id.host_print_type_tv)
    TextView host_print_type_tv;
    @Bind(R.id.host_print_type_help_iv)
    ImageView host_print_type_help_iv;
    @Bind(R.id.host_print_help_iv)
    ImageView host_print_help_iv;

    /**
     * Checking the box hides both the printer list and its empty-state panel and shows the type
     * row. Unchecking hides the type row and shows whichever panel matches whether
     * AppState.userPrinters is empty. Unchecking leaves SettingsLoader.hostPrintType unchanged;
     * saveSettings clears it to 0 when the box is off.
     */
    private void onHostPrinterChecked(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            contentLl.setVisibility(View.GONE);
            nothingLl.setVisibility(View.GONE);
            host_print_type_ll.setVisibility(View.VISIBLE);

            // A fresh check with no type yet picks type 1 and shows name index 0, so the row shows
            // a type as soon as it appears.
            if (SettingsLoader.hostPrintType == 0) {
                SettingsLoader.hostPrintType = 1;
                host_print_type_tv.setText(hostPrintTypeNames[0]);
            }
        } else {
            host_print_type_ll.setVisibility(View.GONE);
            if (AppState.userPrinters.size() == 0) {
                contentLl.setVisibility(View.GONE);
                nothingLl.setVisibility(View.VISIBLE);
            } else {
                contentLl.setVisibility(View.VISIBLE);
                nothingLl.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Preselects the current type's index (type 2 gives position 1), falling back to 0 when the
     * type is 0. In onActivityResult, a result under request code 75 carries a defaultPosition
     * that is turned back into a type by adding one.
     */
    private void onHostPrintTypeClick(View v) {
        int defaultPos = 0;

        if (SettingsLoader.hostPrintType > 0) {
            defaultPos = SettingsLoader.hostPrintType - 1;
        }

        ActivityNavigator.showChoicePromptNoCancel(this, getString(R.string.host_print_type), hostPrintTypeNames, defaultPos);
    }

    /**
     * Both help icons open a one-button warning dialog with a fixed message. This one belongs to
     * the type row; the next belongs to the host-printer row.
     */
    private void showHostPrintAllReceiptDesc(View v) {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithMessage(getString(R.string.host_print_all_receipt_desc));
        warningDialogFragment.setSingleButton(true);
        warningDialogFragment.show(this);
    }

    private void showHostPrintDesc(View v) {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithMessage(getString(R.string.host_print_desc));
        warningDialogFragment.setSingleButton(true);
        warningDialogFragment.show(this);
    }

    /**
     * Reveals the host-printer row and attaches its listeners. It runs only when DeviceUtil
     * reports host-printer support, so on other devices these views keep their layout defaults and
     * hostPrintTypeNames stays null.
     */
    private void initHostPrinter() {
        use_host_printer_ll.setVisibility(View.VISIBLE);
        use_host_printer_cb.setOnCheckedChangeListener((buttonView, isChecked) -> onHostPrinterChecked(buttonView, isChecked));

        hostPrintTypeNames = new String[2];
        hostPrintTypeNames[0] = getString(R.string.host_print_kitchen_receipt);
        hostPrintTypeNames[1] = getString(R.string.host_print_all_receipt);

        int defaultPos = 0;
        if (SettingsLoader.hostPrintType > 0) {
            defaultPos = SettingsLoader.hostPrintType - 1;
        }

        host_print_type_ll.setOnClickListener(v -> onHostPrintTypeClick(v));

        // The box is checked after its listener is attached, so onHostPrinterChecked runs and
        // hides the printer panels. With a stored type of 2, the row shows name index 1.
        if (SettingsLoader.hostPrintType > 0) {
            use_host_printer_cb.setChecked(true);
            host_print_type_tv.setText(hostPrintTypeNames[defaultPos]);
        }

        host_print_type_help_iv.setOnClickListener(v -> showHostPrintAllReceiptDesc(v));
        host_print_help_iv.setOnClickListener(v -> showHostPrintDesc(v));
    }

    /**
     * Collects every descendant depth-first, each child before its own children, without the view
     * itself. It returns an empty list for null or for a view that is not a group.
     */
    private List<View> getAllChildViews(View view) {
        List<View> allChild = new ArrayList<>();
        if (view == null || !(view instanceof ViewGroup)) return allChild;
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            allChild.add(child);
            allChild.addAll(getAllChildViews(child));
        }
        return allChild;
    }

    /**
     * Applies the receipt-printer lock. It forces the box on, disables the basic info panel, the
     * network panel and every view under its rows, and pins the 58mm box to whether the paper
     * width equals "58mm". The stored w58KitchenChecked is left as it is, so unlocking can restore
     * it.
     */
    private void disableNetKitchenViews() {
        kitchenUseReceiptCb.setChecked(true);
        //1. 基本设置区域禁用; 2. 高版本打印设置区域禁用; 3. 58厨打机是否开启
        kitchenInfoLl.setEnabled(false);
        // setEnabled on a ViewGroup does not reach its children, so each row's descendants are
        // disabled one by one. The rows themselves, the direct children of netKitchenLl, are not
        // in what getAllChildViews returns.
        netKitchenLl.setEnabled(false);
        int netKitchenChildCount = netKitchenLl.getChildCount();
        for (int i = 0; i < netKitchenChildCount; i++) {
            View child = netKitchenLl.getChildAt(i);
            List<View> allChildViews = getAllChildViews(child);
            for (View childView : allChildViews) {
                childView.setEnabled(false);
            }
        }
        // Calls equals on SettingsLoader.paperWidth, so that value must be non-null here.
        w58KitchenCb.setChecked(SettingsLoader.paperWidth.equals("58mm"));
        w58KitchenLl.setEnabled(false);
        w58KitchenCb.setEnabled(false);
        w58KitchenCb.setClickable(false);
    }

    /**
     * Reads the static settings, so onCreate must already have loaded them and filled
     * deviceTypeViews and deviceTypeNames. It chooses network or fixed-slot mode, adds one row per
     * AppState.userPrinters entry under netKitchenLl, then wires the switches. Rows are appended
     * on each call, not replaced.
     */
    protected void initKitchenViews() {

        boolean nullIps = StringUtil.isEmpty(kitchenIp0) && StringUtil.isEmpty(kitchenIp1) && StringUtil.isEmpty(kitchenIp2) && StringUtil.isEmpty(kitchenIp3);
        // Network mode is forced on whenever StringUtil reports all four fixed IPs empty, and that
        // forced true is the value saveSettings later stores.
        if (netKitchenPrinter || nullIps) {
            netKitchenPrinter = true;
            useNetLl.setVisibility(View.GONE);
            netKitchenLl.setVisibility(View.VISIBLE);

            hostOneInfoLl.setVisibility(View.GONE);
            oneInfoLl.setVisibility(View.GONE);
            oldKitchenLl.setVisibility(View.GONE);
        } else {
            oldKitchenLl.setVisibility(View.VISIBLE);
            hostOneInfoLl.setVisibility(View.VISIBLE);
            oneInfoLl.setVisibility(View.VISIBLE);
        }

        // Independent of mode: the list panel shows when there is at least one user printer, and
        // the empty-state panel shows when there are none.
        if (AppState.userPrinters.size() > 0) {
            contentLl.setVisibility(View.VISIBLE);
            nothingLl.setVisibility(View.GONE);
        } else {
            contentLl.setVisibility(View.GONE);
            nothingLl.setVisibility(View.VISIBLE);
        }

        kitchenIp0Tv.setText(kitchenIp0);
        kitchenIp1Tv.setText(kitchenIp1);
        kitchenIp2Tv.setText(kitchenIp2);
        kitchenIp3Tv.setText(kitchenIp3);
        w58KitchenCb.setChecked(w58KitchenChecked);
        one0Cb.setChecked(one0Checked);
        oneCb.setChecked(oneChecked);
        isReversePrintCb.setChecked(reversePrintChecked);

        // One listener serves the four fixed rows and every user-printer IP area. It resolves the
        // uid, gathers the current IP, device type and display name, and passes them to
        // ActivityNavigator.openKitchenIpInput.
        ipClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // User-printer IP areas carry the uid as their plain tag, so that tag is read
                // first.
                Long uid = (Long) v.getTag();
                // The four fixed IP rows carry their uid under the tag_uid key
                if (uid == null) {
                    uid = (Long) v.getTag(R.id.tag_uid);
                }
                Logger.debug("kitchenPrinterSettingListener onClick uid = " + uid);

                if (uid != null) {
                    String ip = null;
                    int deviceType = 0;
                    String name = null;
                    // Any uid from 0 to 3 is treated as a fixed slot and takes its type from
                    // deviceTypes. For example, uid 2 yields kitchenIp2, deviceTypes entry 2 and
                    // the kitchen_print_ip2 label.
                    if (uid >= 0 && uid < 4) {
                        deviceType = deviceTypes.get(uid.intValue());

                        if (uid.equals(0L)) {
                            ip = kitchenIp0;
                            name = getString(R.string.kitchen_print_ip);
                        }
                        if (uid.equals(1L)) {
                            ip = kitchenIp1;
                            name = getString(R.string.kitchen_print_ip1);
                        }
                        if (uid.equals(2L)) {
                            ip = kitchenIp2;
                            name = getString(R.string.kitchen_print_ip2);
                        }
                        if (uid.equals(3L)) {
                            ip = kitchenIp3;
                            name = getString(R.string.kitchen_print_ip3);
                        }
                    } else {
                        // Other uids are matched against the user printers. With no match, ip and
                        // name stay null and deviceType stays 0, and openKitchenIpInput is still
                        // called.
                        for (LocalUserPrinter localPrinter : AppState.userPrinters) {
                            SdkUserPrinter userPrinter = localPrinter.getUserPrinter();
                            Logger.debug("kitchenPrinterSettingListener userPrinter = " + userPrinter.getName());
                            Logger.debug("kitchenPrinterSettingListener userPrinter.uid = " + userPrinter.getUid());

                            if (uid.equals(userPrinter.getUid())) {
                                ip = localPrinter.getIp();
                                deviceType = localPrinter.getDeviceType();
                                name = localPrinter.getUserPrinter().getName();
                                break;
                            }
                        }
                    }

                    ActivityNavigator.openKitchenIpInput(KitchenPrinterActivity.this, uid, ip, deviceType, name);
                }
            }
        };

        // Fixed rows get only the keyed tag here; the listener reads tag_uid when the plain tag is
        // null.
        kitchenIp0Ll.setTag(R.id.tag_uid, 0L);
        kitchenIp1Ll.setTag(R.id.tag_uid, 1L);
        kitchenIp2Ll.setTag(R.id.tag_uid, 2L);
        kitchenIp3Ll.setTag(R.id.tag_uid, 3L);

        kitchenIp0Ll.setOnClickListener(ipClickListener);
        kitchenIp1Ll.setOnClickListener(ipClickListener);
        kitchenIp2Ll.setOnClickListener(ipClickListener);
        kitchenIp3Ll.setOnClickListener(ipClickListener);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < AppState.userPrinters.size(); i++) {
            final LocalUserPrinter localPrinter = AppState.userPrinters.get(i);
            // Inflating against netKitchenLl without attaching gives the row layout params from
            // that parent. The row is attached by addView at the end of the loop.
            LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.adapter_kitchen_net_printer, netKitchenLl, false);

            LinearLayout ipLayout = (LinearLayout) linearLayout.findViewById(R.id.printer_ip_ll);
            TextView nameTv = (TextView) linearLayout.findViewById(R.id.printer_name_tv);
            TextView ipTv = (TextView) linearLayout.findViewById(R.id.printer_ip_et);
            TextView dspTv = (TextView) linearLayout.findViewById(R.id.dsp_tv);
            LinearLayout useReceiptLayout = (LinearLayout) linearLayout.findViewById(R.id.use_receipt_printer_ll);
            CheckBox useReceiptCb = (CheckBox) linearLayout.findViewById(R.id.use_receipt_printer_cb);

            SdkUserPrinter userPrinter = localPrinter.getUserPrinter();
            int kitchenUseReceiptPrinter = localPrinter.getKitchenUseReceiptPrinter();

            nameTv.setText(userPrinter.getName());
            ipTv.setText(localPrinter.getIp());
            useReceiptCb.setChecked(kitchenUseReceiptPrinter == 1);
            int deviceType = localPrinter.getDeviceType();
            // A type 5 row has its receipt option disabled, is labelled with the name at index 4,
            // and shows the client number parsed from the printer's bake-KDS JSON instead of its
            // IP. If parsing yields null, the IP set above stays.
            if (deviceType == 5) {
                useReceiptLayout.setEnabled(false);
                deviceType -= 1;
                KdsBakeResult kdsBakeResult = GsonUtil.getGson().fromJson(localPrinter.getBakeKds(), KdsBakeResult.class);
                if (kdsBakeResult != null) {
                    ipTv.setText(kdsBakeResult.showClientNo());
                }
            } else {
                useReceiptLayout.setEnabled(true);
            }
            dspTv.setText(getDeviceTypeName(deviceType));

            // The row carries the uid as its plain tag, which findViewWithTag in onActivityResult
            // matches, and also under tag_uid. The IP area's plain tag feeds the click listener.
            ipLayout.setTag(Long.valueOf(userPrinter.getUid()));
            linearLayout.setTag(R.id.tag_uid, Long.valueOf(userPrinter.getUid()));
            linearLayout.setTag(Long.valueOf(userPrinter.getUid()));

            // While a printer uses the receipt printer, its IP area is not clickable. The checkbox
            // below changes this live and writes 1 or 0 into the printer object, which
            // saveSettings persists.
            if (kitchenUseReceiptPrinter == 1) {
                ipLayout.setOnClickListener(null);
            } else {
                ipLayout.setOnClickListener(ipClickListener);
            }
            useReceiptCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    localPrinter.setKitchenUseReceiptPrinter(isChecked ? 1 : 0);
                    if (isChecked) {
                        ipLayout.setOnClickListener(null);
                    } else {
                        ipLayout.setOnClickListener(ipClickListener);
                    }
                }
            });

            netKitchenLl.addView(linearLayout);
        }

        // The labels come from AppSettings rather than from deviceTypes, although onCreate loaded
        // both from the same source.
        for (int i = 0; i < 4; i++) {
            deviceTypeViews.get(i).setText(getDeviceTypeName(AppSettings.getKitchenPrinterDeviceType(i)));
        }

        // Toggling swaps which panel is visible and updates netKitchenPrinter at once;
        // saveSettings stores that static, not the box state.
        netKitchenPrinterCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    oldKitchenLl.setVisibility(View.GONE);
                    netKitchenLl.setVisibility(View.VISIBLE);

                    hostOneInfoLl.setVisibility(View.GONE);
                    oneInfoLl.setVisibility(View.GONE);

                    netKitchenPrinter = true;
                } else {
                    netKitchenLl.setVisibility(View.GONE);
                    oldKitchenLl.setVisibility(View.VISIBLE);

                    hostOneInfoLl.setVisibility(View.VISIBLE);
                    oneInfoLl.setVisibility(View.VISIBLE);

                    netKitchenPrinter = false;
                }
            }
        });
        // Set after the listener is attached. If the value differs from the box's current state
        // the listener runs; otherwise it does not, and the visibility set above stands.
        netKitchenPrinterCb.setChecked(netKitchenPrinter);

        // The click arrives after the box has toggled, so isChecked() here is the new state.
        // Turning the box on is reverted at once and only takes effect, through
        // disableNetKitchenViews, if the warning is confirmed. Dismissing or cancelling leaves it
        // off.
        kitchenUseReceiptCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kitchenUseReceiptCb.isChecked()) {
                    kitchenUseReceiptCb.setChecked(false);
                    final BaseDialogFragment fragment = WarningDialogFragment.newWithMessageRes(R.string.printer_use_receipt_warning);
                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onConfirm(@Nullable Intent data) {
                            disableNetKitchenViews();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    fragment.show(KitchenPrinterActivity.this);
                } else {
                    // Turning the box off undoes the lock. The panels and all row descendants are
                    // enabled again, and the 58mm box returns to the stored w58KitchenChecked
                    // value.
                    kitchenInfoLl.setEnabled(true);
                    netKitchenLl.setEnabled(true);
                    int netKitchenChildCount = netKitchenLl.getChildCount();
                    for (int i = 0; i < netKitchenChildCount; i++) {
                        View child = netKitchenLl.getChildAt(i);
                        List<View> allChildViews = getAllChildViews(child);
                        for (View childView : allChildViews) {
                            childView.setEnabled(true);
                        }
                    }
                    w58KitchenCb.setChecked(w58KitchenChecked);
                    w58KitchenLl.setEnabled(true);
                    w58KitchenCb.setEnabled(true);
                    w58KitchenCb.setClickable(true);
                }
            }
        });

        // A loaded mode of 0 means the box was checked at the last save, so the lock is reapplied
        // without showing the warning.
        if (kitchenReceiptMode == 0) {
            disableNetKitchenViews();
        }

        if (DeviceUtil.isHostPrinterSupported()) {
            initHostPrinter();
        }
    }

    /**
     * Copies the views into the statics, then writes each one to AppSettings. It also writes the
     * four slot types from deviceTypes and passes every user printer to
     * UserPrinterConfigDao.insertOrUpdate.
     */
    @Override
    protected void saveSettings() {
        kitchenIp0 = kitchenIp0Tv.getText().toString();
        kitchenIp1 = kitchenIp1Tv.getText().toString();
        kitchenIp2 = kitchenIp2Tv.getText().toString();
        kitchenIp3 = kitchenIp3Tv.getText().toString();
        one0Checked = one0Cb.isChecked();
        oneChecked = oneCb.isChecked();
        w58KitchenChecked = w58KitchenCb.isChecked();
        // The encoding is inverted: a checked box saves 0 and an unchecked box saves 1.
        kitchenReceiptMode = kitchenUseReceiptCb.isChecked() ? 0 : 1;
        reversePrintChecked = isReversePrintCb.isChecked();

        AppSettings.setKitchenPrinterIpInfo(kitchenIp0);
        AppSettings.setKitchenPrinterIpInfo1(kitchenIp1);
        AppSettings.setKitchenPrinterIpInfo2(kitchenIp2);
        AppSettings.setKitchenPrinterIpInfo3(kitchenIp3);
        AppSettings.setOneByOneKitchen0(one0Checked);
        AppSettings.setOneByOneKitchen(oneChecked);
        AppSettings.setW58Kitchen(w58KitchenChecked);
        AppSettings.setUseNetKitchenPrinter(netKitchenPrinter);
        AppSettings.setKitchenPrinterUseType(kitchenReceiptMode);
        AppSettings.setReverseKitchenPrint(reversePrintChecked);
        for (int i = 0; i < 4; i++) {
            AppSettings.setKitchenPrinterDeviceType(i, deviceTypes.get(i));
        }
        for (LocalUserPrinter printer : AppState.userPrinters) {
            UserPrinterConfigDao.getInstance().insertOrUpdate(printer);
        }

        // hostPrintType keeps the picked type only while the host box is checked. Otherwise 0 is
        // stored; for example, a type of 2 with the box off is saved as 0.
        if (!use_host_printer_cb.isChecked()) {
            SettingsLoader.hostPrintType = 0;
        }
        AppSettings.setUseHostPrinter(SettingsLoader.hostPrintType);
    }

    @Override
    protected boolean hasChanges() {
        // While the loaded mode is 0 and the box is still checked, the receipt-mode lock is
        // applied before the change check.
        if (kitchenReceiptMode == 0 && kitchenUseReceiptCb.isChecked()) {
            disableNetKitchenViews();
        }
        return super.hasChanges();
    }

    /**
     * Handles two results. Request code 52795 carries a uid with an IP, a device type and bake-KDS
     * JSON for a fixed slot or a user printer. Request code 75 carries a chosen host print type
     * index. Other codes and non-OK results change nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 52795) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing uid extra reads as 0 and updates fixed slot 0.
                long uid = data.getLongExtra("uid", 0);
                String ip = data.getStringExtra("ip");
                int deviceType = data.getIntExtra("deviceType", 0);
                String bakeKds = data.getStringExtra("bakeKds");

                Logger.debug("onSettingEvent uid = " + uid);
                // For slots 0 to 3 this updates deviceTypes, the type label, the static IP and its
                // text. Setting the static means clicking the slot again passes the new IP.
                if (uid >= 0 && uid < 4) {
                    deviceTypes.set((int) uid, deviceType);
                    deviceTypeViews.get((int) uid).setText(getDeviceTypeName(deviceType));

                    if (uid == 0) {
                        kitchenIp0 = ip;
                        kitchenIp0Tv.setText(ip);
                    }
                    if (uid == 1) {
                        kitchenIp1 = ip;
                        kitchenIp1Tv.setText(ip);
                    }
                    if (uid == 2) {
                        kitchenIp2 = ip;
                        kitchenIp2Tv.setText(ip);
                    }
                    if (uid == 3) {
                        kitchenIp3 = ip;
                        kitchenIp3Tv.setText(ip);
                    }
                } else {
                    // Finds the user printer whose uid is numerically equal; with no match,
                    // nothing changes.
                    LocalUserPrinter printer = null;
                    for (LocalUserPrinter localUserPrinter : AppState.userPrinters) {
                        Logger.debug("getSyncUserPrinter uid = " + uid);
                        if (localUserPrinter.getUserPrinter().getUid() == uid) {
                            printer = localUserPrinter;
                            break;
                        }
                    }

                    if (printer != null) {
                        printer.setIp(ip);

                        printer.setDeviceType(deviceType);
                        int shownDeviceType = deviceType;
                        KdsBakeResult kdsBakeResult = null;
                        // For type 5, the stored bake-KDS JSON is replaced and parsed, and the
                        // label uses index 4, matching how initKitchenViews draws such rows. Other
                        // types keep the earlier bake-KDS value.
                        if (deviceType == 5) {
                            shownDeviceType = deviceType - 1;
                            printer.setBakeKds(bakeKds);
                            kdsBakeResult = GsonUtil.getGson().fromJson(bakeKds, KdsBakeResult.class);
                        }

                        // The row is found by its plain tag, which initKitchenViews set to the
                        // same uid as a Long, so the boxed long here matches by equals. The search
                        // checks a group before its children, so the row matches before its IP
                        // area, whose plain tag holds the same value.
                        LinearLayout linearLayout = (LinearLayout) netKitchenLl.findViewWithTag(uid);
                        if (linearLayout != null) {
                            LinearLayout useReceiptLayout = (LinearLayout) linearLayout.findViewById(R.id.use_receipt_printer_ll);
                            TextView ipTv = (TextView) linearLayout.findViewById(R.id.printer_ip_et);
                            TextView dspTv = (TextView) linearLayout.findViewById(R.id.dsp_tv);
                            // For any type other than 5, the IP text is refreshed and the receipt
                            // option is re-enabled. For type 5, the IP text is replaced only when
                            // the JSON parsed.
                            if (deviceType == 5) {
                                useReceiptLayout.setEnabled(false);
                                if (kdsBakeResult != null) {
                                    ipTv.setText(kdsBakeResult.showClientNo());
                                }
                            } else {
                                ipTv.setText(printer.getIp());
                                useReceiptLayout.setEnabled(true);
                            }
                            dspTv.setText(getDeviceTypeName(shownDeviceType));
                        }
                    }
                }

            }
        } else if (requestCode == 75) {
            // For example, position 1 becomes hostPrintType 2 and shows hostPrintTypeNames[1].
            if (resultCode == Activity.RESULT_OK) {
                int defaultPosition = data.getIntExtra("defaultPosition", 0);

                SettingsLoader.hostPrintType = defaultPosition + 1;
                host_print_type_tv.setText(hostPrintTypeNames[defaultPosition]);
            }
        }
    }

    /**
     * The order matters: the layout and binding come first, then the name list and the four slot
     * views, then the settings, all before initKitchenViews reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_kitchen_printer);
        ButterKnife.bind(this);

        deviceTypeNames = ResourceUtil.getStringArray(R.array.kitchen_device_type);
        // On KDS-capable devices one extra name, the bake type, is appended at the last index.
        if (DeviceUtil.isKdsSupported()) {
            List<String> typeList = new ArrayList<>(Arrays.asList(deviceTypeNames));
            typeList.add(getString(R.string.kds_bake));
            deviceTypeNames = typeList.toArray(new String[typeList.size()]);
        }
        // These are the same views as the kitchenNTabletTv fields. They are added by index so each
        // position matches its slot number.
        deviceTypeViews.add(0, (TextView) findViewById(R.id.kitchen_0_tablet_tv));
        deviceTypeViews.add(1, (TextView) findViewById(R.id.kitchen_1_tablet_tv));
        deviceTypeViews.add(2, (TextView) findViewById(R.id.kitchen_2_tablet_tv));
        deviceTypeViews.add(3, (TextView) findViewById(R.id.kitchen_3_tablet_tv));

        netKitchenPrinter = AppSettings.isUseNetKitchenPrinter();
        kitchenIp0 = AppSettings.getKitchenPrinterIpInfo();
        kitchenIp1 = AppSettings.getKitchenPrinterIpInfo1();
        kitchenIp2 = AppSettings.getKitchenPrinterIpInfo2();
        kitchenIp3 = AppSettings.getKitchenPrinterIpInfo3();
        one0Checked = AppSettings.isOneByOneKitchen0();
        oneChecked = AppSettings.isOneByOneKitchen();
        w58KitchenChecked = AppSettings.isW58Kitchen();
        kitchenReceiptMode = AppSettings.getKitchenPrinterUseType();
        reversePrintChecked = AppSettings.isReverseKitchenPrint();
        Logger.debug("isW58Kitchen = " + w58KitchenChecked);

        // Filled with add, so the list holds exactly four entries from here on.
        for (int i = 0; i < 4; i++) {
            deviceTypes.add(i, AppSettings.getKitchenPrinterDeviceType(i));
        }

        titleTv.setText(R.string.menu_kitchen_printer);
        initKitchenViews();
    }

    /**
     * deviceType must lie between 0 and deviceTypeNames.length - 1, or the array access throws.
     * Rows of type 5 are passed 4.
     */
    private String getDeviceTypeName(int deviceType) {
        return deviceTypeNames[deviceType];
    }
}
