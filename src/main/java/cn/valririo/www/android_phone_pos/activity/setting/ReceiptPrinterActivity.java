/*
 * Shows and edits the receipt printer settings: network IP or cloud printer, Bluetooth and USB
 * connection state, copy count, ticket template, logo, print-as-image options, receipt language
 * and inner-printer closing. onCreate loads the stored values and the matching Bluetooth device,
 * then calls refreshSettingsView to fill the widgets and attach checkbox listeners. Those
 * listeners write each change straight into both SettingsLoader and AppSettings. Row taps in
 * onClick open pickers or other screens. Their answers come back through onActivityResult, keyed
 * by request code and, for choice prompts, by a title extra. onResume re-derives the Bluetooth and
 * USB status text each time the screen returns, and saveSettings writes the remaining fields
 * before finishing.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.setting.usb_printer.UsbPrinterAddActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.BleDeviceExtKt;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.settings.AppSettings;
import app.navigation.ActivityNavigator;

import me.grantland.widget.AutofitTextView;

import app.data.SettingsLoader;
import app.data.SessionState;

import app.printer.Printer;
import app.printer.SerialPrinter;

import app.db.SdkDataSource;

import printing.PrinterManager;

/**
 * 打印机设置
 *
 */
public class ReceiptPrinterActivity extends BaseSettingActivity {
    /**
     * Static because it only touches global settings. It mirrors the checkbox into both the
     * SettingsLoader field and AppSettings, so the two stay equal.
     */
    private static void setReceiptPrinterEnabled(CompoundButton compoundButton, boolean isChecked) {
        SettingsLoader.receiptPrinterEnabled = isChecked;
        AppSettings.setPrintCheckout(isChecked);
    }

    /**
     * The forced-image option and the language row only make sense while print-as-image is on.
     * Turning it off unchecks the force box, and that fires onForcePrintAsImageChanged, which
     * stores false. Both rows are then disabled until print-as-image is turned on again.
     */
    private void onPrintAsImageChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsLoader.printAsImage = isChecked;
        AppSettings.setPrintAsImage(isChecked);

        if (!isChecked) {
            forcePrintAsImageCb.setChecked(false);
        }

