/*
 * Builds the list of known USB printer devices in SessionState and copies session, settings and
 * database values into static AppState fields that the printing layer reads. On the first call
 * with a correct account, it also installs hook objects into the static slots of EventBus. These
 * hooks connect printer code to the app's tables, event bus, logger, image helpers and barcode
 * encoders. loadUsbDevices should run before initPrinterConfig, because initPrinterConfig copies
 * the SessionState.usbInfoList reference into AppState.usbDevices. Both methods do little or
 * nothing until SessionState.account is correct, and the hooks are guarded by AppState.printerBus
 * so they are built only once per process.
 */
package app.data;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.Tracker;
import app.db.BleDeviceExtTable;
import app.db.ClientPrinterTable;
import app.db.OrderDao;
import app.db.PrintTaskRepository;
import app.db.PrinterJobTable;
import app.db.ProductDao2;
import app.db.UsbDeviceTable;
import app.image.ImageEncoder;
import logging.AppLogger;
import app.log.BarcodeHooks;
import app.log.BitmapHooks;
import app.log.EventBus;
import app.log.ImageHooks;
import app.log.LogCallbacks;
import app.log.PrinterHooks;
import app.log.UiHooks;
import app.online.OnlineCancelReceipt;
import app.online.OnlineDeliveryReceipt;
import app.online.OnlineOrderReceipt;
import app.online.OnlinePickupReceipt;
import app.online.OnlineRefundReceipt;
import app.printer.AbstractEscPrinter;
import app.printer.BaseLabelJob;
import app.printer.CleanupJob;
import app.printer.HeartbeatJob;
import app.printer.PaymentResultJob;
import app.printer.PriceLabelPrinter;
import app.printer.PrintOptionJob;
import app.printer.PrintRecordJob;
import app.printer.PrintUtil;
import app.printer.Printer;
import app.printer.PrinterStatusJob;
import app.printer.ProductLabelPrinter;
import app.printer.RefundResultJob;
import app.printer.SettleResultJob;
import app.printer.StatusQueryJob;
import app.printer.SupportPrintType;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import app.settings.AppSettings;
import app.settings.CompressMode;
import app.settings.QtyChangeDialog;

import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.AppointmentTicketPrinter;
import cn.valririo.www.hardware.printer.oject.BarcodeLabel;
import cn.valririo.www.hardware.printer.oject.BaseTicketPrinter;
import cn.valririo.www.hardware.printer.oject.BillReceipt;
import cn.valririo.www.hardware.printer.oject.BookingReceipt;
import cn.valririo.www.hardware.printer.oject.CashierSummaryPrinter;
import cn.valririo.www.hardware.printer.oject.ChangeReceipt;
import cn.valririo.www.hardware.printer.oject.CheckoutReceipt;
import cn.valririo.www.hardware.printer.oject.ComboPrintReceipt;
import cn.valririo.www.hardware.printer.oject.CountedTextPrinter;
import cn.valririo.www.hardware.printer.oject.CouponReceipt;
import cn.valririo.www.hardware.printer.oject.CustomerReceipt;
import cn.valririo.www.hardware.printer.oject.CustomerUpgradePrint;
import cn.valririo.www.hardware.printer.oject.DailyReportReceipt;
import cn.valririo.www.hardware.printer.oject.DeliveryCheckReceipt;
import cn.valririo.www.hardware.printer.oject.DeliveryReceipt;
import cn.valririo.www.hardware.printer.oject.DepositReceipt;
import cn.valririo.www.hardware.printer.oject.DrawerOpenReceipt;
import cn.valririo.www.hardware.printer.oject.ExchangeReceipt;
import cn.valririo.www.hardware.printer.oject.FlowReceipt;
import cn.valririo.www.hardware.printer.oject.GiftCardReceipt;
import cn.valririo.www.hardware.printer.oject.GuiderReceipt;
import cn.valririo.www.hardware.printer.oject.HandoverReceipt;
import cn.valririo.www.hardware.printer.oject.InventoryReceipt;
import cn.valririo.www.hardware.printer.oject.ItemListPrinter;
import cn.valririo.www.hardware.printer.oject.ItemReceipt;
import cn.valririo.www.hardware.printer.oject.KitchenReceipt;
import cn.valririo.www.hardware.printer.oject.KitchenRefundReceipt;
import cn.valririo.www.hardware.printer.oject.LabelPrinter;
import cn.valririo.www.hardware.printer.oject.MemberPrintReceipt;
import cn.valririo.www.hardware.printer.oject.OrderListReceipt;
import cn.valririo.www.hardware.printer.oject.OrderReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.OutboundReceipt;
import cn.valririo.www.hardware.printer.oject.PassProductReceipt;
import cn.valririo.www.hardware.printer.oject.PaymentReceipt;
import cn.valririo.www.hardware.printer.oject.PendingOrderReceipt;
import cn.valririo.www.hardware.printer.oject.PointExchangePrint;
import cn.valririo.www.hardware.printer.oject.PrepaidCardPrint;
import cn.valririo.www.hardware.printer.oject.PriceLabelPrint;
import cn.valririo.www.hardware.printer.oject.PrintTemplateConfig;
import cn.valririo.www.hardware.printer.oject.PrinterTestPrint;
import cn.valririo.www.hardware.printer.oject.ProduceReceipt;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrint;
import cn.valririo.www.hardware.printer.oject.ProductLabelReceipt;
import cn.valririo.www.hardware.printer.oject.ProductPrintJob;
import cn.valririo.www.hardware.printer.oject.ProductRequestJob;
import cn.valririo.www.hardware.printer.oject.ProductTagLabel;
import cn.valririo.www.hardware.printer.oject.PurchaseReceipt;
import cn.valririo.www.hardware.printer.oject.ReceiptPrintJob;
import cn.valririo.www.hardware.printer.oject.RechargeReceipt;
import cn.valririo.www.hardware.printer.oject.RefundReceipt;
import cn.valririo.www.hardware.printer.oject.ReturnReceipt;
import cn.valririo.www.hardware.printer.oject.SaleOrderPrintJob;
import cn.valririo.www.hardware.printer.oject.SaleProductTablePrinter;
import cn.valririo.www.hardware.printer.oject.SaleReceipt;
import cn.valririo.www.hardware.printer.oject.SeparateProductPrinter;
import cn.valririo.www.hardware.printer.oject.SettlementReceipt;
import cn.valririo.www.hardware.printer.oject.ShiftReceipt;
import cn.valririo.www.hardware.printer.oject.ShiftSummaryReceipt;
import cn.valririo.www.hardware.printer.oject.StockCheckReceipt;
import cn.valririo.www.hardware.printer.oject.StockCountReceipt;
import cn.valririo.www.hardware.printer.oject.StockFlowReceipt;
import cn.valririo.www.hardware.printer.oject.StockReceipt;
import cn.valririo.www.hardware.printer.oject.StockTicketPrinter;
import cn.valririo.www.hardware.printer.oject.StoreNotificationReceipt;
import cn.valririo.www.hardware.printer.oject.SummaryReceipt;
import cn.valririo.www.hardware.printer.oject.TableOrderReceipt;
import cn.valririo.www.hardware.printer.oject.TableTransferReceipt;
import cn.valririo.www.hardware.printer.oject.TakeoutReceipt;
import cn.valririo.www.hardware.printer.oject.TicketPrintSelector;
import cn.valririo.www.hardware.printer.oject.TicketReceipt;
import cn.valririo.www.hardware.printer.oject.TransferReceipt;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkUser;

