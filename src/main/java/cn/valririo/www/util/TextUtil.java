package cn.valririo.www.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import com.android.volley.toolbox.NetworkImageView;

import api2.ApiConfig;
import app.db.ProductImageDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

/** Texts for screens, receipts and SQL: cleaning, formatting and reading numbers. */
public class TextUtil {

    public static String getFormattedString(int resId, Object... args) {
        return ManagerApp.getInstance().getString(resId, args);
    }

    public static String getString(int resId) {
        return ManagerApp.getContext().getString(resId);
    }

    /** The view's id as its resource name, for logs; "no-id" when it has none. */
    public static String viewName(View view) {
        if (view.getId() == View.NO_ID) {
            return "no-id";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return String.valueOf(view.getId());
        }
    }

    public static boolean hasText(TextView textView) {
        return textView.getText() != null && textView.getText().length() > 0;
    }

    public static void setImageRes(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    /** An icon that can't be used is dimmed and disabled. */
    public static void applyEnabledState(ImageView imageView, boolean enabled) {
        imageView.setEnabled(enabled);
        imageView.setAlpha(enabled ? 1f : 0.4f);
    }

    /** The permissions a Bluetooth scan needs that the app has not been granted yet. */
    public static java.util.List<String> getMissingPermissions(android.content.Context context) {
        String[] needed = android.os.Build.VERSION.SDK_INT >= 31
                ? new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}
                : new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (String permission : needed) {
            if (context.checkSelfPermission(permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static void setHighlighted(View view, boolean highlighted) {
        view.setSelected(highlighted);
    }

    /** The text trimmed, without control characters; null becomes "". */
    public static String cleanText(String text) {
        return text == null ? "" : text.replaceAll("\\p{Cntrl}", "").trim();
    }

    public static String convertText(String text) {
        return text == null ? "" : text;
    }

    public static String format(String text) {
        return text == null ? "" : text.trim();
    }

    /** A name on one line: trimmed, runs of blanks made one space. */
    public static String normalizeName(String name) {
        return name == null ? "" : name.trim().replaceAll("\\s+", " ");
    }

    public static String formatName(String name) {
        return normalizeName(name);
    }

    /** What a printer can print of the text: no control characters, no characters outside the BMP. */
    public static String printableText(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (cp < 0x10000 && !Character.isISOControl(cp)) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /** The text without the printer's formatting marks such as <C>...</C>. */
    public static String stripFormatting(String text) {
        return text == null ? "" : text.replaceAll("</?[A-Z]+>", "");
    }

    /** A template with one kind of line end (\n). */
    public static String normalize(String template) {
        return template == null ? "" : template.replace("\r\n", "\n").replace('\r', '\n');
    }

    public static String normalizeTemplate(String template) {
        return normalize(template);
    }

    public static String formatTemplate(String template) {
        return normalize(template);
    }

    public static String prepareTemplate(String template) {
        return normalize(template);
    }

    /** The text as a literal inside '...' in SQL. */
    public static String escapeSql(String text) {
        return text == null ? "" : text.replace("'", "''");
    }

    public static BigDecimal parseDecimal(String text) {
        return NumberUtil2.toBigDecimal(text);
    }

    /** Drops the empty entries of an item's attribute list, in place; null stays null. */
    public static void normalizeAttributes(java.util.List<?> attributes) {
        if (attributes != null) {
            attributes.removeAll(java.util.Collections.singleton(null));
        }
    }

    public static BigDecimal toBigDecimal(String text) {
        return NumberUtil2.toBigDecimal(text);
    }

    public static BigDecimal toDecimal(String text) {
        return NumberUtil2.toBigDecimal(text);
    }

    public static BigDecimal stringToDecimal(String text) {
        return NumberUtil2.toBigDecimal(text);
    }

    public static BigDecimal parseAmount(String text) {
        return NumberUtil2.toBigDecimal(text);
    }

    public static BigDecimal round(BigDecimal value) {
        return NumberUtil2.roundAmount(value);
    }

    public static BigDecimal roundAmount(BigDecimal value) {
        return NumberUtil2.roundAmount(value);
    }

    public static BigDecimal roundPrice(BigDecimal value) {
        return NumberUtil2.roundAmount(value);
    }

    public static String formatAmount(BigDecimal value) {
        return NumberUtil2.formatAmount(value);
    }

    public static String formatPrice(BigDecimal value) {
        return NumberUtil2.formatAmount(value);
    }

    /** A price text with the currency symbol before it. */
    public static String formatPrice(String price) {
        return app.data.CurrencySymbols.symbol + price;
    }

    /**
     * Shows the cover image of the product with this barcode; the default image while loading, on
     * error and when the product has none.
     */
    public static void loadProductImage(NetworkImageView img, String barcode, int defaultResId) {
        img.setDefaultImageResId(defaultResId);
        img.setErrorImageResId(defaultResId);
        SdkProductImage image = ProductImageDao.getInstance().getCoverImage(barcode);
        String path = image == null ? null : image.getPath();
        img.setImageUrl(StringUtil.isEmpty(path) ? null : ApiConfig.getImageUrlPrefix() + path, ManagerApp.getImageLoader());
    }

    /** Shows a combo's image from its path; the default image while loading, on error and when it has none. */
    public static void loadComboImage(NetworkImageView img, String path, int defaultResId) {
        img.setDefaultImageResId(defaultResId);
        img.setErrorImageResId(defaultResId);
        img.setImageUrl(StringUtil.isEmpty(path) ? null : ApiConfig.getImageUrlPrefix() + path, ManagerApp.getImageLoader());
    }

    /** A store printer's area and port type, the empty ones left out. */
    public static String getPrinterInfo(cn.valririo.www.vo.LocalClientPrinter printer) {
        StringBuilder info = new StringBuilder();
        for (String part : new String[]{printer.clientPrinter.getRestaurantArea(), printer.clientPrinter.getPortTypeRule()}) {
            if (!StringUtil.isEmpty(part)) {
                info.append(info.length() > 0 ? " " : "").append(part);
            }
        }
        return info.toString();
    }

    /** The number as stored text; null stays null. */
    public static String formatDecimal(BigDecimal value) {
        return value == null ? null : NumberUtil2.formatDecimal(value);
    }

    public static String formatNumber(BigDecimal value) {
        return NumberUtil2.formatNumber(value);
    }

    public static String formatProductQty(Product product) {
        return NumberUtil2.formatQty(product.getQty());
    }

    public static String getQtyText(Product product) {
        return NumberUtil2.formatQty(product.getQty());
    }

    public static String getCheckQtyText(Product product) {
        return NumberUtil2.formatQty(product.getQty());
    }

    public static java.util.Date parseDateTime(String text) {
        return DateUtil2.parseDateTime(text);
    }

    public static java.util.Date toDateTime(String text) {
        return DateUtil2.parseDateTime(text);
    }

    /** A time of day, "HH:mm:ss". */
    public static java.sql.Time toTime(String text) {
        return DateUtil2.parseTimeOfDay(text);
    }

    /** What a product's lines are grouped by: its style (attribute5); "" when it has none. */
    public static String getGroupKey(SdkProduct sdkProduct) {
        String key = sdkProduct.getAttribute5();
        return key == null ? "" : key;
    }

    /** A date as the database keeps it: yyyy-MM-dd HH:mm:ss. */
    public static String formatDateTime(java.util.Date date) {
        return DateUtil2.formatDateWithStyle(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** The code source of Douyin coupons (the coupon scan screen's Douyin mode). */
    public static final int DOUYIN_SOURCE_TYPE = 3;

    public static boolean isDouyinSource(Integer sourceType) {
        return sourceType != null && sourceType == DOUYIN_SOURCE_TYPE;
    }

    /** Records in the log the promotion coupon a code was found for, before it is taken into the sale. */
    public static void processPromotionCoupon(cn.valririo.www.vo.SdkPromotionCoupon coupon) {
        logging.AppLogger.getInstance().record("promotion coupon", coupon.getUid(), coupon.getName(), coupon.getPromotionCouponCode());
    }

    /** Puts the web order's packing items (the packages kept for its order number) on the ticket. */
    public static void fillWebOrderItems(cn.valririo.www.mo.Ticket ticket, cn.valririo.www.vo.web_order.ProductOrderAndItems webOrder) {
        ticket.setProductOrderPackages(app.db.ProductOrderPackageTable.INSTANCE.queryPackages("orderNo=?", new String[]{webOrder.getOrderNo()}));
    }
    /**
     * The category's parents from the top level down (empty for a top-level category), found in
     * the session's category tree.
     */
    public static java.util.List<cn.valririo.www.vo.SdkCategoryOption> getParentCategoryOptions(cn.valririo.www.vo.SdkCategoryOption option) {
        java.util.LinkedList<cn.valririo.www.vo.SdkCategoryOption> parents = new java.util.LinkedList<>();
        long parentUid = option.getSdkCategory().getParentUid();
        while (parentUid != 0) {
            cn.valririo.www.vo.SdkCategoryOption parent = findCategoryOption(parentUid);
            if (parent == null || parents.contains(parent)) {
                break;
            }
            parents.addFirst(parent);
            parentUid = parent.getSdkCategory().getParentUid();
        }
        return parents;
    }

    private static cn.valririo.www.vo.SdkCategoryOption findCategoryOption(long categoryUid) {
        java.util.List<cn.valririo.www.vo.SdkCategoryOption> all = new java.util.ArrayList<>(app.data.SessionState.categoryOptions);
        for (java.util.List<cn.valririo.www.vo.SdkCategoryOption> subs : app.data.SessionState.subCategoryMap.values()) {
            all.addAll(subs);
        }
        for (cn.valririo.www.vo.SdkCategoryOption option : all) {
            if (option.getSdkCategory() != null && option.getSdkCategory().getUid() == categoryUid) {
                return option;
            }
        }
        return null;
    }

    /** The same with the app's default product image. */
    public static void loadProductImage(NetworkImageView img, String barcode, com.android.volley.toolbox.ImageLoader imageLoader) {
        loadProductImage(img, barcode, app.navigation.ResourceUtil.getDefaultProductImage());
    }

    /** The logistics platform (Productorder.LogisticsPlatform's name) that serves a delivery way; null for the store's own and unknown ways. */
    public static String getLogisticsPlatform(int deliverTypeId) {
        switch (deliverTypeId) {
            case 2:
                return cn.valririo.www.vo.web_order.Productorder.LogisticsPlatform.FengNiao.name();
            case 4:
                return cn.valririo.www.vo.web_order.Productorder.LogisticsPlatform.ShunFeng.name();
            case 5:
                return cn.valririo.www.vo.web_order.Productorder.LogisticsPlatform.FengNiaoPaoTui.name();
            case 8:
                return cn.valririo.www.vo.web_order.Productorder.LogisticsPlatform.ShanSong.name();
            case 11:
                return cn.valririo.www.vo.web_order.Productorder.LogisticsPlatform.FengNiaoKA.name();
            default:
                return null;
        }
    }

    /** A web order line's attributes as "name:value", comma separated; empty when it has none. */
    public static String formatAttributes(java.util.List<cn.valririo.www.vo.ItemAttribute> attributes) {
        StringBuilder text = new StringBuilder();
        if (attributes != null) {
            for (cn.valririo.www.vo.ItemAttribute attribute : attributes) {
                text.append(text.length() > 0 ? "," : "").append(attribute.getAttributeName()).append(':').append(attribute.getAttributeValue());
            }
        }
        return text.toString();
    }

    /** A web order line's amount: its total when the order gives one, else price times quantity. */
    public static BigDecimal getItemAmount(cn.valririo.www.vo.web_order.Item item) {
        if (item.getTotalAmount() != null) {
            return item.getTotalAmount();
        }
        BigDecimal price = item.getProductPrice() == null ? BigDecimal.ZERO : item.getProductPrice();
        return price.multiply(item.getProductQuantity());
    }

    /** Marks the product with the kinds of its discount details (the kinds of promotion that priced it). */
    public static void applyDiscountDetails(Product product) {
        java.util.List<cn.garravan.valririo.checkout.vo.DiscountType> types = new java.util.ArrayList<>();
        if (product.getDiscountDetails() != null) {
            for (cn.valririo.www.mo.SdkDiscountDetail detail : product.getDiscountDetails()) {
                if (detail.getDiscountType() != null && !types.contains(detail.getDiscountType())) {
                    types.add(detail.getDiscountType());
                }
            }
        }
        product.setDiscountTypes(types);
    }

    /** Whether one of the payments is in cash (pay method code 1). */
    public static boolean hasCashPayment(java.util.List<cn.valririo.www.vo.SdkTicketPayment> payments) {
        for (int i = 0; payments != null && i < payments.size(); i++) {
            Integer code = payments.get(i).getPayMethodCode();
            if (code != null && code == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a row for each discount group of the result that takes money off, named by its kind of
     * discount (type 1, amount negated).
     */
    public static void fillPayInfo(cn.garravan.valririo.checkout.discount.DiscountResult result,
                                   java.util.List<cn.valririo.www.mo.pay_data.PayInfoData> payInfoList, boolean pointExchange) {
        for (cn.garravan.valririo.checkout.vo.DiscountCompositeGroup group : result.getDiscountCompositeGroups()) {
            BigDecimal money = group.getTotalFinaOffsetMoney();
            if (money == null || money.signum() == 0) {
                continue;
            }
            cn.garravan.valririo.checkout.vo.DiscountModel model = group.getDiscountModel();
            cn.valririo.www.mo.pay_data.PayInfoData data = new cn.valririo.www.mo.pay_data.PayInfoData();
            data.name = model.getDiscountModelType().name();
            data.info = "";
            data.result = money.negate();
            data.type = 1;
            payInfoList.add(data);
        }
    }
    /** Records in the log the promotion coupon of each of the customer's coupons. */
    public static void processCustomerCoupons(java.util.List<cn.valririo.www.mo.CustomerCoupon> customerCoupons) {
        if (customerCoupons != null) {
            for (cn.valririo.www.mo.CustomerCoupon customerCoupon : customerCoupons) {
                if (customerCoupon.getPromotionCoupon() != null) {
                    processPromotionCoupon(customerCoupon.getPromotionCoupon());
                }
            }
        }
    }
}
