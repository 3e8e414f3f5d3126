/*
 * Renders receipt jobs of many kinds through NetworkPrinter into a NetworkPrinterDevice on the
 * local machine, then asserts on the text the device wrote to a temp file. setUp fixes the static
 * state the jobs read: the Android context, the currency symbol, a printer bus that supplies
 * header, footer and company lines, and a logged-in cashier Ann-007. Each test builds a job and
 * passes it to print(), which points AppState's printer address at a fresh device and reads the
 * file back. AppState and SessionState fields are shared by all tests, so tests that change
 * receipt copies or auth uids set them back.
 */
package app.printer;

import static app.printer.NetworkPrinterTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.AppState;
import app.data.CurrencySymbols;
import app.data.SessionState;
import app.log.EventBus;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;
import cn.valririo.www.hardware.printer.oject.GiftPackagePrinter;
import cn.valririo.www.hardware.printer.oject.PassProductReceiptJob;
import cn.valririo.www.hardware.printer.oject.PointExchangePrint;
import cn.valririo.www.mo.PointExchangeCoupon;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGiftPackage;
import cn.valririo.www.hardware.printer.oject.StockCheckReceipt;
import cn.valririo.www.hardware.printer.oject.StockFlowReceipt;
import cn.valririo.www.hardware.printer.oject.ProduceReceipt;
import cn.valririo.www.hardware.printer.oject.CustomerCache;
import cn.valririo.www.hardware.printer.oject.PrepaidCardPrint;
import cn.valririo.www.hardware.printer.oject.PrintEntry;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.util.GsonUtil;
import java.util.HashMap;
import cn.valririo.www.hardware.printer.oject.TicketReceipt;
import cn.valririo.www.hardware.printer.oject.PassProductReceipt;
import cn.valririo.www.hardware.printer.oject.CustomerUpgradePrint;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.hardware.printer.oject.TableTransferReceipt;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicket;
import app.data.SettingsLoader;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import standin.NetworkPrinterDevice;