import api2.ApiConfig;
import api2.BackgroundExecutor;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QuickEANEncoder;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static methods and keeps no instance state; every result is written into SessionState,
 * AppState or the EventBus static hook fields.
 */
public class PrinterSetup {
    /**
     * Fills SessionState.usbInfoList. With a correct account, the result is the stored devices
     * followed by any reported devices not yet stored.
     */
    public static void loadUsbDevices() {
        // Read before the account check because both branches use it; it can be null, which the
        // no-account branch guards against before adding.
        List<SdkUsbInfo> usbDevices = ManagerApp.deviceManager.getUsbDevices();
        if (SessionState.account == null || !SessionState.account.isCorrect()) {
            // Without a correct account the list is built only the first time; later calls return
            // at once and keep whatever list already exists, however old.
            if (SessionState.usbInfoList == null) {
                SessionState.usbInfoList = new ArrayList<>();
                if (ManagerApp.deviceManager.getUsbDevices() != null) {
                    SessionState.usbInfoList.addAll(usbDevices);
                }
                return;
            }
            return;
        }
        // Each connected device is stored before the table is read, so the query below returns
        // these devices together with the ones saved earlier.
        for (SdkUsbInfo sdkUsbInfo : ManagerApp.deviceManager.getConnectedUsbDevices()) {
            UsbDeviceTable.getInstance().insert(sdkUsbInfo);
        }
        // Passing null for both selection and arguments reads every stored row.
        List<SdkUsbInfo> allUsbDevices = UsbDeviceTable.getInstance().query(null, null);
        // A new list replaces the old one each time, so code still holding the previous list
        // object does not see this result; initPrinterConfig must run again to refresh
        // AppState.usbDevices.
        SessionState.usbInfoList = new ArrayList<>();
        SessionState.usbInfoList.addAll(allUsbDevices);
        if (ListUtil.isNotEmpty(usbDevices)) {
            if (ListUtil.isNotEmpty(allUsbDevices)) {
                // Only add devices that are not stored yet
                for (SdkUsbInfo usbInfo : usbDevices) {
                    // The membership test relies on SdkUsbInfo.equals. Example: stored [A, B] and
                    // reported [B, C] give [A, B, C], with the stored order first.
                    if (!allUsbDevices.contains(usbInfo)) {
                        SessionState.usbInfoList.add(usbInfo);
                    }
                }
                return;
            }
            // Reached only when nothing is stored, so every reported device is appended. Example:
            // stored [] and reported [C] give [C].
            SessionState.usbInfoList.addAll(usbDevices);
        }
    }

