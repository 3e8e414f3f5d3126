package app.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.data.AppState;
import app.data.PrinterSetup;
import app.data.SettingsLoader;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkPrinterImage;
import cn.valririo.www.mo.ValririoAccount;
import app.data.SessionState;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.weebo.SaleResponse;
import cn.valririo.www.hardware.printer.oject.DrawerOpenReceipt;
import cn.valririo.www.hardware.printer.oject.KitchenRefundReceipt;
import cn.valririo.www.hardware.printer.oject.OutboundReceipt;
import cn.valririo.www.hardware.printer.oject.DepositPrinter;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrint;
import cn.valririo.www.hardware.printer.oject.ProductOutputPrinter;
import cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO;
import cn.valririo.www.hardware.printer.oject.SaleProductTablePrinter;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.hardware.printer.oject.SimpleTextPrinter;
import cn.valririo.www.hardware.printer.oject.StoreNotificationReceipt;
import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.hardware.printer.oject.PrinterTestSimplePrint;
import standin.NetworkPrinterDevice;

@RunWith(RobolectricTestRunner.class)
public class NetworkPrinterTest {
    private File out;

    @Before
    public void setUp() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        out = File.createTempFile("printer", ".bin");
        out.delete();
    }

    /** The kept bytes once at least min of them have arrived. */
    static byte[] bytes(File f, int min) throws Exception {
        for (int i = 0; i < 100 && f.length() < min; i++) {
            Thread.sleep(20);
        }
        return Files.readAllBytes(f.toPath());
    }

    /** The kept text once the job's feed and cut have arrived, without the ESC frame of each job (reset before, feed and cut after). */
    static String read(File f) throws Exception {
        String cut = "\n\n\n\n\u001dV\u0000";
        String text = "";
        for (int i = 0; i < 100 && !text.endsWith(cut); i++) {
            Thread.sleep(100);
            text = f.exists() ? new String(Files.readAllBytes(f.toPath()), Charset.forName("GB18030")) : "";
        }
        return text.replace("\u001b@", "").replace(cut, "");
    }

    @Test
    public void testPrintArrivesAtNetworkPrinter() throws Exception {
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            AppState.printerIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            assertTrue(new NetworkPrinter(1).print(new PrinterTestSimplePrint()));
            assertTrue(read(out).startsWith("Printer test\nPrinter test\nPrinter test\n\n"));
            long printed = out.length();
            assertTrue(new NetworkPrinter(1).print(DrawerOpenReceipt.getInstance()));
            byte[] all = bytes(out, (int) printed + 5);
            assertArrayEquals(Printer.OPEN_DRAWER, Arrays.copyOfRange(all, all.length - 5, all.length));
        }
    }

    @Test
    public void testKitchenRefundTicketArrivesAtKitchenPrinter() throws Exception {
        PendingOrderItem item = new PendingOrderItem();
        item.setProductName("Noodles");
        item.setQuantity(new BigDecimal("2.50"));
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setRestaurantAreaName("Hall");
        table.setName("A3");
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            AppState.kitchenPrinterIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            assertTrue(new KitchenNetPrinter(0).print(new KitchenRefundReceipt(Arrays.asList(item), table, 4)));
            String text = read(out);
            assertTrue(text, text.contains("Table：HallA3\nCustomers：4\n"));
            assertTrue(text, text.contains("\n[Return]Noodles              2.5\n"));
        }
    }

    @Test
    public void testProductLabelsArriveOnePerUnit() throws Exception {
        SdkProduct apple = new SdkProduct(7L);
        apple.setName("Apple");
        apple.setSellPrice(new BigDecimal("3.5"));
        apple.setBarcode("6901234567892");
        boolean[] options = new boolean[11];
        options[1] = options[2] = options[3] = true;
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            AppState.printerIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            ProductLabelPrint labels = new ProductLabelPrint(Arrays.asList(new Product(apple, new BigDecimal(2))), options, null);
            assertTrue(new NetworkPrinter(1).print(labels));
            String one = "Name: ApplePrice: 3.50Barcode: 6901234567892finish";
            assertEquals(one + one, read(out));
        }
    }

    @Test
    public void testCardTransactionReceipt() throws Exception {
        SessionState.sdkUser = new SdkUser();
        SessionState.sdkUser.setCompany("Corner Shop");
        SaleResponse sale = new SaleResponse();
        sale.setTransaction_type("R640");
        sale.setTransaction_amount("000000001234");
        sale.setDate_time("20261217093005");
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            AppState.printerIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            assertTrue(new NetworkPrinter(1).print(new TransactionReceipt(sale)));
            String text = read(out);
            assertTrue(text, text.contains("Merchant Name:    Corner Shop\n"));
            assertTrue(text, text.contains("Trans Type:    Sales\n"));
            assertTrue(text, text.contains("Date/Time:   2026/12/17 09:30:05\n"));
            assertTrue(text, text.endsWith("Trans Amount:    $12.34\n"));
        }
    }

    @Test
    public void testStoreNotificationSignedByShop() throws Exception {
        SessionState.sdkUser = new SdkUser();
        SessionState.sdkUser.setCompany("Corner Shop");
        SyncNotification notice = new SyncNotification();
        notice.setTitle("Stock take");
        notice.setMessage("Count the cold room on Friday");
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            AppState.printerIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            assertTrue(new NetworkPrinter(1).print(new StoreNotificationReceipt(notice)));
            assertEquals("Stock take\nCount the cold room on Friday\nFrom the store of\nCorner Shop\n\n\n\n\n", read(out));
        }
    }

    @Test
    public void testFreeTextPrintsAsGiven() throws Exception {
        SimpleTextPrinter job = new SimpleTextPrinter();
        job.text = "桌号 A3\n";
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            AppState.printerIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            assertTrue(new NetworkPrinter(1).print(job));
            assertEquals("桌号 A3\n", read(out));
        }
    }

    static Product product(String name, String qty, String outboundPrice) {
        SdkProduct sdkProduct = new SdkProduct(name.hashCode());
        sdkProduct.setName(name);
        Product product = new Product(sdkProduct, new BigDecimal(qty));
        product.setOutboundPrice(new BigDecimal(outboundPrice));
        return product;
    }

    @Test
    public void testOutboundReceiptTotalsAndPriceMasking() throws Exception {
        SessionState.sdkUser = new SdkUser();
        SessionState.sdkUser.setCompany("Corner Shop");
        List<Product> products = Arrays.asList(product("Tea", "2", "3.5"), product("Milk", "1", "4"));
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            AppState.printerIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            assertTrue(new NetworkPrinter(1).print(new OutboundReceipt(products, "", 0, null, 2)));
            String text = read(out);
            assertTrue(text, text.contains("Corner Shop outbound receipt\n"));
            assertTrue(text, text.contains("Tea              3.5     2  7.00\n"));
            assertTrue(text, text.endsWith("总量:3.00\n总金额:11.00\n"));
            // Price mode 0 hides prices from a cashier without the permission.
            out.delete();
            assertTrue(new NetworkPrinter(1).print(new OutboundReceipt(products, "", 0, null, 0)));
            text = read(out);
            assertTrue(text, text.contains("Tea              ***     2   ***\n") && text.endsWith("总金额:***\n"));
        }
    }

    static SdkSaleProduct sold(String category, String name, String qty, String amount) {
        SdkSaleProduct sold = new SdkSaleProduct();
        sold.setCategoryName(category);
        sold.setProductName(name);
        sold.setQty(new BigDecimal(qty));
        sold.setAmount(new BigDecimal(amount));
        return sold;
    }

    @Test
    public void testCashierSalesTableGroupsByCategory() throws Exception {
        SdkCashier cashier = new SdkCashier(3L);
        cashier.setName("Ann");
        cashier.setJobNumber("007");
        SessionState.cashierData = new CashierData(cashier);
        SessionState.cashierData.setLoginDatetime("2026-12-17 08:00:00");
        List<SdkSaleProduct> sales = Arrays.asList(sold("Drinks", "Tea", "2", "7"), sold("Drinks", "Milk", "1", "4"), sold("Food", "Cake", "1", "5"));
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            AppState.printerIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            assertTrue(new NetworkPrinter(1).print(new SaleProductTablePrinter(sales, "End of shift")));
            String text = read(out);
            assertTrue(text, text.startsWith("         Product sales\nCashier:Ann-007\n"));
            assertTrue(text, text.contains("Drinks(11)\n  Tea               2          7\n  Milk              1          4\nFood(5)\n"));
            assertTrue(text, text.endsWith("--------------------------------\nEnd of shift\n"));
        }
    }

    @Test
    public void testDepositSlipShowsAddedOverTotal() throws Exception {
        SdkCashier cashier = new SdkCashier(3L);
        cashier.setName("Ann");
        cashier.setJobNumber("007");
        SessionState.cashierData = new CashierData(cashier);
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            AppState.printerIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            DepositPrinter slip = new DepositPrinter(product("Wine", "2", "0"), "cellar", null, 2, new BigDecimal(5));
            assertTrue(new NetworkPrinter(1).print(slip));
            String text = read(out);
            assertTrue(text, text.contains("Cashier:Ann-007\nCustomer:\n"));
            assertTrue(text, text.endsWith("Product               Added/left\nWine                         2/5\n备注: cellar\n"));
        }
    }

    @Test
    public void testOutputLabelCountsWeighings() throws Exception {
        SdkCashier cashier = new SdkCashier(3L);
        cashier.setName("Ann");
        SessionState.cashierData = new CashierData(cashier);
        ProcessOrderProductDTO beef = new ProcessOrderProductDTO();
        beef.setProductName("Beef");
        beef.setProductUnitName("kg");
        ProductOutputPrinter label = new ProductOutputPrinter();
        label.processOrderProduct = beef;
        label.productWeights = Arrays.asList(new BigDecimal("1.2"), new BigDecimal("0.8"));
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            AppState.printerIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            assertTrue(new NetworkPrinter(1).print(label));
            String text = read(out);
            assertTrue(text, text.startsWith("[%Beef%]\n[%产出重量：0.8"));
            assertTrue(text, text.endsWith("[%称重人：Ann%][%产出次数：2%]finish"));
        }
    }

    @Test
    public void testXpPrinterDroppingTheStatusReadFails() throws Exception {
        // The printer answers the first status query as ready to check, then resets the connection.
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out) {
            @Override
            protected void take(Socket s) throws IOException {
                s.getOutputStream().write(new byte[]{0, 0, 0, 0x40});
                s.setSoLinger(true, 0);
            }
        }) {
            AppState.kitchenPrinterIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            assertFalse(new XpNetPrinter(0).print(new PrinterTestSimplePrint()));
            assertFalse(out.exists());
        }
    }

    @Test
    public void testXpPrinterClosingDuringTheStatusWaitFails() throws Exception {
        // The printer answers the first status query as ready to check, then closes the connection.
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out) {
            @Override
            protected void take(Socket s) throws IOException {
                s.getOutputStream().write(new byte[]{0, 0, 0, 0x40});
            }
        }) {
            AppState.kitchenPrinterIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            FutureTask<Boolean> job = new FutureTask<>(() -> new XpNetPrinter(0).print(new PrinterTestSimplePrint()));
            Thread thread = new Thread(job);
            thread.setDaemon(true);
            thread.start();
            assertFalse(job.get(20, TimeUnit.SECONDS));
        }
    }

    @Test
    public void testTallLogoIsScaledIntoThePreview() throws Exception {
        SessionState.account = new ValririoAccount("demo", "demo123", true);
        SessionState.sdkUser = new SdkUser();
        SessionState.cashierData = new CashierData(new SdkCashier(3L));
        PrinterSetup.initPrinterConfig();
        Bitmap logo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        File dir = Files.createTempDirectory("logo").toFile();
        try (FileOutputStream fos = new FileOutputStream(new File(dir, "logo.png"))) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        AppState.imageDir = dir.getPath() + "/";
        SdkPrinterImage image = GsonUtil.getGson().fromJson("{\"imagePath\":\"logo.png\"}", SdkPrinterImage.class);
        String appName = SettingsLoader.appName;
        // This app's preview is 700 by 400; the printer takes the logo as one image command.
        SettingsLoader.appName = "elc";
        AppState.useImageCommand = true;
        NetworkPrinter printer = new NetworkPrinter(1);
        printer.bitmapMode = -1;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            printer.printLogoImage(new PrinterTestSimplePrint(), image, os, null);
        } finally {
            SettingsLoader.appName = appName;
            AppState.useImageCommand = false;
            AppState.imageDir = "";
        }
        // Half size fits: 300 dots (38 bytes) a row, 400 rows.
        String printed = new String(os.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(printed.contains(new String(new byte[]{0x1D, 0x76, 0x30, 0, 38, 0, (byte) 144, 1}, StandardCharsets.ISO_8859_1)));
    }

    @Test
    public void testUndecodableLogoPrintsNothing() throws Exception {
        SessionState.account = new ValririoAccount("demo", "demo123", true);
        SessionState.sdkUser = new SdkUser();
        SessionState.cashierData = new CashierData(new SdkCashier(3L));
        PrinterSetup.initPrinterConfig();
        File dir = Files.createTempDirectory("logo").toFile();
        Files.write(new File(dir, "broken.png").toPath(), "not an image".getBytes(StandardCharsets.US_ASCII));
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        AppState.imageDir = dir.getPath() + "/";
        SdkPrinterImage image = GsonUtil.getGson().fromJson("{\"imagePath\":\"broken.png\"}", SdkPrinterImage.class);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            new NetworkPrinter(1).printLogoImage(new PrinterTestSimplePrint(), image, os, null);
        } finally {
            AppState.imageDir = "";
        }
        assertEquals(0, os.size());
    }

    @Test
    public void testNoPrinterAtAddressFails() {
        // The sign-in installs the printing hooks (PrinterSetup) that a failed job is logged through.
        SessionState.account = new ValririoAccount("demo", "demo123", true);
        SessionState.sdkUser = new SdkUser();
        SessionState.cashierData = new CashierData(new SdkCashier(3L));
        AppState.printerBus = null;
        PrinterSetup.initPrinterConfig();
        AppState.printerIpInfo = "127.0.0.1";
        AppState.printerPort = 1;
        assertFalse(new NetworkPrinter(1).print(new PrinterTestSimplePrint()));
        AppState.printerIpInfo = "not.an.ip";
        assertFalse(new NetworkPrinter(1).print(new PrinterTestSimplePrint()));
    }
}