/** Receipt jobs of the second round, each printed at the network printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {
    /**
     * Path the device writes received bytes to. setUp creates it only to get a unique name and
     * then deletes it. Tests that print twice delete it again in between.
     */
    private File out;

    @Before
    public void setUp() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        // The default symbol: another test's SettingsLoader.init may have left the locale's.
        CurrencySymbols.symbol = "¥";
        out = File.createTempFile("printer", ".bin");
        out.delete();
        // PrinterSetup (still pending) installs the bus with the shop's lines.
        AppState.printerBus = new EventBus() {
            @Override
            public ArrayList<String> buildHeaderLines(PrintUtil printUtil, boolean withAddress) {
                return printUtil.centerText(withAddress ? "Main St 1" : "Thanks");
            }

            @Override
            public ArrayList<String> buildCompanyLines(PrintUtil printUtil) {
                return printUtil.centerText("Corner Shop");
            }
        };
        // Ann with job number 007 prints as Cashier:Ann-007 on most receipts; the table transfer
        // shows only the name.
        SdkCashier cashier = new SdkCashier(3L);
        cashier.setName("Ann");
        cashier.setJobNumber("007");
        SessionState.cashierData = new CashierData(cashier);
    }

    /**
     * Opens a device on port 0 so a free port is picked, aims AppState's address and port at it,
     * prints, and reads the file while the device is still open. The address is set here rather
     * than in setUp because the port differs on each call, and try-with-resources closes the
     * device even when the assertion fails.
     */
    private String print(BaseReceipt job) throws Exception {
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            AppState.printerIpInfo = "127.0.0.1";
            AppState.printerPort = device.getPort();
            // A false return fails the test before the file is read.
            assertTrue(new NetworkPrinter(1).print(job));
            return read(out);
        }
    }

    @Test
    public void testStockCheckMasksStockAndListsBatches() throws Exception {
        SdkProduct tea = new SdkProduct(1L);
        tea.setName("Tea");
        tea.setBarcode("690001");
        // The product and its one batch both carry old stock 7 and counted stock 5; the batch line
        // prints both figures unmasked, while the product line masks the old one.
        Product counted = new Product(tea, new BigDecimal(5));
        counted.setOldStock(new BigDecimal(7));
        SyncStockTakingPlanProductBatchStockItem batch = new SyncStockTakingPlanProductBatchStockItem();
        batch.setProductBatchNo("B20261201");
        batch.setOldStock(new BigDecimal(7));
        batch.setTakingStock(new BigDecimal(5));
        counted.setBatchStockItems(new ArrayList<>(Arrays.asList(batch)));
        String text = print(new StockCheckReceipt(Arrays.asList(counted), false));
        // The receipt opens with the centred company line from the bus, then the title, then the
        // cashier.
        assertTrue(text, text.startsWith("          Corner Shop\n          Stock check\nCashier:Ann-007\n"));
        // Without the cost permission the old stock is masked; batches show their last six digits.
        assertTrue(text, text.contains("Tea(批)\n690001             **          5\n  261201            7          5\n"));
        // One product, counted 5 against an old stock of 7, is expected to give 1 kind and 1
        // changed kind.
        assertTrue(text, text.endsWith("Kinds:1 kinds    Changed:1 kinds\n           Check done\n"));
    }

    /**
     * Customer shared by several jobs: name Bo, number C42, 300 points. The point exchange receipt
     * prints these 300 as the points left even after 100 are used, so that job prints the balance
     * as given.
     */
    static SdkCustomer customer() {
        SdkCustomer customer = new SdkCustomer(9L);
        customer.setName("Bo");
        customer.setNumber("C42");
        customer.setTel("13812345678");
        customer.setPoint(new BigDecimal(300));
        return customer;
    }

    @Test
    public void testGiftPackageReceiptTotalsAndMasksPhone() throws Exception {
        SdkGiftPackage gift = new SdkGiftPackage();
        gift.setName("Tea box");
        gift.setSellPrice(new BigDecimal("99"));
        SdkCustomerPayMethod cash = new SdkCustomerPayMethod();
        cash.setDisplayName("Cash");
        String text = print(new GiftPackagePrinter(Collections.singletonMap(gift, new BigDecimal(2)), cash, customer()));
        assertTrue(text, text.contains("Tea box(99) x 2\n"));
        // The phone number keeps its first three and last four digits, and the middle four become
        // asterisks.
        assertTrue(text, text.contains("Tel:138****5678\n"));
        // The total is the sell price times the quantity: 99 x 2 = 198.
        assertTrue(text, text.endsWith("金额：: 198        Paid by: Cash\n"));
    }

    @Test
    public void testPassProductUseShowsUsesLeftOrNoLimit() throws Exception {
        PassProduct pass = new PassProduct();
        pass.setDescription("Swim card");
        // The last two arguments show up as the times used, 1, and the uses left, 4.
        String text = print(new PassProductReceiptJob(SessionState.cashierData.getLoginCashier(), customer(), pass, 1, 4));
        assertTrue(text, text.contains("Used 1 time(s) of Swim card\nUses left:4\n"));
        // The English version ends with the footer without the address.
        assertTrue(text, text.endsWith("Thanks\n"));
        out.delete();
        // With the time limit flag at 0, the uses-left line gives way to No limit on uses, though
        // the same 1 and 4 are passed.
        pass.setTimeLimitable(0);
        text = print(new PassProductReceiptJob(SessionState.cashierData.getLoginCashier(), customer(), pass, 1, 4));
        assertTrue(text, text.contains("Swim card\nNo limit on uses\n"));
    }

    @Test
    public void testPointExchangePutsCouponCodeInBarcodeMarker() throws Exception {
        SyncCustomerPointExchangeRule rule = new SyncCustomerPointExchangeRule();
        // The rule's 100 points become the Points used line.
        rule.setPointToExchange(new BigDecimal(100));
        PointExchangeCoupon coupon = new PointExchangeCoupon();
        coupon.setCoupon(new PromotionCoupon());
        CustomerPromotionCoupon code = new CustomerPromotionCoupon();
        code.setCode("CP123");
        coupon.setCodes(new CustomerPromotionCoupon[]{code});
        String text = print(new PointExchangePrint(SessionState.cashierData.getLoginCashier(), customer(), rule, coupon));
        assertTrue(text, text.contains("Card no.:C42\nCustomer:Bo\nPoints used:100\nPoints left:300\n"));
        // The coupon code CP123 sits inside the marker text on a line of its own.
        assertTrue(text, text.contains("\n####ABCDCP123DCBA####\n"));
    }

    @Test
    public void testSaleReceiptListsItemsAndTotals() throws Exception {
        SettingsLoader.loadUserOption();
        SdkProduct tea = new SdkProduct(1L);
        tea.setName("Tea");
        tea.setSellPrice(new BigDecimal("3.5"));
        Product item = new Product(tea, new BigDecimal(2));
        SdkTicket sale = new SdkTicket(77L);
        sale.setSn("S0001");
        sale.setTotalAmount(new BigDecimal(7));
        // The ticket is paid 10 with 3 change, and the receipt prints both with two decimals, as
        // 10.00 and 3.00.
        Ticket ticket = new Ticket(sale, new BigDecimal(10), new BigDecimal(3), null, null, 0, 0);
        String text = print(new TicketReceipt(ticket, Arrays.asList(item)));
        // Tea at 3.5 for a quantity of 2 prints price 3.50, quantity 2 and line total 7.00.
        assertTrue(text, text.contains("\nTea  3.50 2 7.00\n"));
        assertTrue(text, text.contains("原价：7.00      总数：2\n"));
        assertTrue(text, text.contains("实收：10.00      找零：3.00\n"));
    }

    /**
     * Builds a table from an area and a name; the transfer receipt joins them with a dash, as
     * Hall-A1.
     */
    static SdkRestaurantTable table(String area, String name) {
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setRestaurantAreaName(area);
        table.setName(name);
        return table;
    }

    @Test
    public void testTableTransferNamesBothTablesAndMovedItems() throws Exception {
        SdkProduct tea = new SdkProduct(1L);
        tea.setName("Tea");
        // The last argument picks the heading: 0 prints All kitchen, and 2 prints Kitchen printer
        // 2 in the second job below.
        TableTransferReceipt job = new TableTransferReceipt(table("Hall", "A1"), table("Room", "B2"), Arrays.asList(new Product(tea, new BigDecimal(2))), 0L);
        // Turned on so the moved Tea line is printed; the second job leaves it unset, and only its
        // heading is checked.
        job.setShowProductDetail(true);
        String text = print(job);
        assertTrue(text, text.contains("All kitchen\n"));
        assertTrue(text, text.contains("Cashier:Ann\n"));
        assertTrue(text, text.contains("\nTea                            2\n"));
        // The receipt ends with the source and target tables, each as area-name.
        assertTrue(text, text.endsWith("Hall-A1 to Room-B2\n"));
        out.delete();
        // Kitchen printers 1 to 3 are named with their number.
        job = new TableTransferReceipt(table("Hall", "A1"), table("Room", "B2"), Arrays.asList(new Product(tea, new BigDecimal(2))), 2L);
        text = print(job);
        assertTrue(text, text.contains("Kitchen printer 2\n"));
    }

    @Test
    public void testCustomerUpgradeShowsLevelsAndOpensDrawerForCash() throws Exception {
        SdkCustomerCategory gold = new SdkCustomerCategory();
        gold.setName("Gold");
        gold.setPurchaseAmount(new BigDecimal(50));
        CustomerUpgradePrint job = new CustomerUpgradePrint(0, SessionState.cashierData.getLoginCashier(), customer(), gold);
        // The cash label comes from the app's resources, so the test does not hard-code its
        // wording. Setting it as the pay type makes the job want the drawer opened.
        String cash = job.getResourceString(cn.valririo.www.android_phone_pos.valririoWk.R.string.pay_type_cash);
        job.setPayType(cash);
        assertTrue(job.isNeedOpenDrawer());
        String text = print(job);
        assertTrue(text, text.contains("          Corner Shop\n          Paid upgrade\nCashier:Ann-007\n"));
        // The customer has no level, so the level before shows a placeholder. The paid amount is
        // Gold's purchase amount, 50, with two decimals.
        assertTrue(text, text.contains("Customer:Bo\nLevel before:无\nLevel after:Gold\nPaid:50.00\nPaid by:" + cash + "\n"));
        // The drawer opens, then the receipt ends with the shop footer with its address.
        assertTrue(text, text.startsWith("\u001bp") && text.endsWith("Main St 1\n"));
    }

    /** How many times the job's output holds the line, with two receipt copies set. */
    private int copiesPrinted(BaseReceipt job, String line) throws Exception {
        // Two copies are set for this one print; finally sets the value back to 1 so later tests
        // print a single copy.
        AppState.receiptCopies = 2;
        try {
            String text = print(job);
            // The copies may reach the file after print returns, so the file is read again every
            // 100 ms, up to 20 times, until the line occurs at least twice. split with limit -1
            // keeps trailing empty pieces, so occurrences are pieces minus one: a text holding the
            // line twice splits into 3. The line is used as a regular expression, so it must hold
            // no special characters.
            for (int i = 0; i < 20 && text.split(line, -1).length < 3; i++) {
                Thread.sleep(100);
                text = read(out);
            }
            // If the second copy never arrives within about two seconds, the lower count is
            // returned and the caller's assertEquals fails.
            return text.split(line, -1).length - 1;
        } finally {
            AppState.receiptCopies = 1;
        }
    }

    @Test
    public void testCustomerUpgradePrintsTheReceiptCopiesSet() throws Exception {
        SdkCustomerCategory gold = new SdkCustomerCategory();
        gold.setName("Gold");
        gold.setPurchaseAmount(new BigDecimal(50));
        CustomerUpgradePrint job = new CustomerUpgradePrint(0, SessionState.cashierData.getLoginCashier(), customer(), gold);
        // A non-cash pay type; only the copy count is checked here.
        job.setPayType("Card");
        assertEquals(2, copiesPrinted(job, "Level after:Gold\n"));
    }

    @Test
    public void testPassSalePrintsTheReceiptCopiesSet() throws Exception {
        PassProduct pass = new PassProduct();
        pass.setDescription("Swim card");
        pass.setActualTotalPrice(new BigDecimal(200));
        // This job takes the whole CashierData and the pay type as text, and Paid by:Card is
        // counted once per copy.
        assertEquals(2, copiesPrinted(new PassProductReceipt(SessionState.cashierData, customer(), pass, "Card"), "Paid by:Card\n"));
    }

    @Test
    public void testPassRefundPrintsNegativeTimesAndPrice() throws Exception {
        PassProduct pass = new PassProduct();
        pass.setDescription("Swim card");
        pass.setTimes(10);
        pass.setPrice(new BigDecimal(200));
        PassProductReceipt job = new PassProductReceipt(SessionState.cashierData, customer(), pass, "Card");
        // Refund mode negates the times and price in the item row, turning 10 and 200 into -10 and
        // -200, while the refund amount line shows 200 unsigned.
        job.setRefund(true);
        String text = print(job);
        assertTrue(text, text.contains("Pass refunded\nCashier:Ann-007\n"));
        // The column heads stand over the times and amount columns.
        assertTrue(text, text.contains("\nPass             Times  Amount\nSwim card          -10    -200\n"));
        assertTrue(text, text.contains("Refund by:Card\nRefund amount:200\n"));
    }

    @Test
    public void testStockFlowInTotalsBuyPricesOnlyWithPermission() throws Exception {
        SdkProduct tea = new SdkProduct(1L);
        tea.setName("Tea");
        tea.setBarcode("690001");
        // A buy price with three decimals: 3 units give a line amount of 1.005, printed unrounded,
        // while the total shows 1.01.
        tea.setBuyPrice(new BigDecimal("0.335"));
        List<Product> products = Arrays.asList(new Product(tea, new BigDecimal(3)));
        // With this auth uid in the session's list, the buy prices and amounts print; after the
        // clear below they show as asterisks.
        SessionState.cashierAuthUids.add(1376879633495704861L);
        String text = print(new StockFlowReceipt("North depot", products, "", 1));
        assertTrue(text, text.startsWith("          Corner Shop\n"));
        assertTrue(text, text.contains("Cashier:Ann-007\n"));
        assertTrue(text, text.contains("Barcode: 690001\nTea                      3 0.335 1.005\n"));
        // The total is rounded once, at the end.
        assertTrue(text, text.contains("Total: 1 kinds, qty 3, amount 1.01\n"));
        // Only the start of the time line is checked, not the full time.
        assertTrue(text, text.contains("\nTime: 20"));
        // Cleared before the second print, which must then mask the prices; no later test inherits
        // the permission.
        SessionState.cashierAuthUids.clear();
        out.delete();
        text = print(new StockFlowReceipt("North depot", products, "", 1));
        assertTrue(text, text.contains("Tea                      3   *** ***\n"));
    }

    @Test
    public void testProduceReceiptListsMadeProductsWithRemarksAndTotals() throws Exception {
        // The session user's company becomes the store label near the top.
        SessionState.sdkUser = new SdkUser();
        SessionState.sdkUser.setCompany("Corner Shop");
        SdkProduct bread = new SdkProduct(5L);
        bread.setName("Bread");
        bread.setSellPrice(new BigDecimal("2.50"));
        SdkCategory bakery = new SdkCategory();
        bakery.setName("Bakery");
        bread.setSdkCategory(bakery);
        // The made products come as the server sends them.
        ProduceProductVo made = GsonUtil.getGson().fromJson("{\"productUid\":5,\"produceQty\":3,\"product\":" + GsonUtil.getGson().toJson(bread) + "}", ProduceProductVo.class);
        HashMap<Long, String> remarks = new HashMap<>();
        // Remarks are keyed by product uid, so uid 5 puts less salt under the Bread line.
        remarks.put(5L, "less salt");
        String text = print(new ProduceReceipt(null, Arrays.asList(made), null, remarks));
        assertTrue(text, text.contains("制作门店：Corner Shop\n"));
        assertTrue(text, text.contains("\nBread         3     Bakery  2.50\nRemark:less salt\n"));
        // 3 made at 2.50 give 7.50, with a total quantity of 3 and one kind.
        assertTrue(text, text.contains("制作数量总计：3\n种类总数：1\n金额小计：7.50\n"));
    }

    @Test
    public void testProduceReceiptPrintedAgainKeepsItsTotals() throws Exception {
        SessionState.sdkUser = new SdkUser();
        SdkProduct bread = new SdkProduct(5L);
        bread.setName("Bread");
        bread.setSellPrice(new BigDecimal("2.50"));
        SdkCategory bakery = new SdkCategory();
        bakery.setName("Bakery");
        bread.setSdkCategory(bakery);
        ProduceProductVo made = GsonUtil.getGson().fromJson("{\"productUid\":5,\"produceQty\":3,\"product\":" + GsonUtil.getGson().toJson(bread) + "}", ProduceProductVo.class);
        // No store company and no remarks this time. The job is printed twice, and the second
        // output must show the same totals, so printing does not add to them.
        ProduceReceipt job = new ProduceReceipt(null, Arrays.asList(made), null, null);
        print(job);
        out.delete();
        String text = print(job);
        assertTrue(text, text.contains("制作数量总计：3\n种类总数：1\n金额小计：7.50\n"));
    }

    @Test
    public void testSaleLabelsShowOneUnitsPrice() throws Exception {
        SdkProduct cola = new SdkProduct(6L);
        cola.setName("Cola");
        Product item = new Product(cola, new BigDecimal(2));
        // An amount of 5 over a quantity of 2 prints as the unit price 2.50, and the label text is
        // expected twice, matching the quantity of 2.
        item.setAmount(new BigDecimal(5));
        // A bare ticket with no paid or change amounts is enough for the labels.
        Ticket ticket = new Ticket(new SdkTicket(78L), null, null, null, null, 0, 0);
        String text = print(new CustomerCache(ticket, Arrays.asList(item)));
        assertTrue(text, text.contains("Cola2.50finishCola2.50finish"));
    }

    @Test
    public void testPrepaidCardSaleTotalsRulePricesAndShowsValidity() throws Exception {
        // Face value comes from the balance, 100, and the charged price from the rule's sell
        // price, 90, so two cards give 180.00.
        PrepaidCard card = GsonUtil.getGson().fromJson("{\"cardNumber\":\"P001\",\"balance\":100,\"sdkPrepaidCardRule\":"
                + "{\"sellPrice\":90,\"beginDateTime\":\"2026-12-01 00:00:00\",\"endDateTime\":\"2027-11-30 23:59:59\"}}", PrepaidCard.class);
        // A rule with no end date is effective from its start.
        PrepaidCard open = GsonUtil.getGson().fromJson("{\"cardNumber\":\"P002\",\"balance\":100,\"sdkPrepaidCardRule\":"
                + "{\"sellPrice\":90,\"beginDateTime\":\"2026-12-01 00:00:00\"}}", PrepaidCard.class);
        String text = print(new PrepaidCardPrint(SessionState.cashierData, Arrays.asList(card, open), "Cash"));
        // A rule with both days prints the range on one line and the price right-aligned on the
        // next. With only a start day, the price shares the line with effective.
        assertTrue(text, text.contains("No.P001(Face value ¥100)\n2026-12-01 to 2027-11-30\n                       ¥90.00\n"));
        assertTrue(text, text.contains("No.P002(Face value ¥100)\n2026-12-01 effective   ¥90.00\n"));
        assertTrue(text, text.contains("金额：:180.00\nPaid by:Cash\n"));
    }

    @Test
    public void testExpenseSlipNamesItsLinesAsAnExpense() throws Exception {
        // The negative amount, -5, makes this an expense slip: the lines read expense and
        // expenditure, and no income wording appears.
        String text = print(new PrintEntry("2026-12-17 10:00:00", "Taxi", new BigDecimal("-5"), "Airport", "Cash"));
        assertTrue(text, text.contains("Cash expense") && text.contains("\nExpenditure items") && !text.contains("Income"));
        assertTrue(text, text.contains("\nPaid by:Cash\nExpenditure remark: Airport\n"));
    }
}