    /**
     * Copies the current configuration into AppState on every call that has a correct account,
     * then wires the EventBus hooks on the first such call only. Values that change later are not
     * seen by the printer layer until this runs again.
     */
    public static void initPrinterConfig() {
        // These two are set before the account check, so the context and Gson are available even
        // when the method returns at once.
        AppState.context = ManagerApp.getContext();
        AppState.gson = GsonUtil.getGson();
        if (SessionState.account == null || !SessionState.account.isCorrect()) {
            return;
        }
        // Whole tables are loaded into memory on each call; null selection arguments mean no
        // filter.
        AppState.orderCache = OrderDao.getInstance().getAll();
        AppState.orderDetailCache = OrderDao.getInstance().getDetails();
        AppState.productCache = ProductDao2.getInstance().listWhere(null, null);
        AppState.printerCache = ClientPrinterTable.INSTANCE.queryPrinters(null, null);
        AppState.appConfig = SessionState.appConfig;
        // sdkUser is dereferenced without a null check, so a correct account must come with a
        // loaded user.
        AppState.userUid = SessionState.sdkUser.getId();
        AppState.password = SessionState.account.getPassword();
        AppState.compressMode = CompressMode.mode;
        AppState.compressQuality = CompressMode.quality;
        AppState.languageCode = SettingsLoader.languageCode;
        AppState.apiHost = ApiConfig.apiHost;
        AppState.apiPath = ApiConfig.apiUrl;
        int printerPageSizePosition = AppSettings.getPrinterPageSizePosition();
        // Position 0 maps to a page size of 8, and any other position is used as the size itself.
        // Example: position 0 gives 8, and position 3 gives 3.
        if (printerPageSizePosition == 0) {
            AppState.pageSize = 8;
        } else {
            AppState.pageSize = printerPageSizePosition;
        }
        // The stored speed position must be a valid index into the printer_speeds array, or the
        // lookup throws.
        String str = ManagerApp.getContext().getResources().getStringArray(R.array.printer_speeds)[AppSettings.getPrinterSpeedPosition()];
        // The selected entry is compared with the localized "no limit" text, so that array entry
        // must match R.string.no_speed_limit exactly to map to Integer.MAX_VALUE.
        if (ManagerApp.getContext().getString(R.string.no_speed_limit).equals(str)) {
            AppState.speedLimit = Integer.MAX_VALUE;
        } else {
            // Every other entry must be plain digits; for example "120" becomes 120, and any other
            // text makes parseInt throw NumberFormatException.
            AppState.speedLimit = Integer.parseInt(str);
        }
        String[] baudRateValues = ManagerApp.getContext().getResources().getStringArray(R.array.baudrate_values);
        int baudRate = AppSettings.getBaudRate();
        int labelBaudRate = AppSettings.getLabelBaudRate();
        // Both settings store a position in the same baudrate_values array rather than a rate. The
        // receipt and label printers therefore pick from one shared table, and each position must
        // be in range.
        AppState.baudRate = Integer.parseInt(baudRateValues[baudRate]);
        AppState.labelBaudRate = Integer.parseInt(baudRateValues[labelBaudRate]);
        AppState.usbDeviceCount = ManagerApp.deviceManager.getSerialDevices();
        String deviceModel = ClickUtil.getDeviceModel();
        // The app-name match is case-sensitive while the model match ignores case. For example,
        // appName "sunmi" with model "RK3288" is true, but appName "Sunmi" is false.
        AppState.isRk = SettingsLoader.appName.equals("sunmi") && ("rk3368".equalsIgnoreCase(deviceModel) || "rk3288".equalsIgnoreCase(deviceModel));
        AppState.isFiscal3 = SettingsLoader.fiscalMode == 3;
        // True when any one clause holds. Example: fiscalMode 4, terminalRole 1 and a kitchen use
        // type of 0 give true through the last clause alone. The same modes with use type 1 and a
        // multi-terminal setup give false.
        AppState.useKitchenMode = (SettingsLoader.fiscalMode != 0 && SettingsLoader.fiscalMode != 4) || (SettingsLoader.terminalRole == 0 && !SettingsLoader.multiTerminalEnabled) || AppSettings.getKitchenPrinterUseType() == 0;
        AppState.isLandi = SettingsLoader.isSdkDevice && SettingsLoader.appName.equals("landiERP");
        AppState.isFiscal1 = SettingsLoader.fiscalMode == 1;
        AppState.printerIpInfo = AppSettings.getPrinterIpInfo();
        AppState.deliveryPrinterIpInfo = AppSettings.getDeliveryPrinterIpInfo();
        AppState.labelPrinterIpInfo = AppSettings.getLabelPrinterIpInfo();
        AppState.serialPrinterPort = AppSettings.getSerialPrinterPort();
        AppState.serialLabelPrinterPort = AppSettings.getSerialLabelPrinterPort();
        AppState.priceLabelPrinterIpInfo = AppSettings.getPriceLabelPrinterIpInfo();
        AppState.tablePrinterUseType = AppSettings.getTablePrinterUseType();
        AppState.tablePrinterIpInfo3 = AppSettings.getTablePrinterIpInfo3();
        AppState.kitchenPrinterIpInfo = AppSettings.getKitchenPrinterIpInfo();
        AppState.kitchenPrinterIpInfo1 = AppSettings.getKitchenPrinterIpInfo1();
        AppState.kitchenPrinterIpInfo2 = AppSettings.getKitchenPrinterIpInfo2();
        AppState.kitchenPrinterIpInfo3 = AppSettings.getKitchenPrinterIpInfo3();
        AppState.kitchenPrinterDeviceType0 = AppSettings.getKitchenPrinterDeviceType(0L);
        AppState.kitchenPrinterDeviceType1 = AppSettings.getKitchenPrinterDeviceType(1L);
        AppState.kitchenPrinterDeviceType2 = AppSettings.getKitchenPrinterDeviceType(2L);
        AppState.kitchenPrinterDeviceType3 = AppSettings.getKitchenPrinterDeviceType(3L);
        // Runs after all the kitchen IP and device-type fields above are assigned.
        AppState.kdsPrinter = AppState.allKitchensPrinter();
        AppState.kitchenPrinterUseType = AppSettings.getKitchenPrinterUseType();
        AppState.selfServiceEnabled = SettingsLoader.isSelfServiceActive();
        AppState.autoCutEnabled = SettingsLoader.autoCutEnabled;
        AppState.beepEnabled = SettingsLoader.beepEnabled;
        AppState.openDrawerEnabled = SettingsLoader.autoOpenCashBox;
        AppState.paperWidth = SettingsLoader.paperWidth;
        AppState.printLogoEnabled = SettingsLoader.printLogo;
        AppState.kitchenW58 = SettingsLoader.kitchenPaper58;
        AppState.printQrEnabled = SettingsLoader.printQrCode;
        AppState.deviceType = DeviceUtil.getDeviceType();
        AppState.labelWidth = SettingsLoader.labelWidth;
        AppState.labelHeight = SettingsLoader.labelHeight;
        AppState.labelGap = SettingsLoader.labelGap;
        AppState.labelOffsetX = SettingsLoader.labelMarginLeft;
        AppState.labelOffsetY = SettingsLoader.labelMarginTop;
        AppState.labelDirection = SettingsLoader.labelDirection;
        // Shares the same list object as SessionState.usbInfoList instead of copying it, so it
        // follows later edits to that list but not a replacement by loadUsbDevices.
        AppState.usbDevices = SessionState.usbInfoList;
        AppState.shopInfo = SessionState.sdkUser;
        AppState.decimalMode = SettingsLoader.decimalMode;
        AppState.priceDecimalDigits = SettingsLoader.pricePrecision;
        AppState.qtyDecimalMode = SettingsLoader.qtyDecimalMode;
        AppState.printBarcodeEnabled = SettingsLoader.printBarcode;
        AppState.receiptCopies = SettingsLoader.ticketCopies;
        AppState.printLineWidth = SettingsLoader.printLineWidth;
        AppState.labelLineWidth = SettingsLoader.labelLineWidth;
        AppState.fontSize = SettingsLoader.fontSize;
        AppState.lineSpacing = SettingsLoader.lineSpacing;
        AppState.marginLeft = SettingsLoader.marginLeft;
        AppState.marginRight = SettingsLoader.marginRight;
        AppState.printSerialNumber = SettingsLoader.printSerialNumber;
        // cashierData is dereferenced directly and must already be loaded.
        AppState.loginCashier = SessionState.cashierData.getLoginCashier();
        AppState.isIMachine = "iMachineAP02".equalsIgnoreCase(SettingsLoader.appName);
        // Any of these app names, compared without regard to case, marks a self-service retail
        // build.
        AppState.isSelfRetail = "selfRetail".equalsIgnoreCase(SettingsLoader.appName) || "abcpSelfRetail".equalsIgnoreCase(SettingsLoader.appName) || "zspotSelfRetail".equalsIgnoreCase(SettingsLoader.appName) || "guoquanSelfRetail".equalsIgnoreCase(SettingsLoader.appName) || "elc".equalsIgnoreCase(SettingsLoader.appName) || "selfhelpH5".equalsIgnoreCase(SettingsLoader.appName);
        AppState.receiptFooter = SettingsLoader.ticketFooter;
        // deviceModel is dereferenced here and must be non-null. The SDK-level check applies only
        // to the kybiopos app name: SDK 29 with that name does not match, but SDK 30 does.
        AppState.isSpecialDevice = Build.MANUFACTURER.equalsIgnoreCase("neostra") || (Build.VERSION.SDK_INT >= 30 && SettingsLoader.appName.equalsIgnoreCase("kybiopos")) || deviceModel.equalsIgnoreCase("imin") || SettingsLoader.appName.equalsIgnoreCase("imin") || SettingsLoader.appName.equalsIgnoreCase("yimin") || SettingsLoader.appName.startsWith("valririoYimin") || SettingsLoader.isJd618();
        // The model test is a case-sensitive substring match on "F700", while the app-name test
        // ignores case.
        AppState.isEjtone = deviceModel.contains("F700") || SettingsLoader.appName.equalsIgnoreCase("ejtone");
        AppState.deviceFlag = DeviceUtil.getDeviceFlag();
        AppState.printMemberInfo = SettingsLoader.printMemberInfo;
        AppState.printPointInfo = SettingsLoader.printPoints;
        AppState.printBalanceInfo = SettingsLoader.printBalanceInfo;
        AppState.printCouponInfo = SettingsLoader.printCouponInfo;
        AppState.labelPrintCount = SettingsLoader.labelPrintCount;
        // printerBus works as the once-only guard for the whole hook block below. Later calls
        // refresh the AppState values above but keep the hooks and bus registration from the first
        // call, including any locals those hooks captured then.
        if (AppState.printerBus != null) {
            return;
        }
        // Supplies the printer layer with receipt header text, lists of print-job classes for each
        // printer and type, and access to stored BLE devices.
        AppState.printerBus = new EventBus() {
            @Override
            public ArrayList<String> buildHeaderLines(PrintUtil printUtil, boolean withAddress) {
                // Builds lines in a fixed order: address (only when withAddress is true),
                // telephone, a divider, and then either the custom receipt message or a centered
                // welcome.
                ArrayList<String> lines = new ArrayList<>();
                SdkUser user = SessionState.sdkUser;
                if (user != null) {
                    if (withAddress) {
                        String address = AddressUtil.formatAddress(user.getAddress());
                        // An empty address after formatting adds nothing, so no blank labeled line
                        // is printed.
                        if (address != null && !address.equals("")) {
                            lines.addAll(printUtil.wrapText(ManagerApp.getContext().getString(R.string.address) + "\uff1a" + address));
                        }
                    }
                    String tel = user.getTel();
                    if (tel != null && !tel.equals("")) {
                        lines.addAll(printUtil.wrapText(ManagerApp.getContext().getString(R.string.tel) + "\uff1a" + tel));
                    }
                }
                // The divider appears only when an address or telephone line was added. Example: a
                // user with only a telephone number and no custom message gets the phone lines,
                // the divider and the centered welcome.
                if (lines.size() > 0) {
                    lines.add(printUtil.getDividerLine());
                }
                String welcome = ManagerApp.getContext().getString(R.string.welcome);
                SyncUserOption userOption = SessionState.userOption;
                String message;
                // A missing user option is treated like an empty message, which falls through to
                // the welcome text.
                if (userOption == null) {
                    message = "";
                } else {
                    message = userOption.getTicketReceiptMessage();
                }
                if (message != null && !message.equals("")) {
                    // A custom message is wrapped but not centered, unlike the fallback welcome.
                    lines.addAll(printUtil.wrapText(message));
                } else {
                    lines.addAll(printUtil.centerText(welcome));
                }
                return lines;
            }

            @Override
            public ArrayList<String> buildCompanyLines(PrintUtil printUtil) {
                SdkUser user = SessionState.sdkUser;
                if (user != null) {
                    // With no user the result is still the centered output of an empty string,
                    // never null.
                    return printUtil.centerText(user.getCompany());
                }
                return printUtil.centerText("");
            }

            @Override
            @Nullable
            public List<SupportPrintType> getPrintTemplates(Printer printer, long delay, int type) {
                // Returns the job classes the given printer accepts, each paired with a delay; the
                // list is never null even though the method is marked Nullable.
                List<SupportPrintType> list = new ArrayList<>(16);
                if (printer instanceof AbstractEscPrinter) {
                    // Only type 3 keeps the caller's delay; every other type forces it to 0.
                    // Example: type 2 with a delay of 5000 yields OrderReceiptPrinter with delay
                    // 0.
                    if (type != 3) {
                        delay = 0L;
                    }
                    if (type == 1) {
                        list.add(new SupportPrintType(LabelPrinter.class, delay));
                    } else if (type == 2) {
                        list.add(new SupportPrintType(OrderReceiptPrinter.class, delay));
                    } else if (type == 3) {
                        list.add(new SupportPrintType(FlowReceipt.class, delay));
                        list.add(new SupportPrintType(StockFlowReceipt.class, delay));
                    } else {
                        list.add(new SupportPrintType(ShiftReceipt.class, delay));
                        list.add(new SupportPrintType(TicketReceipt.class, delay));
                        list.add(new SupportPrintType(AppointmentTicketPrinter.class, delay));
                        list.add(new SupportPrintType(SettlementReceipt.class, delay));
                        list.add(new SupportPrintType(RechargeReceipt.class, delay));
                        list.add(new SupportPrintType(HandoverReceipt.class, delay));
                        list.add(new SupportPrintType(BaseTicketPrinter.class, delay));
                        list.add(new SupportPrintType(DeliveryReceipt.class, delay));
                        list.add(new SupportPrintType(DrawerOpenReceipt.class, delay));
                        list.add(new SupportPrintType(StockReceipt.class, delay));
                        list.add(new SupportPrintType(ProductLabelReceipt.class, delay));
                        list.add(new SupportPrintType(SaleProductTablePrinter.class, delay));
                        list.add(new SupportPrintType(DeliveryCheckReceipt.class, delay));
                        list.add(new SupportPrintType(CountedTextPrinter.class, delay));
                        list.add(new SupportPrintType(TableTransferReceipt.class, delay));
                        list.add(new SupportPrintType(GuiderReceipt.class, delay));
                        list.add(new SupportPrintType(RefundReceipt.class, delay));
                        list.add(new SupportPrintType(CouponReceipt.class, delay));
                        list.add(new SupportPrintType(SaleReceipt.class, delay));
                        list.add(new SupportPrintType(TicketPrintSelector.class, delay));
                        list.add(new SupportPrintType(BookingReceipt.class, delay));
                        list.add(new SupportPrintType(CheckoutReceipt.class, delay));
                        list.add(new SupportPrintType(MemberPrintReceipt.class, delay));
                        list.add(new SupportPrintType(PrepaidCardPrint.class, delay));
                        list.add(new SupportPrintType(PaymentReceipt.class, delay));
                        list.add(new SupportPrintType(ProduceReceipt.class, delay));
                        list.add(new SupportPrintType(KitchenRefundReceipt.class, delay));
                        list.add(new SupportPrintType(CustomerUpgradePrint.class, delay));
                        list.add(new SupportPrintType(CustomerReceipt.class, delay));
                        list.add(new SupportPrintType(ShiftSummaryReceipt.class, delay));
                        list.add(new SupportPrintType(DailyReportReceipt.class, delay));
                        list.add(new SupportPrintType(DepositReceipt.class, delay));
                        list.add(new SupportPrintType(ExchangeReceipt.class, delay));
                        list.add(new SupportPrintType(ItemReceipt.class, delay));
                        list.add(new SupportPrintType(InventoryReceipt.class, delay));
                        list.add(new SupportPrintType(PassProductReceipt.class, delay));
                        list.add(new SupportPrintType(PointExchangePrint.class, delay));
                        list.add(new SupportPrintType(PurchaseReceipt.class, delay));
                        list.add(new SupportPrintType(ReceiptPrintJob.class, delay));
                        list.add(new SupportPrintType(BillReceipt.class, delay));
                        list.add(new SupportPrintType(GiftCardReceipt.class, delay));
                        list.add(new SupportPrintType(ComboPrintReceipt.class, delay));
                        list.add(new SupportPrintType(StockCheckReceipt.class, delay));
                        list.add(new SupportPrintType(ReturnReceipt.class, delay));
                        list.add(new SupportPrintType(OutboundReceipt.class, delay));
                        list.add(new SupportPrintType(TakeoutReceipt.class, delay));
                        list.add(new SupportPrintType(TransferReceipt.class, delay));
                        list.add(new SupportPrintType(OnlinePickupReceipt.class, delay));
                        list.add(new SupportPrintType(OnlineRefundReceipt.class, delay));
                        list.add(new SupportPrintType(OnlineCancelReceipt.class, delay));
                        list.add(new SupportPrintType(OnlineDeliveryReceipt.class, delay));
                        list.add(new SupportPrintType(OnlineOrderReceipt.class, delay));
                        list.add(new SupportPrintType(PrintRecordJob.class, delay));
                        list.add(new SupportPrintType(TableOrderReceipt.class, delay));
                        list.add(new SupportPrintType(PrinterStatusJob.class, delay));
                        list.add(new SupportPrintType(OrderListReceipt.class, delay));
                        list.add(new SupportPrintType(ItemListPrinter.class, delay));
                        list.add(new SupportPrintType(SummaryReceipt.class, delay));
                        list.add(new SupportPrintType(SaleOrderPrintJob.class, delay));
                        list.add(new SupportPrintType(ProductRequestJob.class, delay));
                        list.add(new SupportPrintType(SeparateProductPrinter.class, delay));
                        list.add(new SupportPrintType(PrintOptionJob.class, delay));
                        list.add(new SupportPrintType(PaymentResultJob.class, delay));
                        list.add(new SupportPrintType(RefundResultJob.class, delay));
                        list.add(new SupportPrintType(SettleResultJob.class, delay));
                        // These three entries always use 0, whatever delay was passed.
                        list.add(new SupportPrintType(HeartbeatJob.class, 0L));
                        list.add(new SupportPrintType(StatusQueryJob.class, 0L));
                        list.add(new SupportPrintType(CleanupJob.class, 0L));
                        // The label job is added to the general list only when tablePrinterUseType
                        // is 0, read from the value copied into AppState.
                        if (AppState.tablePrinterUseType == 0) {
                            list.add(new SupportPrintType(LabelPrinter.class, delay));
                        }
                        if (AppState.kitchenPrinterUseType == 0) {
                            // Uses a fixed 10000 in place of the passed delay, and only when
                            // kitchenPrinterUseType is 0.
                            list.add(new SupportPrintType(FlowReceipt.class, 10000L));
                            list.add(new SupportPrintType(StockFlowReceipt.class, 10000L));
                        }
                    }
                } else {
                    // Printers that are not AbstractEscPrinter follow the same delay rule: only
                    // type 3 keeps it.
                    if (type != 3) {
                        delay = 0L;
                    }
                    // The price-label check comes first, so a printer matching both classes gets
                    // only PriceLabelPrint.
                    if (printer instanceof PriceLabelPrinter) {
                        list.add(new SupportPrintType(PriceLabelPrint.class, delay));
                    } else if (printer instanceof ProductLabelPrinter) {
                        list.add(new SupportPrintType(ProductLabelPrint.class, delay));
                    } else {
                        list.add(new SupportPrintType(StockCountReceipt.class, delay));
                        list.add(new SupportPrintType(StoreNotificationReceipt.class, delay));
                        list.add(new SupportPrintType(ProductPrintJob.class, delay));
                        list.add(new SupportPrintType(ProductLabelPrint.class, delay));
                        list.add(new SupportPrintType(ProductTagLabel.class, delay));
                        list.add(new SupportPrintType(PendingOrderReceipt.class, delay));
                        list.add(new SupportPrintType(ChangeReceipt.class, delay));
                        list.add(new SupportPrintType(PriceLabelPrint.class, delay));
                        list.add(new SupportPrintType(PrinterTestPrint.class, delay));
                        list.add(new SupportPrintType(StockTicketPrinter.class, delay));
                        list.add(new SupportPrintType(BaseLabelJob.class, delay));
                        list.add(new SupportPrintType(CashierSummaryPrinter.class, delay));
                        list.add(new SupportPrintType(BarcodeLabel.class, delay));
                    }
                }
                return list;
            }

            @Override
            @Nullable
            public List<SupportPrintType> getKitchenTemplates(int category, int subType, int type, long delay) {
                // Unlike getPrintTemplates, this returns an empty list for unmatched cases. That
                // includes category 0 with a type other than 1, 2 or 3, and any category other
                // than 0, 1 or 2.
                List<SupportPrintType> list = new ArrayList<>(4);
                if (category == 0) {
                    if (type != 3) {
                        delay = 0L;
                    }
                    if (type == 1) {
                        list.add(new SupportPrintType(LabelPrinter.class, delay));
                    } else if (type == 2) {
                        list.add(new SupportPrintType(OrderReceiptPrinter.class, delay));
                    } else if (type == 3) {
                        // For category 0 and type 3, subType 1 selects only the KitchenOrder
                        // class; any other subType gets the flow, stock-flow and kitchen receipts.
                        if (subType != 1) {
                            list.add(new SupportPrintType(FlowReceipt.class, delay));
                            list.add(new SupportPrintType(StockFlowReceipt.class, delay));
                            list.add(new SupportPrintType(KitchenReceipt.class, delay));
                        } else {
                            list.add(new SupportPrintType(KitchenOrder.class, delay));
                        }
                    }
                } else if (category == 1 || category == 2) {
                    // Categories 1 and 2 keep the passed delay for every type. Type 4 maps to the
                    // price label and every other type maps to the product print job.
                    if (type != 4) {
                        list.add(new SupportPrintType(ProductPrintJob.class, delay));
                    } else {
                        list.add(new SupportPrintType(PriceLabelPrint.class, delay));
                    }
                }
                return list;
            }

            @Override
            public String cleanText(String text) {
                return TextUtil.cleanText(text);
            }

            @Override
            public void deleteBleDevice(BleDeviceExt bleDeviceExt) {
                BleDeviceExtTable.INSTANCE.deleteDevice(bleDeviceExt);
            }

            @Override
            public ArrayList<BleDeviceExt> queryBleDevices(long targetUid, boolean isVersion3) {
                // The selection uses placeholders bound in order, with the boolean stored as "1"
                // or "0". Example: targetUid 42 and isVersion3 true bind to {"42", "1"}.
                return BleDeviceExtTable.INSTANCE.queryDevices("targetUid=? AND isVersion3=?", new String[]{"" + targetUid, isVersion3 ? "1" : "0"});
            }

            @Override
            public int getKitchenPrinterDeviceType(long index) {
                return AppSettings.getKitchenPrinterDeviceType(index);
            }
        };
        // Backs the printer layer's job, cloud-printer and task storage with the app's tables, and
        // supplies extra serial port paths.
        EventBus.printerHooks = new PrinterHooks() {
            @Override
            public List<String> getPortList() {
                ArrayList<String> arrayList = new ArrayList<>(4);
                String brand = Build.BRAND;
                // Only a SUNMI brand whose model contains "D3" gets a port path; every other
                // device gets an empty list. The brand match is case-sensitive.
                if ("SUNMI".equals(brand)) {
                    String model = Build.MODEL;
                    if (model != null && model.contains("D3")) {
                        arrayList.add("/dev/ttyHS1");
                    }
                }
                return arrayList;
            }

            @Override
            public void clearPrintJobs() {
                // Removes the stored print-job rows through PrinterJobTable.
                PrinterJobTable.getInstance().clear();
            }

            @Override
            public void addPrintJob(SdkPrinterJob job) {
                PrinterJobTable.getInstance().insert(job);
            }

            @Override
            public void saveCloudPrinter(SdkCloudPrinter printer) {
                app.db.SdkDataSource.getInstance().saveCloudPrinter(printer);
            }

            @Override
            public String getUsbKey(UsbDevice usbDevice) {
                return cn.valririo.www.util.UsbUtil.getKey(usbDevice);
            }

            @Override
            public void saveTask(PrintTemplateConfig task) {
                PrintTaskRepository.getInstance().save(task);
            }

            @Override
            public void updatePrintJob(SdkPrinterJob job) {
                PrinterJobTable.getInstance().update(job);
            }

            // The where clause and its arguments are passed through unchanged, so callers must
            // supply placeholders that match the argument count.
            @Override
            public ArrayList<SdkCloudPrinter> queryCloudPrinters(String where, String[] args) {
                return app.db.SdkDataSource.getInstance().queryCloudPrinters(where, args);
            }

            @Override
            public List<SdkPrinterJob> queryPrintJobs(String where, String[] args) {
                return PrinterJobTable.getInstance().queryJobs(where, args);
            }
        };
        // Turns printer-layer notifications into events on the app's bus and supplies UI sizes and
        // background execution.
        EventBus.uiHooks = new UiHooks() {
            @Override
            public void notifySetting(int type, long uid, int value) {
                // Packs the three values into one SettingEvent so subscribers receive them
                // together.
                SettingEvent settingEvent = new SettingEvent();
                settingEvent.setType(type);
                settingEvent.setUid(uid);
                settingEvent.setValueInt(value);
                BusProvider.getInstance().post(settingEvent);
            }

            @Override
            public Point getPreviewSize() {
                int height;
                int width;
                // The two self-service app names get a 700 by 400 preview; every other build gets
                // 300 by 300.
                if ("elc".equalsIgnoreCase(SettingsLoader.appName) || "selfhelpH5".equalsIgnoreCase(SettingsLoader.appName)) {
                    width = 700;
                    height = 400;
                } else {
                    width = 300;
                    height = 300;
                }
                return new Point(width, height);
            }

            @Override
            public void notifyInit() {
                InitEvent initEvent = new InitEvent();
                initEvent.setType(0);
                BusProvider.getInstance().post(initEvent);
            }

            @Override
            public boolean notifyDevice(Printer printer, int type, String message) {
                // On RK devices no event is built or posted, and false tells the caller nothing
                // was dispatched.
                if (AppState.isRk) {
                    return false;
                }
                DeviceEvent event = new DeviceEvent();
                // The device field is always set to 0 here, whatever kind of printer reports.
                event.setDevice(0);
                event.setDeviceName(printer.getName());
                event.setType(type);
                event.setIndex(printer.getIndex());
                event.setMsg(message);
                event.setShowName(printer.getDisplayName());
                // The session state receives the event before the bus does, so bus subscribers see
                // state that already reflects it.
                SessionState.dispatchDeviceEvent(event);
                post(event);
                return true;
            }

            @Override
            public void showToast(int duration, int gravity) {
                // Gravity goes into data1 and duration into data2, the reverse of the parameter
                // order, so receivers must read them that way round.
                ToastEvent toastEvent = new ToastEvent(1);
                toastEvent.setData1("" + gravity);
                toastEvent.setData2("" + duration);
                BusProvider.getInstance().post(toastEvent);
            }

            @Override
            public void notifyDrawerOpen() {
                // The receipt singleton itself is posted as the event object.
                BusProvider.getInstance().post(DrawerOpenReceipt.getInstance());
            }

            @Override
            public boolean isSpecialDevice() {
                // deviceModel is the local captured when these hooks were first built, and the
                // test differs from AppState.isSpecialDevice; keep the two in mind separately when
                // changing either.
                return deviceModel.equalsIgnoreCase("HT326") || SettingsLoader.appName.equals("HcdPosCashBox");
            }

            @Override
            public void post(Object event) {
                BusProvider.getInstance().post(event);
            }

            @Override
            public void runInBackground(Runnable task) {
                // Tasks run on the shared BackgroundExecutor rather than on the caller's thread.
                BackgroundExecutor.getInstance().execute(task);
            }

            @Override
            public void showToastMessage(String message) {
                BusProvider.getInstance().post(new ToastEvent(message));
            }
        };
        // Passes image compression decisions and bitmap saving to the app's image utilities.
        EventBus.imageHooks = new ImageHooks() {
            @Override
            public boolean shouldCompress(String dataDir) {
                return CompressMode.shouldCompress(dataDir);
            }

            @Override
            public void saveBitmap(Bitmap bp, String filename) {
                cn.valririo.www.util.ImagePathUtil.saveBitmap(bp, filename);
            }
        };
        // Passes bitmap encoding, grayscale conversion and loading to app image helpers; encode
        // builds a new ImageEncoder for each call.
        EventBus.bitmapHooks = new BitmapHooks() {
            @Override
            @NonNull
            public byte[] encode(Bitmap data, int quality, String key) {
                return new ImageEncoder().encode(data, quality, key);
            }

            @Override
            @NonNull
            public Bitmap processBitmap(Bitmap data) {
                // Every bitmap handed to the printer layer through this hook is converted to
                // grayscale.
                return app.image.BitmapUtil.grayscale(data);
            }

            @Override
            public Bitmap loadBitmap(String dataDir, int reqWidth, int reqHeight) {
                return cn.valririo.www.util.ImagePathUtil.loadBitmap(dataDir, reqWidth, reqHeight);
            }
        };
        // Routes printer-layer logging, quantity dialogs and usage tracking into the app's logger,
        // dialog and Tracker.
        EventBus.logCallbacks = new LogCallbacks() {
            @Override
            public void logError(Object... messages) {
                AppLogger.getInstance().logError(messages);
            }

            @Override
            public void logInfo(Object... messages) {
                AppLogger.getInstance().info(messages);
            }

            @Override
            public void log(Object... messages) {
                logging.Logger.log(messages);
            }

            @Override
            public void showQtyDialog(String message) {
                QtyChangeDialog.show(message);
            }

            @Override
            public void showQtyDialogAtTime() {
                QtyChangeDialog.showAt(ClickUtil.getNowTime());
            }

            @Override
            public void trackEvent() {
                // Sends a fixed event id with no extra data; the counted variant below uses its
                // own fixed id plus the count.
                Tracker.getInstance().trackEvent(11000013L, null);
            }

            @Override
            public void trackEventWithCount(int count) {
                Tracker.getInstance().trackWithCount(11000014L, count, null);
            }
        };
        // Supplies QR and EAN bitmap encoders to the printer layer from the ZXing-based encoders.
        EventBus.barcodeHooks = new BarcodeHooks() {
            @Override
            public Bitmap encodeQr(String content, int size) {
                try {
                    // Uses the lowest error-correction level and a final argument of 0. A
                    // WriterException is printed and turned into a null bitmap, so callers must
                    // handle null.
                    return new com.google.zxing.client.android.encode.QRCodeEncoder(content, size, BarcodeFormat.QR_CODE, ErrorCorrectionLevel.L, 0).encodeAsBitmap();
                } catch (WriterException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Bitmap encodeEan(String content) {
                return QuickEANEncoder.a(content);
            }

            @Override
            public Bitmap encodeEanSized(String content, int width, int height) {
                return QuickEANEncoder.b(content, width, height);
            }

            @Override
            public Bitmap encodeEanText(String data, int targetWidth, int targetHeight, boolean alignCenter, TextPaint text) {
                return QuickEANEncoder.c(data, targetWidth, targetHeight, alignCenter, text);
            }

            @Override
            public Bitmap encodeQuick(String content, int size) {
                return QuickQRcodeEncoder.a(content, size);
            }

            @Override
            public int getQrWidth() {
                return QuickQRcodeEncoder.b();
            }

            @Override
            public int getQrHeight() {
                return QuickQRcodeEncoder.c();
            }

            @Override
            public boolean isValidEan(String barcode) {
                return QuickEANEncoder.d(barcode);
            }
        };
        // The print jobs posted on the app's bus go to the print queue.
        BusProvider.getInstance().register(AppState.printManager);
    }
}