        forcePrintAsImageCb.setEnabled(isChecked);
        forcePrintAsImageLl.setEnabled(isChecked);
        // Reads the SettingsLoader field instead of isChecked. This gives the same value, because
        // that field was assigned from isChecked above.
        receiptMainLanguageLl.setEnabled(SettingsLoader.printAsImage);
    }

    private static void onForcePrintAsImageChanged(CompoundButton compoundButton, boolean isChecked) {
        AppSettings.setForcePrintAsImage(isChecked);
        SettingsLoader.forcePrintAsImage = isChecked;
    }

    private static void onCloseInnerPrinterChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsLoader.closeInnerPrinter = isChecked;
        AppSettings.setCloseInnerPrinter(isChecked);
    }

    @Bind(R.id.receipt_ip_tv)
    TextView receiptIpTv;

    @Bind(R.id.state_tv)
    TextView stateTv;

    @Bind(R.id.bluetooth_printer_ll)
    LinearLayout bluetoothPrinterLl;

    @Bind(R.id.usb_state_tv)
    TextView usbStateTv;

    @Bind(R.id.usb_printer_ll)
    LinearLayout usbPrinterLl;

    @Bind(R.id.left_iv)
    ImageView leftIv;

    @Bind(R.id.title_tv)
    AutofitTextView titleTv;

    @Bind(R.id.right_iv)
    ImageView rightIv;

    @Bind(R.id.receipt_ip_ll)
    LinearLayout receiptIpLl;

    @Bind(R.id.usb_arrow)
    ImageView usbArrow;

    @Bind(R.id.print_cnt_tv)
    TextView printCntTv;

    @Bind(R.id.print_cnt_ll)
    LinearLayout printCntLl;

    @Bind(R.id.logo_cb)
    CheckBox printLogoCb;

    @Bind(R.id.ticket_template_tv)
    TextView ticketTemplateTv;

    @Bind(R.id.ticket_template_ll)
    LinearLayout ticketTemplateLl;

    @Bind(R.id.pin_print_ll)
    LinearLayout pinPrintLl;

    /**
     * Filled in onCreate from the copy-count array. The copy-count picker in onClick reads the
     * array again from resources.
     */
    private String[] printTimes;

    @Bind(R.id.receipt_printer_enable_ll)
    LinearLayout receipt_printer_enable_ll;

    @Bind(R.id.receipt_printer_enable_cb)
    CheckBox receipt_printer_enable_cb;

    @Bind(R.id.disable_ping_ll)
    LinearLayout disable_ping_ll;

    @Bind(R.id.disable_ping_cb)
    CheckBox disable_ping_cb;

    @Bind(R.id.print_as_image_cb)
    CheckBox printAsImageCb;

    @Bind(R.id.force_print_as_image_ll)
    LinearLayout forcePrintAsImageLl;

    @Bind(R.id.force_print_as_image_cb)
    CheckBox forcePrintAsImageCb;

    @Bind(R.id.receipt_main_language_ll)
    LinearLayout receiptMainLanguageLl;

    @Bind(R.id.receipt_main_language_tv)
    TextView receiptMainLanguageTv;

    @Bind(R.id.close_inner_printer_ll)
    LinearLayout closeInnerPrinterLl;

    @Bind(R.id.close_inner_printer_cb)
    CheckBox closeInnerPrinterCb;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Instance initialisers run before onCreate, so these values come from stored settings at
     * construction. An empty or null IP is replaced in onCreate by the default printer IP.
     */
    private String printerIp = AppSettings.getPrinterIpInfo();

    private String savedPrinterName = AppSettings.getTablePrinterIpInfo3();

    /**
     * Zero-based index into the copy-count choices. It is shown as index plus one, so a stored 0
     * reads "1".
     */
    private int printCount = AppSettings.getPrinterNumInfo();

    private String ticketTemplate = AppSettings.getTicketTempInfo();

    /**
     * Chosen in refreshSettingsView from a tablet or phone array. It must be filled before the
     * template row is tapped or a template result arrives.
     */
    String[] ticketTemplates;

    /**
     * The Bluetooth device of device type 0 with target uid 1. It is null when none is in
     * SessionState.bleDevices, and the Bluetooth row tap uses that to choose between searching and
     * disconnecting.
     */
    private BleDeviceExt connectedPrinter;

    private BluetoothEnableTask enableTask;

    /**
     * Network part of the phone's own IPv4 address, kept up to and including the last dot.
     */
    private String ipPrefix = "";

    private String[] receiptMainLanguages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_printer);
        ButterKnife.bind(this);

        titleTv.setText(R.string.menu_receipt_printer);

        printTimes = getResources().getStringArray(R.array.receipt_print_times);

        receiptMainLanguages = getResources().getStringArray(R.array.receipt_main_languages);

        String localIp = ClickUtil.getLocalIp();
        if (!StringUtil.isEmpty(localIp)) {
            ipPrefix = localIp.substring(0, localIp.lastIndexOf(".") + 1);
        } else {
            ipPrefix = getString(R.string.default_input_ip);
        }

        // Null on devices without Bluetooth, which refreshBluetoothState handles.
        // BluetoothEnableTask assumes it is non-null.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (printerIp == null || printerIp.equals("")) {
            printerIp = ClickUtil.getDefaultPrinterIp();
        }

        // Takes the first matching device and stops. refreshBluetoothState scans the whole list
        // and keeps the last match instead.
        for (BleDeviceExt bleDevice : SessionState.bleDevices) {
            if (bleDevice.getTargetUid() == 1 && bleDevice.getDeviceType() == 0) {
                connectedPrinter = bleDevice;
                break;
            }
        }

        refreshSettingsView();
    }

    @Override
    protected void onResume() {
        // 蓝牙打印机
        refreshBluetoothState();

        // usb打印机
        SdkUsbInfo sdkUsbInfo = AppSettings.getSdkUsbInfo();

        // With no stored USB printer the text shows not connected. With one stored, the text
        // depends on which of the attached devices match it.
        if (sdkUsbInfo != null) {
            UsbManager mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            Set<String> deviceNames = deviceList.keySet();

            if (deviceNames.size() == 0) {
                usbStateTv.setText("打印机已经断开");
            } else {
                // Devices of the stored type that are not the exact stored device. An exact match
                // reports connected and sets this list to null, which skips the count check below.
                List<UsbDevice> usbDevices = new ArrayList<>();
                for (String name : deviceNames) {
                    UsbDevice usbDevice = deviceList.get(name);
                    if (sdkUsbInfo.isSameDevice(usbDevice)) {
                        usbStateTv.setText("已连接");
                        usbDevices = null;
                        break;
                    }
                    if (sdkUsbInfo.isSameType(usbDevice)) {
                        usbDevices.add(usbDevice);
                    }
                }

                // Exactly one same-type device is treated as connected. Two or more, for example
                // two identical printers with neither being the exact stored one, make the text
                // ask the user to re-add the printer. Zero leaves the previous text unchanged.
                if (usbDevices != null) {
                    if (usbDevices.size() == 1) {
                        usbStateTv.setText("已连接");
                    } else if (usbDevices.size() > 1) {
                        usbStateTv.setText("请重新添加USB打印机");
                    }
                }
            }
        } else {
            usbStateTv.setText("未连接");
        }

        super.onResume();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void saveSettings() {
        if (StringUtil.isEmpty(receiptIpTv.getText().toString())) {
            AppSettings.setPrinterIpInfo("");
        }

        AppSettings.setInnerPrinterType(1);

        AppSettings.setPrintLogo(printLogoCb.isChecked());

        // 小票模板
        AppSettings.setTicketTempInfo(ticketTemplate);

        // The stored copy-count index is assigned to SettingsLoader.decimalMode, and the template
        // string to paperWidth.
        SettingsLoader.decimalMode = AppSettings.getPrinterNumInfo();
        SettingsLoader.paperWidth = ticketTemplate;
        SettingsLoader.printLogo = printLogoCb.isChecked();
        SettingsLoader.disablePing = disable_ping_cb.isChecked();

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 75:
                if (resultCode == Activity.RESULT_OK) {
                    String title = intent.getStringExtra("title");
                    if (title != null && getString(R.string.receipt_print_time).equals(title)) {
                        // The returned position is zero-based, so choosing position 2 stores 2 and
                        // displays "3".
                        printCount = intent.getIntExtra("defaultPosition", 0);
                        AppSettings.setPrinterNumInfo(printCount);
                        printCntTv.setText("" + (printCount + 1));
                    } else if (title != null && getString(R.string.use_ticket_template).equals(title)) {
                        int index = intent.getIntExtra("defaultPosition", 0);
                        ticketTemplate = ticketTemplates[index];
                        AppSettings.setTicketTempInfo(ticketTemplate);
                        ticketTemplateTv.setText(ticketTemplate);
                        // The pin printing row is only visible while the pin template is selected,
                        // so it hides again when any other template is picked.
                        pinPrintLl.setVisibility(getString(R.string.ticket_temp_pin).equals(ticketTemplate) ? View.VISIBLE : View.GONE);
                    } else if (title != null && getString(R.string.receipt_main_language).equals(title)) {
                        SettingsLoader.receiptMainLanguage = intent.getIntExtra("defaultPosition", 0);
                        AppSettings.setReceiptMainLanguage(SettingsLoader.receiptMainLanguage);
                        receiptMainLanguageTv.setText(receiptMainLanguages[SettingsLoader.receiptMainLanguage]);
                    }
                }

                break;
            case 65:    // ip
                if (resultCode == Activity.RESULT_OK) {
                    // An empty IP still shows something useful: if any cloud printer exists for
                    // uid 1, the label reads cloud printer instead of blank.
                    printerIp = intent.getStringExtra("ip");
                    AppSettings.setPrinterIpInfo(printerIp);
                    receiptIpTv.setText(printerIp);
                    if (TextUtils.isEmpty(printerIp) && SdkDataSource.getInstance().queryCloudPrinters("uid=?", new String[]{"1"}).size() > 0) {
                        receiptIpTv.setText(R.string.cloud_printer);
                    }
                }

                break;
            case 9054:
                if (resultCode == Activity.RESULT_OK) {
                    // A new task is made for each result, because an AsyncTask can only be
                    // executed once.
                    enableTask = new ReceiptPrinterActivity.BluetoothEnableTask();
                    enableTask.execute();
                }
                break;
        }
    }

    /**
     * Waits off the main thread while Bluetooth is still switching on, then acts on the final
     * state on the main thread.
     */
    private class BluetoothEnableTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Polls every 500 ms until the adapter leaves the turning-on state. An interrupt is
            // only printed and the loop carries on.
            while (bluetoothAdapter.getState() == bluetoothAdapter.STATE_TURNING_ON) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dismissLoading();

            // Only a fully on adapter opens the printer finder, and fully off shows a toast. Any
            // other state, such as turning off, just clears the loading indicator.
            if (bluetoothAdapter.getState() == bluetoothAdapter.STATE_ON) {
                ActivityNavigator.openBluetoothFinder(ReceiptPrinterActivity.this, BluetoothDeviceEnum.POS_PRINTER, 0, null);
            } else if (bluetoothAdapter.getState() == bluetoothAdapter.STATE_OFF) {
                showToast("蓝牙处于关闭状态");
            }

            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            showLoading("开启蓝牙中");

            super.onPreExecute();
        }
    }

    @OnClick({R.id.receipt_ip_ll, R.id.print_cnt_ll, R.id.ticket_template_ll, R.id.bluetooth_printer_ll, R.id.usb_printer_ll, R.id.pin_print_ll, R.id.receipt_main_language_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.receipt_ip_ll:
                String ip = receiptIpTv.getText().toString();
                // When the label shows the cloud printer text, an empty string is passed so that
                // label is not offered for editing as an IP address.
                ActivityNavigator.openIpInput(this, 1, ip.equals(getString(R.string.cloud_printer)) ? "" : ip, getString(R.string.menu_receipt_printer), 0);
                break;
            case R.id.print_cnt_ll:
                String[] optionCount = getResources().getStringArray(R.array.receipt_print_times);
                ActivityNavigator.showChoicePromptNoCancel(this, getString(R.string.receipt_print_time), optionCount, printCount);
                break;
            case R.id.ticket_template_ll:
                // Defaults to the first template when the stored one is not in the array, for
                // example after switching between tablet and phone lists. A duplicate name would
                // select its last position.
                int defualtPosition = 0;
                for (int i = 0; i < ticketTemplates.length; i++) {
                    if (ticketTemplate.equals(ticketTemplates[i])) {
                        defualtPosition = i;
                    }
                }
                ActivityNavigator.showChoicePromptNoCancel(this, getString(R.string.use_ticket_template), ticketTemplates, defualtPosition);
                break;
            case R.id.bluetooth_printer_ll:
                // With no matching device the finder opens for pairing. Otherwise the user must
                // confirm before the connected printer is disconnected.
                if (connectedPrinter == null) {
                    ActivityNavigator.openBluetoothFinder(this, BluetoothDeviceEnum.POS_PRINTER, 1, null);
                } else {
                    BaseDialogFragment baseDialogFragment = WarningDialogFragment.newWithMessageRes(R.string.disconnect_warning);
                    baseDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(@Nullable Intent intent) {
                            // Checked again because the field can change between showing the
                            // dialog and confirming it.
                            if (connectedPrinter != null) {
                                BleDeviceExtKt.disconnectDevice(connectedPrinter, 0, 1, new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        // The state text is refreshed from the disconnect
                                        // callback, after the disconnect finishes, rather than
                                        // right away.
                                        refreshBluetoothState();
                                        return null;
                                    }
                                });
                                // Cleared at once so that a second tap on the row offers pairing
                                // instead of another disconnect.
                                connectedPrinter = null;
                            }
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                    baseDialogFragment.show(this);
                }
                break;
            case R.id.usb_printer_ll:
                Intent intent = new Intent(ReceiptPrinterActivity.this, UsbPrinterAddActivity.class);
                ActivityNavigator.startIntentWithoutResult(ReceiptPrinterActivity.this, intent);
                break;
            case R.id.pin_print_ll:
                ActivityNavigator.openPinPrintSetting(this);
                break;
            case R.id.receipt_main_language_ll:
                ActivityNavigator.showChoicePromptNoCancel(this, getString(R.string.receipt_main_language), this.receiptMainLanguages, SettingsLoader.receiptMainLanguage);
                break;
            default:
                break;
        }
    }

    /**
     * Updates the status text and connectedPrinter together. With no matching device,
     * connectedPrinter becomes null, which keeps the row tap in step with what is shown. A
     * disabled adapter also stores the Bluetooth-enabled setting as false.
     */
    private void refreshBluetoothState() {
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                BleDeviceExt bleDevice = null;
                // With no break, the last device of type 0 for uid 1 wins if there are several.
                for (BleDeviceExt temp : SessionState.bleDevices) {
                    if (temp.getDeviceType() == 0 && temp.getTargetUid() == 1) {
                        bleDevice = temp;
                    }
                }

                connectedPrinter = bleDevice;
                if (bleDevice == null) {
                    stateTv.setText(R.string.printer_not_connected);
                } else {
                    StringBuilder sb = new StringBuilder();
                    // Builds the connected label, then the device name with its MAC address in
                    // parentheses.
                    sb.append(getString(R.string.connected_str))
                            .append(bleDevice.getName()).append("(")
                            .append(bleDevice.getMacAddress()).append(")");
                    stateTv.setText(sb.toString());
                }
            } else {
                stateTv.setText(R.string.bluetooth_is_closed);
                AppSettings.setBtEnable(false);
            }
        } else {
            stateTv.setText(R.string.bluetooth_is_nonsupport);
        }
    }

    protected void refreshSettingsView() {
        // A stored IP is shown first. Otherwise the cloud printer label is shown only if one
        // exists for uid 1, and if not, the label keeps its layout text.
        if (!StringUtil.isEmpty(printerIp)) {
            receiptIpTv.setText(printerIp);
        } else if (SdkDataSource.getInstance().queryCloudPrinters("uid=?", new String[]{"1"}).size() > 0) {
            receiptIpTv.setText(R.string.cloud_printer);
        }

        // Must run before any template selection, since both the picker and result code 75 index
        // this array.
        ticketTemplates = getResources().getStringArray(DeviceUtil.isPadDevice() ? R.array.ticket_temp : R.array.ticket_temp2);
        ticketTemplateTv.setText(ticketTemplate);

        pinPrintLl.setVisibility(getString(R.string.ticket_temp_pin).equals(ticketTemplate) ? View.VISIBLE : View.GONE);

        printCntTv.setText("" + (printCount + 1));
        printLogoCb.setChecked(AppSettings.isPrintLogo());
        // The initial state is set before the listener is attached, so loading the screen does not
        // write the value back.
        receipt_printer_enable_cb.setChecked(SettingsLoader.receiptPrinterEnabled);
        receipt_printer_enable_cb.setOnCheckedChangeListener((compoundButton, isChecked) -> setReceiptPrinterEnabled(compoundButton, isChecked));

        // The enable row is hidden by default and only shown for the listed app names.
        if (SettingsLoader.appName.equals("selfRetail")
                || SettingsLoader.appName.equals("abcpSelfRetail")
                || SettingsLoader.appName.equals("zspotSelfRetail")
                || SettingsLoader.appName.equals("guoquanSelfRetail")
                || SettingsLoader.appName.equals("elc")
        ) {
            receipt_printer_enable_ll.setVisibility(View.VISIBLE);
        }

        // The ping row is only shown, and its checkbox only loaded, for this one app name. For
        // other apps, saveSettings reads the checkbox's unloaded state.
        if (SettingsLoader.appName.equals("chinaums")) {
            disable_ping_cb.setChecked(SettingsLoader.disablePing);
            disable_ping_ll.setVisibility(View.VISIBLE);
        }

        printAsImageCb.setChecked(SettingsLoader.printAsImage);
        printAsImageCb.setOnCheckedChangeListener((compoundButton, isChecked) -> onPrintAsImageChanged(compoundButton, isChecked));

        // The forced-image row starts enabled only while print-as-image is on, matching what
        // onPrintAsImageChanged does on later changes.
        forcePrintAsImageLl.setEnabled(SettingsLoader.printAsImage);
        forcePrintAsImageCb.setChecked(SettingsLoader.forcePrintAsImage);
        forcePrintAsImageCb.setEnabled(SettingsLoader.printAsImage);
        forcePrintAsImageCb.setOnCheckedChangeListener((compoundButton, isChecked) -> onForcePrintAsImageChanged(compoundButton, isChecked));

        // SettingsLoader.receiptMainLanguage must be a valid index into the language array, or
        // this lookup throws.
        receiptMainLanguageTv.setText(receiptMainLanguages[SettingsLoader.receiptMainLanguage]);
        receiptMainLanguageLl.setEnabled(SettingsLoader.printAsImage);

        closeInnerPrinterCb.setOnCheckedChangeListener((compoundButton, isChecked) -> onCloseInnerPrinterChanged(compoundButton, isChecked));

        // The close-inner-printer row stays hidden unless a current printer exists. It must also
        // be either a non-serial printer with a connection, or a serial printer on a port other
        // than the named one.
        Printer innerPrinter = PrinterManager.getCurrentPrinter();
        if (innerPrinter != null) {
            boolean isSerial = innerPrinter instanceof SerialPrinter;

            // && binds tighter than ||, so this reads as (has connection and not serial) or
            // (serial and a different port).
            if (innerPrinter.getConnection() != null && !isSerial
                    || isSerial && !"/dev/ttySerialPrinter".equals(((SerialPrinter) innerPrinter).getPortName())) {
                closeInnerPrinterLl.setVisibility(View.VISIBLE);
                closeInnerPrinterCb.setChecked(SettingsLoader.closeInnerPrinter);
            }
        }
    }
}
