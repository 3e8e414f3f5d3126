/*
 * Runs the device settings screen. onCreate fills each row from AppSettings and resource arrays;
 * it hides the scale-type row for one app name and hides the POS terminal rows unless
 * AllInHkPayUtils reports its pay method. Tapping a row opens a picker or another screen, and
 * onActivityResult reads the choice back, saves most choices to AppSettings and updates the row's
 * label. Printer labels are recomputed by matching SessionState.usbInfoList against the attached
 * USB devices, both in onResume and whenever a DeviceEvent with device 0 arrives through
 * messageHandler. Index fields such as scaleTypeIndex and currencySymbolIndex must stay within the
 * arrays they index.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import logging.Logger;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android_serialport_api.SerialPortFinder;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.data.CurrencySymbols;
import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.setting.usb_printer.UsbPrinterAddActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.util.CurrencyLocationKt;

import com.squareup.otto.Subscribe;

import pay.allinhk.AllInHkPayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import me.grantland.widget.AutofitTextView;

public class DevicesActivty extends BaseSettingActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate. They are null before that call and
     * after unbind, and they must not be private.
     */
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.receipt_printer_add_ll)
    LinearLayout receiptPrinterAddLl;
    @Bind(R.id.receipt_printer_add_tv)
    TextView receiptPrinterAddTv;
    @Bind(R.id.label_printer_add_ll)
    LinearLayout labelPrinterAddLl;
    @Bind(R.id.label_printer_add_tv)
    TextView labelPrinterAddTv;
    @Bind(R.id.scale_barcode_tv)
    TextView scaleBarcodeTv;
    @Bind(R.id.scale_barcode_set_ll)
    LinearLayout scaleBarcodeSetLl;
    @Bind(R.id.card_read_type_ll)
    LinearLayout cardReadTypeLl;
    @Bind(R.id.card_read_type_tv)
    TextView cardReadTypeTv;
    @Bind(R.id.bluetooth_scale_add_tv)
    TextView bluetoothScaleAddTv;
    @Bind(R.id.bluetooth_scale_add_ll)
    LinearLayout bluetoothScaleAddLl;
    @Bind(R.id.scale_type_tv)
    TextView scaleTypeTv;
    @Bind(R.id.serial_scale_port_tv)
    TextView serialScalePortTv;
    @Bind(R.id.scale_type_ll)
    LinearLayout scaleTypeLl;

    @Bind(R.id.posTernimal_address_tv)
    TextView posTernimalAddressTv;

    @Bind(R.id.posTernimal_address_item_ll)
    LinearLayout posTernimalAddressItemLl;


    @Bind(R.id.posTernimal_symbol_tv)
    TextView posTernimalSymbolTv;

    @Bind(R.id.posTernimal_symbol_ll)
    LinearLayout posTernimalSymbolLl;



    private String posTerminalAddress;
    private String[] currencySymbols;
    /**
     * Index into currencySymbols. Before saving a new value, it is compared with the stored one to
     * detect a real change.
     */
    private int currencySymbolIndex;

    /**
     * Last result of checkPrinterConnection for a receipt entry: 0 means attached with permission,
     * 1 attached without permission, 2 not attached. It stays -1 until a matching entry is
     * checked, and it is not reset between refreshes.
     */
    private int receiptPrinterStatus = -1;
    private int labelPrinterStatus = -1;
    private final int deviceChangeWhat = 54646;
    private String[] scaleTypeItems;
    private int scaleTypeIndex;

    private List<String> serialPortList;
    /**
     * Snapshot of serial device paths taken in onCreate. The selector and the lookup in
     * onActivityResult both index this same array, so positions stay consistent between them.
     */
    private String[] serialPortPaths;
    private String serialScalePort;
    private int scaleBarcodePosition;
    /**
     * Created with the no-argument constructor while the activity is constructed, so its messages
     * run on the main thread's Looper, where the labels may be changed.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == deviceChangeWhat) {
                refreshPrinterStatus();
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_devices);
        ButterKnife.bind(this);
        titleTv.setText(R.string.menu_device);

        // The stored value is used directly as an index into AppState.barcodeFormats, so it must lie
        // within that array.
        scaleBarcodePosition = AppSettings.getScaleBarcodeType();
        scaleBarcodeTv.setText(AppState.barcodeFormats[scaleBarcodePosition]);

        // A true value from isReadCardId shows the card-id text and false shows the card-number
        // text; onActivityResult repeats the same expression to refresh the label.
        cardReadTypeTv.setText(ResourceUtil.getString(AppSettings.isReadCardId() ? R.string.card_read_type_id : R.string.card_read_type_number));

        scaleTypeItems = getResources().getStringArray(R.array.scale_type_items);
        scaleTypeIndex = AppSettings.getScaleType();
        scaleTypeTv.setText(scaleTypeItems[scaleTypeIndex]);

        serialScalePort = AppSettings.getSerialScalePort();
        serialScalePortTv.setText(serialScalePort);

        // Serial device paths are listed only once, so a port that appears after onCreate is not
        // offered until the activity is created again.
        serialPortList = new ArrayList<>(Arrays.asList(new SerialPortFinder().getAllDevicesPath()));
        serialPortPaths = serialPortList.toArray(new String[serialPortList.size()]);

        // For this app name the scale-type row is hidden, so its picker cannot be opened; its
        // stored value has still been loaded into the hidden label above.
        if (SettingsLoader.appName.equals("tyro")) {
            scaleTypeLl.setVisibility(View.GONE);
        }

        //pos定口地址
        posTerminalAddress = AppSettings.getPosTerminalConnectionAddress();
        if (AllInHkPayUtils.hasAllInHkPayMethod()) {
            posTernimalAddressItemLl.setVisibility(View.VISIBLE);
        }else {
            posTernimalAddressItemLl.setVisibility(View.GONE);
        }
        posTernimalAddressTv.setText(posTerminalAddress);


        currencySymbols = getResources().getStringArray(R.array.currency_symbol);
        currencySymbolIndex = AppSettings.getCurrencySymbolPosition();
        posTernimalSymbolTv.setText(currencySymbols[currencySymbolIndex]);
        if (AllInHkPayUtils.hasAllInHkPayMethod()) {
            posTernimalSymbolLl.setVisibility(View.VISIBLE);
        }else {
            posTernimalSymbolLl.setVisibility(View.GONE);
        }

    }

    /**
     * Only a DeviceEvent whose getDevice() is 0 triggers a refresh; other values are ignored. The
     * refresh is queued on messageHandler, so it runs later on the main thread instead of inside
     * this callback.
     */
    @Subscribe
    public void onDeviceChange(DeviceEvent deviceEvent) {
        int change = deviceEvent.getDevice();
        if (change == 0) {
            Logger.log("onDeviceChange");
            messageHandler.sendEmptyMessage(deviceChangeWhat);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPrinterStatus();
    }

    /**
     * Resets both labels to the add text, then checks each non-null usbInfoList entry of type 2:
     * protocol type 0 drives the receipt label and 1 drives the label-printer label. Each match
     * overwrites its label, so with two receipt entries the later one decides. Example: a single
     * type-2 entry with protocol 1, attached without permission, sets labelPrinterAddTv to the
     * no-permission text and leaves the receipt label on the add text.
     */
    private void refreshPrinterStatus() {
        receiptPrinterAddTv.setText(R.string.receipt_print_add);
        labelPrinterAddTv.setText(R.string.receipt_print_add);

        for (SdkUsbInfo printer : SessionState.usbInfoList) {
            if (printer != null && printer.getType() == 2) {
                if (printer.getProtocolType() == 0) {
                    receiptPrinterStatus = checkPrinterConnection(printer);

                    if (receiptPrinterStatus == 2) {
                        receiptPrinterAddTv.setText(R.string.printer_disconnect);
                    }
                    if (receiptPrinterStatus == 1) {
                        receiptPrinterAddTv.setText(R.string.printer_no_permission);
                    }
                    if (receiptPrinterStatus == 0) {
                        receiptPrinterAddTv.setText(R.string.printer_added);
                    }
                }

                if (printer.getProtocolType() == 1) {
                    labelPrinterStatus = checkPrinterConnection(printer);

                    if (labelPrinterStatus == 2) {
                        labelPrinterAddTv.setText(R.string.printer_disconnect);
                    }
                    if (labelPrinterStatus == 1) {
                        labelPrinterAddTv.setText(R.string.printer_no_permission);
                    }
                    if (labelPrinterStatus == 0) {
                        labelPrinterAddTv.setText(R.string.printer_added);
                    }
                }
            }
        }
    }

    /**
     * Returns 0, 1 or 2. An attached device for which isSameDevice holds decides at once by
     * permission: 0 if granted, 1 if not. Otherwise the devices for which isSameType holds are
     * collected, and the first one decides the same way; with none, the result is 2. Example: no
     * exact match and two same-type devices, the first without permission, gives 1 even if the
     * second has permission.
     */
    private int checkPrinterConnection(SdkUsbInfo printer) {
        Logger.log("XXXXXXAAA printer = " + printer);
        final UsbManager usbManager = (UsbManager) ManagerApp.getAppContext().getSystemService(Context.USB_SERVICE);

        // getDeviceList is keyed by device name, and HashMap iteration order is unspecified, so
        // which same-type device counts as first can vary.
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Set<String> keys = deviceList.keySet();
        List<UsbDevice> devs = new ArrayList<>();
        for (String k : keys) {
            devs.add(deviceList.get(k));
        }
        Logger.log("XXXXXX devs = " + devs);
        List<UsbDevice> samePrinter = new ArrayList<>();
        for (UsbDevice usbDevice : devs) {
            Logger.log("XXXXXX usbDevice = " + usbDevice.getDeviceName());
            if (printer.isSameDevice(usbDevice)) {
                if (usbManager.hasPermission(usbDevice)) {
                    return 0;
                }
                //未认证
                return 1;
            } else if (printer.isSameType(usbDevice)) {
                samePrinter.add(usbDevice);
            }
        }
        if (samePrinter.size() >= 1) {
            if (usbManager.hasPermission(samePrinter.get(0))) {
                return 0;
            }
            //未认证
            return 1;
        }
        //未连接
        return 2;
    }

    /**
     * Handles every clickable row. The listeners bound for these ids call this method with the
     * tapped view, and the switch dispatches on its id.
     */
    @OnClick({R.id.receipt_printer_add_ll, R.id.label_printer_add_ll, R.id.card_read_type_ll, R.id.bluetooth_scale_add_ll, R.id.scale_barcode_set_ll,R.id.scale_type_ll,R.id.posTernimal_symbol_ll,R.id.posTernimal_address_item_ll,R.id.serial_scale_port_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receipt_printer_add_ll:
                // The addType extra carries 0 for the receipt row and 1 for the label row, the
                // same numbers that refreshPrinterStatus compares with getProtocolType.
                startPrinterAddActivity(0);
                break;

            case R.id.label_printer_add_ll:
                startPrinterAddActivity(1);
                break;

            case R.id.scale_barcode_set_ll:
                ActivityNavigator.openScaleBarcodeType(this, scaleBarcodePosition);
                break;

            case R.id.card_read_type_ll:
                ActivityNavigator.openCardReadType(this);
                break;

            case R.id.bluetooth_scale_add_ll:
                ActivityNavigator.openBluetoothFinder(this, BluetoothDeviceEnum.ELE_SCALE, 0L, null);
                break;

            case R.id.scale_type_ll:
                ActivityNavigator.startSingleItemSelector(this, getString(R.string.scale_type), scaleTypeItems, scaleTypeIndex, false, null);
                break;

            case R.id.serial_scale_port_ll:
                // The serial-port selector opens only after the warning is confirmed; cancelling
                // or dismissing the dialog does nothing.
                BaseDialogFragment warningDialogFragment = WarningDialogFragment.newWithMessageRes(R.string.serial_port_warning);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent intent) {
                        // Preselects the stored port by searching serialPortPaths. If the stored
                        // port is not among them, -1 is passed as the default position.
                        int defaultPosition = -1;
                        for (int i = 0; i < serialPortPaths.length; i++) {
                            if (serialScalePort.equals(serialPortPaths[i])) {
                                defaultPosition = i;
                                break;
                            }
                        }

                        ActivityNavigator.startSingleItemSelector(DevicesActivty.this, getString(R.string.serial_scale_port), serialPortPaths, defaultPosition, false, null);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                warningDialogFragment.show(DevicesActivty.this);
                break;
            case R.id.posTernimal_address_item_ll:
                ActivityNavigator.openIpInput(this, -1L, posTerminalAddress, "Pos Ternimal \u8fde\u63a5\u5730\u5740", 0);
                break;

            case R.id.posTernimal_symbol_ll:
                ActivityNavigator.launchIntentRequest82(this, ValueSelectActivity.newIntent(this, (getString(R.string.currency_symbol)), currencySymbols, currencySymbolIndex));

                break;


        }
    }

    /**
     * Starts the USB printer add screen without waiting for a result; any new printer status
     * appears through onResume when this activity comes back.
     */
    private void startPrinterAddActivity(int addType) {
        Intent intent = new Intent(this, UsbPrinterAddActivity.class);
        intent.putExtra("addType", addType);
        ActivityNavigator.startIntentWithoutResult(this, intent);
    }

    /**
     * Dispatches on the request code. The first three branches return once they match, and the
     * last two are independent checks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch returns whether or not a position came back, so a cancelled chooser leaves
        // scaleBarcodePosition unchanged.
        if (requestCode == 155) {
            if (resultCode == RESULT_OK && data != null) {
                scaleBarcodePosition = data.getIntExtra("selectedPosition", scaleBarcodePosition);
                scaleBarcodeTv.setText(AppState.barcodeFormats[scaleBarcodePosition]);
            }
          return;
        }

        if (requestCode == 214) {
            cardReadTypeTv.setText(ResourceUtil.getString(AppSettings.isReadCardId() ? R.string.card_read_type_id : R.string.card_read_type_number));
            return;
        }

        // The result is assigned to the scale-type or serial-port choice by comparing the returned
        // title with the same localized strings passed to startSingleItemSelector; a title
        // matching neither changes nothing.
        if (requestCode == 75 && data != null) {
            String title = data.getStringExtra("title");
            int defaultPosition = data.getIntExtra("defaultPosition", -1);
            if (getString(R.string.scale_type).equals(title)) {
                scaleTypeIndex = defaultPosition;
                AppSettings.setScaleType(scaleTypeIndex);
                scaleTypeTv.setText(scaleTypeItems[scaleTypeIndex]);
            } else if (getString(R.string.serial_scale_port).equals(title)) {
                // The position indexes the serialPortPaths snapshot from onCreate. The path
                // string, not the index, is what gets saved.
                serialScalePort = serialPortPaths[defaultPosition];
                AppSettings.setSerialScalePort(serialScalePort);
                serialScalePortTv.setText(serialScalePort);
            }

            return;
        }

        if (requestCode == 65 && resultCode == RESULT_OK) {
            posTerminalAddress = data.getStringExtra("ip");
            AppSettings.setPosTerminalConnectionAddress(posTerminalAddress);
            posTernimalAddressTv.setText(posTerminalAddress);
        }
        // The change check compares against the stored index before it is overwritten, so the
        // upload happens only on a real change. Example: with 0 stored, picking 2 uploads the
        // symbol at index 2 and then saves 2; picking 2 again later uploads nothing.
        if (requestCode == 82 && resultCode == RESULT_OK && data != null) {
            int defaultPosition = data.getIntExtra("defaultPosition", currencySymbolIndex);
            currencySymbolIndex = defaultPosition;
            posTernimalSymbolTv.setText(currencySymbols[currencySymbolIndex]);
            // 货币符号改变了
            if (currencySymbolIndex != AppSettings.getCurrencySymbolPosition()) {
                CurrencyLocationKt.uploadCurrency(currencySymbols[currencySymbolIndex]);
            }
            AppSettings.setCurrencySymbolPosition(currencySymbolIndex);
        }
    }
}
