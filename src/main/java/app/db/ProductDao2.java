/*
 * Reads and writes the product table of the local SQLite database and builds most of the SQL used
 * to list, search, count and stock-check products. Query methods assemble WHERE fragments from
 * global settings and session state (SettingsLoader, DeviceUtil, SellingManager, SessionState).
 * They pass those fragments to buildSearchSql or straight to db.query, then either hand the open
 * Cursor to the caller or turn it into SdkProduct objects through readList and readSdkProduct.
 * readSdkProduct reads the product columns by position, so each query read that way selects
 * product.* first; it then loads the category, tag packages, common attribute and units with
 * further queries per row. Writes go through insert and update, which also keep tag packages and
 * images, and within this class the db field is assigned only in createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ticket.calc.SellingManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;
import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;
import features.PosFeatureFlags;
import logging.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Singleton DAO for the product table. tableName is set once in the constructor, and the db handle
 * it queries through is inherited from BaseTable.
 */
public class ProductDao2 extends BaseTable {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile ProductDao2 instance;
    /**
     * Joins at most one enabled batch number per product from productBatchForCheck; the inner
     * GROUP BY keeps one row per product so the join doesn't multiply product rows. It applies
     * only to products whose pca.enableBatch is 1, so any query that appends it must also join
     * productcommonattribute as pca. It supplies the batchNo column that buildStockColumns selects
     * unless ignoreBatch is set.
     */
    private String batchJoinSql = " LEFT JOIN (SELECT productUid AS batchProductUid, batchNo FROM productBatchForCheck WHERE enabled=1 GROUP BY batchProductUid) ON (pca.enableBatch=1 AND product.uid=batchProductUid) ";
    /**
     * Column used as the ORDER BY of single-row lookups and plain listings, so the earliest
     * created row wins when several match.
     */
    public static String createdDatetimeColumn = "createdDatetime";
    /**
     * Default ordering: IFNULL gives products without a productoption.productOrder (alias po) the
     * value 9999999, so they sort after normally ordered ones, and creation time breaks ties. A
     * query using it must select the po alias, as selectBasic, selectWithAlias and the stock-check
     * columns do.
     */
    public static String orderColumns = "IFNULL(po,9999999), " + createdDatetimeColumn;

    private ProductDao2() {
        this.tableName = "product";
    }

    /**
     * INSTR gives the 1-based position of the first '-', or 0 when there is none; "6901-02" gives
     * 5. The grouping expressions then take SUBSTR(barcode, 1, prebarcode), which is "6901-", so
     * variants sharing that prefix collapse into one row. With groupByBarcodePrefix off, the column is NULL
     * and grouping falls through to attribute5 or _id.
     */
    public static String prebarcodeColumn() {
        // Both branches must keep the alias prebarcode, because the GROUP BY expressions of
        // buildSearchSql, queryGroupedByCategories, queryForPadOrder, queryByTag and
        // searchDatasIncludeHiddenProduct refer to it by name.
        return SettingsLoader.groupByBarcodePrefix
                ? "INSTR(product.barcode, '-') prebarcode"
                : "NULL AS prebarcode";
    }

    /**
     * Picks the price column fed to MIN and MAX in selectWithAlias, so lowPrice and highPrice
     * follow the second sell price on devices where DeviceUtil.useSellPrice2 is set.
     */
    private static String priceColumn() {
        return DeviceUtil.useSellPrice2()
                ? "product.sellPrice2"
                : "product.sellPrice";
    }

    /**
     * Same column choice as priceColumn, cast to TEXT so lowPrice and highPrice come back as text,
     * which toProduct reads with getString and parses with NumberUtil2.toBigDecimal.
     */
    private static String castPriceColumn() {
        String column = DeviceUtil.useSellPrice2() ? "product.sellPrice2" : "product.sellPrice";
        return "CAST(" + column + " AS TEXT)";
    }

    /**
     * Builds the same fragment as buildBaseWhere, plus a looser enable test. The result always
     * ends with "AND " so the caller can append the next condition. In sale mode it references
     * categoryOption, which the query must join. A false requireStock still adds the noStock test
     * when sellingManager requires stock.
     */
    private String enabledFilter(boolean requireStock, boolean includeHidden, boolean strictEnable) {
        StringBuilder sb = new StringBuilder();
        // With strictEnable false, the test lets enable 1, 0 or NULL through, so it still drops
        // rows whose enable holds any other value, such as the -1 that disable writes.
        sb.append(strictEnable ? "product.enable=1 " : " (product.enable=1 OR product.enable=0 OR product.enable is null) ");
        if (SellingManager.isSaleMode()) {
            // Sale mode drops products tied to a pass-product promotion that is disabled or whose
            // pass product is not shown in the shop.
            sb.append(" AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ");
            if (!includeHidden) {
                sb.append("  AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0) ");
            }
        }
        sb.append("AND ");
        if (!requireStock) {
            requireStock = SessionState.sellingManager.isStockRequired();
        }
        if (requireStock) {
            sb.append("(product.noStock=0 OR product.noStock is null) AND ");
        }
        return sb.toString();
    }

    /**
     * Returns an extra condition starting with AND, or an empty string when onlyWithStock is
     * false. Kept rows have positive product stock or a count row in product_check (alias tpc).
     * withTempSummary also keeps rows found in tempSummaryStockTaking, so the caller must join
     * that table under the same flag, as the stock-check queries do through tableExt.
     */
    private String stockFilter(boolean withTempSummary, boolean onlyWithStock) {
        return onlyWithStock
                ? withTempSummary
                ? "AND (product.stock > 0 OR tpc.stock IS NOT NULL OR tempSummaryStockTaking.productUid IS NOT NULL)"
                : "AND (product.stock > 0 OR tpc.stock IS NOT NULL)" : "";
    }

    /**
     * Search with grouping enabled (flag true) and no exact-match mode; needStockUnion adds the
     * weighing-product join and tableUid the table filter.
     */
    private String buildSearchSqlWithZ(boolean needStockUnion, String keyword, int searchField, String baseWhere, String orderColumn, int limit, int productType, long tableUid) {
        return buildSearchSql(needStockUnion, keyword, searchField, baseWhere, orderColumn, limit, productType, true, tableUid, false);
    }

    /**
     * Search with grouping enabled, no weighing join and no table filter (tableUid 0).
     */
    private String buildSearchSqlDefault(String keyword, int searchField, String baseWhere, String orderColumn, int limit, int productType, boolean exactMatch) {
        return buildSearchSql(false, keyword, searchField, baseWhere, orderColumn, limit, productType, true, 0L, exactMatch);
    }

    /**
     * Search without the weighing join where the caller decides flag, which switches the variant
     * GROUP BY and the extra-barcode join on or off.
     */
    private String buildSearchSqlFlag(String keyword, int searchField, String baseWhere, String orderColumn, int limit, int productType, boolean flag, long tableUid) {
        return buildSearchSql(false, keyword, searchField, baseWhere, orderColumn, limit, productType, flag, tableUid, false);
    }

    /**
     * Assembles one SELECT in this order: fixed joins, optional joins, WHERE product.enable=1,
     * filters that each begin with AND, the literal "AND ", baseWhere, searchCondition, then GROUP
     * BY, ORDER BY and LIMIT. baseWhere must itself end with "AND " (as the output of
     * buildBaseWhere and enabledFilter does) so that searchCondition closes the clause. A limit of
     * 0 leaves out the LIMIT clause, and a null order column leaves out the ORDER BY clause.
     */
    private String buildSearchSql(boolean needStockUnion, String keyword, int searchField, String baseWhere, String orderColumn, int limit, int productType, boolean flag, long tableUid, boolean exactMatch) {
        String escapedKeyword = DatabaseHelper.escapeSql(keyword);
        // The escaped keyword is wrapped as '%keyword%' for substring LIKE tests. The '=' tests
        // below compare LOWER(column) with the keyword as given, so they match only when the
        // keyword is already lower case, while SQLite's LIKE ignores ASCII case.
        String likeKeyword = "'%" + escapedKeyword + "%'";
        String extBarcodeSubquery = "(select productUid from productextbarcodes where LOWER(productextbarcodes.extBarcode)='" + escapedKeyword + "')";
        // For productType 1 on devices flagged by either DeviceUtil check, a non-empty keyword
        // matches extra barcodes by substring; an empty keyword keeps the exact comparison.
        if (productType == 1 && !TextUtils.isEmpty(escapedKeyword)) {
            if (DeviceUtil.isFuzzyExtBarcodeDevice() || DeviceUtil.isFuzzyExtBarcodeModel()) {
                extBarcodeSubquery = "(select productUid from productextbarcodes where LOWER(productextbarcodes.extBarcode) LIKE " + likeKeyword + ")";
            }
        }
        // On devices where DeviceUtil.searchDisplayName is set, searchField 0 also matches the
        // common attribute's rShopDisplayName; alias ca is joined in every query this method
        // builds.
        String brandCondition = DeviceUtil.searchDisplayName() ? " OR LOWER(ca.rShopDisplayName) LIKE " + likeKeyword : "";
        String searchCondition;
        // searchField 0 matches barcode, name, pinyin (lp, the LOWER(pinyin) alias of both select
        // lists) and extra barcodes, plus attribute4 when SettingsLoader.enableB or
        // DeviceUtil.searchAttribute4 is on. Barcode, name and pinyin match by substring. Extra
        // barcodes go through extBarcodeSubquery, so they match exactly unless the fuzzy device
        // rule above applied.
        if (searchField == 0) {
            searchCondition = (!SettingsLoader.enableB && !DeviceUtil.searchAttribute4())
                    ? "(LOWER(product.barcode) LIKE " + likeKeyword + " OR LOWER(product.name) LIKE " + likeKeyword + " OR lp LIKE " + likeKeyword + " OR product.uid in " + extBarcodeSubquery + brandCondition + ")"
                    : "(LOWER(product.barcode) LIKE " + likeKeyword + " OR LOWER(product.name) LIKE " + likeKeyword + " OR lp LIKE " + likeKeyword + " OR LOWER(product.attribute4) LIKE " + likeKeyword + " OR product.uid in " + extBarcodeSubquery + brandCondition + ")";
        } else if (searchField == 1) {
            // searchField 1 is the barcode-only form of field 0: barcode by substring, extra
            // barcodes, and attribute4 under the same two switches.
            searchCondition = (!SettingsLoader.enableB && !DeviceUtil.searchAttribute4())
                    ? "(LOWER(product.barcode) LIKE " + likeKeyword + " OR product.uid in " + extBarcodeSubquery + ")"
                    : "(LOWER(product.barcode) LIKE " + likeKeyword + " OR LOWER(product.attribute4) LIKE " + likeKeyword + " OR product.uid in " + extBarcodeSubquery + ")";
        } else if (searchField == 2) {
            searchCondition = "LOWER(product.name) LIKE " + likeKeyword;
        } else if (searchField == 4) {
            // searchField 4 requires the whole barcode to equal the keyword. With exactMatch it
            // stops there and checks extra barcodes; otherwise name and pinyin may also contain
            // the keyword. Example: keyword "690" finds barcode "690" but not "6901" through the
            // barcode test.
            searchCondition = exactMatch
                    ? "(LOWER(product.barcode)='" + escapedKeyword + "' OR product.uid in " + extBarcodeSubquery + ")"
                    : "(LOWER(product.barcode) ='" + escapedKeyword + "' OR LOWER(product.name) LIKE " + likeKeyword + " OR lp LIKE " + likeKeyword + " OR product.uid in " + extBarcodeSubquery + ")";
        } else if (searchField == 5) {
            // Fields 5, 6 and 12 test attribute5. Field 5 accepts an exact attribute5 or
            // attribute4, field 6 an exact attribute5, and field 12 a substring of it; fields 6
            // and 12 apply only to rows whose attribute8 is 1.
            searchCondition = "(LOWER(product.attribute5) = '" + escapedKeyword + "' OR LOWER(product.attribute4) = '" + escapedKeyword + "')";
        } else if (searchField == 6) {
            searchCondition = "LOWER(product.attribute5) = '" + escapedKeyword + "' AND product.attribute8=1";
        } else if (searchField == 12) {
            searchCondition = "LOWER(product.attribute5) LIKE " + likeKeyword + " AND product.attribute8=1";
        } else if (searchField == 7) {
            // searchField 7 is a broad text search: name, pinyin, attribute4 and extra barcodes by
            // substring, plus products whose brand name contains the keyword. Extra barcodes here
            // are substring matches whatever the device.
            searchCondition = "(LOWER(product.name) LIKE " + likeKeyword + " OR lp LIKE " + likeKeyword + " OR LOWER(product.attribute4) LIKE " + likeKeyword + " OR product.uid in (select productUid from productextbarcodes where LOWER(productextbarcodes.extBarcode) LIKE " + likeKeyword + ") OR ca.brandUid in (select productBrand.uid from productBrand where productBrand.name LIKE " + likeKeyword + "))";
        } else if (searchField == 8) {
            // Fields 8 and 11 filter on the joined productextbarcodes table directly rather than
            // through a subquery. That join is added below only when flag is true; both field
            // values make isBatchOrCaseSearch true.
            searchCondition = "LOWER(productextbarcodes.extBarcode) ='" + escapedKeyword + "'";
        } else if (searchField == 11) {
            searchCondition = "LOWER(productextbarcodes.extBarcode) LIKE " + likeKeyword;
        } else if (searchField == 9) {
            // searchField 9 looks up one uid. The quoted keyword is compared with the INTEGER uid
            // column, whose affinity turns numeric text into a number, so "42" matches uid 42.
            searchCondition = "product.uid = '" + escapedKeyword + "'";
        } else if (searchField == 10) {
            // searchField 10 demands exact equality on barcode, name or pinyin; the
            // hidden-category searches use it for their second, exact half.
            searchCondition = "(LOWER(product.barcode)='" + escapedKeyword + "' OR LOWER(product.name)='" + escapedKeyword + "' OR LOWER(pinyin)='" + escapedKeyword + "')";
        } else {
            searchCondition = "";
        }
        // fiscalMode 4 hides products flagged hideFromSelfService in productoption; the same
        // setting value switches several list queries below to their self-service variant.
        String selfServiceFilter = SettingsLoader.fiscalMode == 4
                ? " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null) "
                : "";
        String groupBy = "";
        String extBarcodeJoin = "";
        String brandJoin = "";
        // True when SettingsLoader.flagJ3 is set, when searching extra barcodes (fields 8 and 11)
        // or attribute5 substrings (field 12), or when enableB is on and the product type is 9 or
        // 4 or the selling manager is in custom mode. Together with flag, it decides the grouping
        // and the extra-barcode join.
        boolean isBatchOrCaseSearch = SettingsLoader.flagJ3
                || searchField == 8
                || searchField == 11
                || searchField == 12
                || (SettingsLoader.enableB && (productType == 9 || productType == 4 || SellingManager.isCustomMode()));
        if (flag && isBatchOrCaseSearch) {
            // Variant grouping: rows sharing a non-empty attribute5 become one row. Under enableB
            // with type 9, every other row stays on its own _id; the general key below also folds
            // barcodes by prefix when prebarcodeColumn supplies INSTR. Example: barcodes "6901-01"
            // and "6901-02" with empty attribute5 give prebarcode 5, so both map to "6901-" and
            // return as one row.
            if (SettingsLoader.enableB && productType == 9) {
                groupBy = " GROUP BY CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 ELSE _id END";
            } else {
                groupBy = " GROUP BY CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(barcode, 1, prebarcode) ELSE _id END";
            }
            // A product with several extra barcodes yields one joined row per barcode; the GROUP
            // BY added alongside folds them back into one result row.
            extBarcodeJoin = "LEFT JOIN productextbarcodes ON product.uid=productextbarcodes.productUid ";
            if (searchField == 7) {
                // searchField 7 also joins the product's brand, found through its
                // productcommonattribute row.
                brandJoin = "LEFT JOIN productBrand ON productBrand.uid=(select productcommonattribute.brandUid FROM productcommonattribute WHERE product.uid=productcommonattribute.productUid) ";
            }
        }
        String tableFilter = "";
        String tableJoin = "";
        // A non-zero tableUid keeps products with no restaurant-table assignment (rt.tableUid
        // NULL) and those assigned to that table. Example: tableUid 12 keeps rows whose
        // rt.tableUid is NULL or 12 and drops a row whose rt.tableUid is 7.
        if (tableUid != 0L) {
            tableFilter = " AND (rt.tableUid IS NULL OR rt.tableUid=" + tableUid + ") ";
            tableJoin = " LEFT JOIN productRestaurantTable rt ON rt.productUid=product.uid ";
        }
        boolean isEShopMode = SellingManager.isSaleModeCode(productType);
        boolean isCasePosEnabled = SellingManager.isPosFeatureEnabled(productType);
        Integer limitProductAuth = null;
        // A missing login cashier leaves limitProductAuth null, so no cashier restriction is
        // applied.
        if (SessionState.cashierData.getLoginCashier() != null) {
            limitProductAuth = SessionState.cashierData.getLoginCashier().getLimitProductAuth();
        }
        String cashierAuthFilter = "";
        // For product types 9, 4, 12 and 16, a cashier whose limitProductAuth is 1 sees only
        // products in the categories listed for that cashier in cashierproductauth. Any other
        // value, or null, applies no limit.
        if ((productType == 9 || productType == 4 || productType == 12 || productType == 16) && limitProductAuth != null && limitProductAuth == 1) {
            cashierAuthFilter = " AND category.uid IN (select categoryUid from cashierproductauth where cashierUid =" + SessionState.cashierData.getLoginCashier().getUid() + ") ";
        }
        // Types 14, 9, 3 and 7 keep only rows whose attribute9 is 4, 5, 0, empty or NULL.
        boolean specialTypeFilter = needsAttributeFilter(productType);
        // selectBasic returns plain per-row columns. selectWithAlias takes MIN and MAX of the
        // price and COUNT(1) as itemCnt over each group, which toProduct turns into the price
        // range and hasMore. The aggregate form is used when flagJ3 is set, or in custom mode for
        // searchField 0; ca.isNewly comes from the common attribute, which is always joined.
        String columns = (!SettingsLoader.flagJ3 && (!SellingManager.isCustomMode() || searchField != 0))
                ? selectBasic() + ",ca.isNewly"
                : selectWithAlias() + ",ca.isNewly";
        String stockWhereFilter = "";
        // productType 15 keeps only products whose common attribute enables traceability codes.
        if (productType == 15) {
            stockWhereFilter = "AND (ca.enableTraceabilityCode=1)";
        }
        // needStockUnion restricts the result to weighing products through an inner join on cate
        // with isWeighing 1; products without such a cate row drop out.
        String weighingJoin = needStockUnion ? "INNER JOIN cate ct ON (product.uid = ct.productUid AND (ct.isWeighing = 1))" : "";
        String sortColumn = orderColumn;
        String tag = "";
        // With the feature flag, the cashierTagFilter setting and device support all on, results
        // are limited to products mapped to a tag in the tag group named in the subquery. The
        // order then comes from getSortOrder instead of orderColumn, and a null from getSortOrder
        // leaves the ORDER BY out.
        if (PosFeatureFlags.flags.isEnabled() && SettingsLoader.cashierTagFilter && DeviceUtil.filterCashierTag()) {
            sortColumn = getSortOrder();
            // Sort type "4" is replaced by a correlated subquery because getSortOrder's
            // producttagmapping.productTagOrder needs a producttagmapping join that this query
            // doesn't have. The subquery takes each product's smallest tag order within that same
            // tag group.
            if ("4".equals(SettingsLoader.cashierTagSortType)) {
                sortColumn = "(SELECT MIN(ptm.productTagOrder) FROM producttagmapping ptm LEFT JOIN producttag pt ON ptm.productTagUid=pt.uid LEFT JOIN producttaggroup ptg ON pt.groupUid=ptg.uid WHERE ptm.productUid=product.uid AND ptg.name='收银标签') asc";
            }
            tag = " AND product.uid IN (SELECT ptm.productUid FROM producttagmapping ptm LEFT JOIN producttag pt ON ptm.productTagUid=pt.uid LEFT JOIN producttaggroup ptg ON pt.groupUid=ptg.uid WHERE ptg.name='收银标签') ";
        }
        String returnFilter = "";
        // When the selling manager is in mode 4 and the target user's isReturnOut is 1, products
        // whose common attribute sets allowStockFlowOutReturn to 0 are hidden; NULL counts as
        // allowed.
        if (SessionState.sellingManager.mode == 4 && SessionState.targetUser.getIsReturnOut() == 1) {
            returnFilter = " AND (ca.allowStockFlowOutReturn IS NULL OR ca.allowStockFlowOutReturn=1) ";
        }
        // passProductPromotion is LEFT JOINed so that toProduct can read its passProductUid; a
        // product with several promotions can give several joined rows before any GROUP BY. Each
        // filter before baseWhere begins with AND, so they chain after WHERE product.enable=1 in
        // any order.
        return ("select " + columns + ",passProductPromotion.passProductUid from product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN passProductPromotion ON product.uid=passProductPromotion.productUid LEFT JOIN categoryOption ON category.uid=categoryOption.sdkCategoryUid LEFT JOIN productcommonattribute ca ON ca.productUid=product.uid ")
                + weighingJoin
                + extBarcodeJoin
                + brandJoin
                + tableJoin
                + "WHERE product.enable=1 "
                + (isEShopMode ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) " : "")
                + (isCasePosEnabled ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                + cashierAuthFilter
                + (specialTypeFilter ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : "")
                + selfServiceFilter
                + stockWhereFilter
                + tableFilter
                + tag
                + returnFilter
                + "AND " + baseWhere
                + searchCondition
                + groupBy
                + (sortColumn == null ? "" : " ORDER BY " + sortColumn)
                + (limit == 0 ? "" : " LIMIT " + limit);
    }

    /**
     * Maps SettingsLoader.cashierTagSortType to an ORDER BY term for the cashier-tag views: "1"
     * attribute4, "2" pinyin, "3" sellPrice and "4" tag order. buildSearchSql and queryByTag call
     * it.
     */
    @Nullable
    private static String getSortOrder() {
        // cashierTagSortType must not be null, because switching on a null String throws
        // NullPointerException. Values other than "1" to "4" return null, which the callers treat
        // as no ordering.
        String sortType = SettingsLoader.cashierTagSortType;
        String sortOrder = null;
        switch (sortType) {
            case "1":
                sortOrder = "LOWER(product.attribute4) asc";
                break;
            case "2":
                sortOrder = "product.pinyin asc";
                break;
            case "3":
                sortOrder = "product.sellPrice asc";
                break;
            case "4":
                // This term names producttagmapping, which queryByTag joins; buildSearchSql swaps
                // it for a subquery because its query has no such join.
                sortOrder = "producttagmapping.productTagOrder asc";
                break;
        }
        return sortOrder;
    }

    /**
     * True for product types 14, 9, 3 and 7, where callers add the attribute9 filter (4, 5, 0,
     * empty or NULL). Callers pass either a product type or SessionState.sellingManager.mode here.
     */
    private boolean needsAttributeFilter(int productType) {
        return productType == 14 || productType == 9 || productType == 3 || productType == 7;
    }

    /**
     * Double-checked locking: the first null check skips the lock once the instance exists, and
     * the second stops two threads that both saw null from each creating one. The instance is
     * created without calling createTable.
     */
    public static ProductDao2 getInstance() {
        if (instance == null) {
            synchronized (ProductDao2.class) {
                if (instance == null) {
                    instance = new ProductDao2();
                }
            }
        }
        return instance;
    }

    /**
     * Wraps a read SdkProduct into a Product with unitPrice and copies optional columns only when
     * the query selected them; getColumnIndex returns -1 for absent ones. A selectBasic cursor
     * therefore has no itemCnt, and hasMore keeps its default. The shown barcode follows the
     * grouping key: a grouped row (itemCnt above 1) shows attribute5 when set, else the barcode up
     * to and including the first '-'.
     */
    private Product toProduct(Cursor cursor, SdkProduct sdkProduct, BigDecimal unitPrice) {
        Product product = new Product(sdkProduct, unitPrice);
        int minPriceIdx = cursor.getColumnIndex("lowPrice");
        if (minPriceIdx > -1) {
            product.setShowMinPrice(NumberUtil2.toBigDecimal(cursor.getString(minPriceIdx)));
        }
        int maxPriceIdx = cursor.getColumnIndex("highPrice");
        if (maxPriceIdx > -1) {
            product.setShowMaxPrice(NumberUtil2.toBigDecimal(cursor.getString(maxPriceIdx)));
        }
        int cntIdx = cursor.getColumnIndex("itemCnt");
        if (cntIdx > -1) {
            // itemCnt comes from selectWithAlias's COUNT(1); more than one row in the group means
            // the product stands for several variants.
            product.setHasMore(cursor.getInt(cntIdx) > 1);
        }
        int promoIdx = cursor.getColumnIndex("passProductUid");
        if (promoIdx > -1) {
            product.setPromotionPassProductUid(cursor.getLong(promoIdx));
        }
        int plucodeIdx = cursor.getColumnIndex("pluCode");
        int isCountingIdx = cursor.getColumnIndex("isCounting");
        int hotKeyIdx = cursor.getColumnIndex("key");
        int hkPluCodeIdx = cursor.getColumnIndex("hkPluCode");
        if (plucodeIdx > -1) {
            product.setPluCode(cursor.getString(plucodeIdx));
        }
        if (isCountingIdx > -1) {
            product.setIsCounting(cursor.getInt(isCountingIdx));
        }
        if (hotKeyIdx > -1) {
            product.setHotKey(cursor.getInt(hotKeyIdx));
        }
        // Any non-null hkPluCode marks the product as transferred; the value itself isn't used.
        if (hkPluCodeIdx > -1 && cursor.getString(hkPluCodeIdx) != null) {
            product.setTransfer(true);
        }
        String barcode = sdkProduct.getBarcode();
        if (product.isHasMore() && !TextUtils.isEmpty(sdkProduct.getAttribute5())) {
            product.setShowBarcode(sdkProduct.getAttribute5());
        } else if (product.isHasMore() && barcode.contains("-")) {
            product.setShowBarcode(barcode.substring(0, barcode.indexOf("-") + 1));
        } else {
            product.setShowBarcode(barcode);
        }
        // The kiosk's tap searches the products by this shared code.
        sdkProduct.setFirstPartBarcode(product.getShowBarcode());
        return product;
    }

    @Override
    public boolean createTable() {
        // createTable is where this class assigns db, taking the handle from DatabaseHelper.
        db = DatabaseHelper.getDatabase();
        // readSdkProduct and searchOne read product.* by position, so this column order is part of
        // the contract: 0 id, 2 name, 3 barcode, through 27 supplierUid, then 28 productOrder (not
        // read), then 29 iscaseproduct up to 37 attribute10. IF NOT EXISTS leaves an existing
        // table unchanged, so a column added here doesn't reach installed databases. UNIQUE(uid)
        // makes a second insert with the same uid fail.
        db.execSQL("CREATE TABLE IF NOT EXISTS product (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,name TEXT,barcode TEXT,buyPrice decimal(10,5),sellPrice decimal(10,5),stock decimal(10,5),maxStock decimal(10,5),minStock decimal(10,5),pinyin TEXT,sellPrice2 decimal(10,5),customerPrice TEXT,productionDate TEXT,shelfLife INTEGER,attribute1 TEXT,attribute2 TEXT,attribute3 TEXT,attribute4 TEXT,isPoint INTEGER,isCustomerDiscount INTEGER,enable INTEGER,description TEXT,createdDatetime TEXT,updatedDatetime TEXT,isGift INTEGER,uid INTEGER,categoryUid INTEGER,supplierUid INTEGER,productOrder INTEGER default 9999999,iscaseproduct INTEGER default 0,quickTick INTEGER default 0,noStock INTEGER default 0,attribute5 TEXT,attribute6 TEXT,attribute7 TEXT,attribute8 TEXT,attribute9 TEXT,attribute10 TEXT,UNIQUE(uid));");
        // Each index backs a frequent filter or sort: category, name, barcode, pinyin, enable,
        // attribute columns, case flag and noStock. The two composite ones cover category listings
        // and uid lookups combined with the enable and case tests.
        db.execSQL("CREATE INDEX IF NOT EXISTS `categoryUidIdx` ON `product` (`categoryUid`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `nameIdx` ON `product` (`name`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `barcodeIdx` ON `product` (`barcode`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `pinyinIdx` ON `product` (`pinyin`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productEnableIdx` ON `product` (`enable`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `attribute4Idx` ON `product` (`attribute4`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `attribute5Idx` ON `product` (`attribute5`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `attribute8Idx` ON `product` (`attribute8`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `attribute9Idx` ON `product` (`attribute9`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `isCaseProductIdx` ON `product` (`iscaseproduct`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `noStockIdx` ON `product` (`noStock`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `checkProductIdx` ON `product` (`categoryUid`,`enable`,`iscaseproduct`,`noStock`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `checkBrandProductIdx` ON `product` (`uid`,`enable`,`iscaseproduct`);");
        return true;
    }

    public boolean existsBarcode(String barcode) {
        // Case-insensitive: both the stored barcode and the argument are lowered before comparing.
        long count = DatabaseHelper.count("product", "LOWER(barcode)=?", new String[]{barcode.toLowerCase()});
        return count > 0;
    }

    public void deleteByUid(long productUid) {
        // Removes only the product row; its images, tag packages and other linked rows stay.
        db.delete("product", "uid=?", new String[]{productUid + ""});
    }

    public Cursor queryByTraceCode(String traceCode) {
        // Returns an open cursor of enabled products having a traceability code equal to
        // traceCode, ignoring case. productoption is joined because selectBasic selects
        // productoption.productOrder. The caller closes the cursor.
        String columns = selectBasic();
        String[] whereArgs = new String[]{traceCode.toLowerCase()};
        return db.query(
                "product LEFT JOIN productTraceAbilityCode ptac ON product.uid=ptac.productUid LEFT JOIN productoption ON product.uid=productoption.productUid",
                new String[]{columns}, "LOWER(ptac.code)=? AND product.enable=1", whereArgs, null, null, null);
    }

    public SdkProduct findByTraceCode(String traceCode) {
        // Returns the first matching product, or null when no row matches, and closes the cursor
        // itself.
        Cursor cursor = queryByTraceCode(traceCode);
        SdkProduct sdkProduct = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sdkProduct = readProduct(cursor);
            }
            cursor.close();
        }
        return sdkProduct;
    }

    public Cursor queryGroupedByCategories(List<Long> categoryUids, int limit) {
        // Returns one row per variant group of enabled products in the given categories, up to
        // limit rows, with selectWithAlias's price range and itemCnt. Both branches hide
        // e-shop-hidden products and those tied to a disabled promotion or to a pass product not
        // shown in the shop. fiscalMode 4 also hides self-service-hidden products and sorts by the
        // default order instead of the configured one. An empty categoryUids gives "IN ()", which
        // SQLite treats as matching nothing.
        StringBuilder idList = joinIds(categoryUids);
        String orderColumn;
        String hideFilter;
        if (SettingsLoader.fiscalMode != 4) {
            orderColumn = getOrderColumn(null);
            hideFilter = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
        } else {
            orderColumn = orderColumns;
            hideFilter = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0))  AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)";
        }
        return db.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN productcommonattribute ca ON ca.productUid=product.uid",
                new String[]{selectWithAlias() + ", ca.isNewly"},
                "product.categoryUid IN (" + idList + ") AND product.enable=1 " + hideFilter,
                new String[0],
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) ELSE _id END",
                null,
                orderColumn,
                "" + limit
        );
    }

    public Cursor queryForPadOrder(List<Long> categories, List<Long> tableUids, boolean userClientPadOrder) {
        // Lists enabled products of the given categories for pad ordering: products with no table
        // assignment or assigned to one of tableUids, grouped into variants, at most 200 rows. The
        // rule-detail table is joined whenever it exists; its hideFromClientPad products are
        // removed only when userClientPadOrder is also set. tableExists is checked first so the
        // query names that table only when it is present.
        StringBuilder idList = joinIds(categories);
        String hideFilter = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) ";
        String hideProductFilter = "";
        boolean hasRuleDetail = DatabaseHelper.tableExists("clientpadorderuledetail");
        if (userClientPadOrder && hasRuleDetail) {
            hideFilter += " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
            hideProductFilter = " AND product.uid NOT IN (SELECT cpord.entityKey FROM clientpadorderuledetail cpord WHERE (cpord.hideFromClientPad = 1)) ";
        } else {
            hideFilter += " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
        }
        return db.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN productcommonattribute ca ON ca.productUid=product.uid LEFT JOIN productRestaurantTable rt ON rt.productUid=product.uid" + (hasRuleDetail ? " LEFT JOIN clientpadorderuledetail cpord ON cpord.entityKey=product.uid" : ""),
                new String[]{selectWithAlias() + ", ca.isNewly"},
                "product.categoryUid IN (" + idList + ") AND product.enable=1 AND (rt.tableUid IS NULL OR rt.tableUid IN (" + DatabaseHelper.joinIds(tableUids) + ")) " + hideFilter + hideProductFilter,
                null,
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) ELSE _id END",
                null,
                getOrderColumn(null),
                "200"
        );
    }

    public long countByCategory(long categoryUid, boolean includeCase, boolean includeNoStock) {
        // Counts enabled products in one category, optionally leaving out case products and
        // noStock products; NULL in either flag column counts as 0.
        String where = "enable=1 AND categoryUid=?"
                + (includeCase ? "" : " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) ")
                + (includeNoStock ? "" : " AND (product.noStock=0 OR product.noStock IS NULL) ");
        return DatabaseHelper.count("product", where, new String[]{categoryUid + ""});
    }

    public Cursor queryByCategories(List<Long> categories) {
        // Returns an open cursor of enabled products in the given categories, in the configured
        // order. In return-out mode (mode 4 with the target user's isReturnOut 1),
        // productcommonattribute is joined as pca so that products not allowed to flow out as
        // returns can be dropped. Outside fiscalMode 4, the case and attribute9 filters follow the
        // selling manager's mode; in fiscalMode 4, only self-service-hidden products are removed.
        String columns = selectBasic();
        StringBuilder idList = joinIds(categories);
        boolean hasPassProduct = SessionState.sellingManager.mode == 4 && SessionState.targetUser.getIsReturnOut() == 1;
        String passProductFilter = hasPassProduct ? " AND (pca.allowStockFlowOutReturn IS NULL OR pca.allowStockFlowOutReturn=1) " : "";
        String tables;
        String selection;
        if (SettingsLoader.fiscalMode != 4) {
            tables = "product LEFT JOIN productoption ON product.uid=productoption.productUid" + (hasPassProduct ? " LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid " : "");
            boolean isCasePosEnabled = SellingManager.isPosFeatureEnabled(SessionState.sellingManager.mode);
            boolean specialTypeFilter = needsAttributeFilter(SessionState.sellingManager.mode);
            selection = "product.categoryUid IN (" + idList + ") AND product.enable=1 "
                    + (isCasePosEnabled ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                    + (specialTypeFilter ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : "")
                    + (hasPassProduct ? passProductFilter : "");
        } else {
            tables = "product LEFT JOIN productoption ON product.uid=productoption.productUid" + (hasPassProduct ? " LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid " : "");
            selection = "product.categoryUid IN (" + idList + ") AND product.enable=1"
                    + " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)"
                    + (hasPassProduct ? passProductFilter : "");
        }
        return db.query(tables, new String[]{columns}, selection, new String[0], null, null, getOrderColumn(null));
    }

    public Cursor queryCursorByCategory(String keyword, int searchField, long categoryUid, int productType) {
        // As in searchWithCategory, -999 means no category filter. Sale mode then also requires an
        // enabled category not hidden from clients and drops products of disabled or unshown
        // pass-product promotions.
        if (categoryUid == -999L) {
            String baseWhere = SellingManager.isSaleModeCode(productType)
                    ? " (category.enable=1 AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0))  AND product.enable=1  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) AND "
                    : " product.enable=1 AND ";
            return queryPageCursor(keyword, searchField, baseWhere, 0, productType);
        }
        // For one category, the WHERE starts with product.enable=1 and ends with "AND " so the
        // search condition built by buildSearchSql completes it. Example: categoryUid 5 outside
        // sale mode gives "product.enable=1  AND product.categoryUid=5 AND ".
        String baseWhere = "product.enable=1 "
                + (SessionState.sellingManager.mode == 3 ? "  " : "")
                + (SellingManager.isSaleMode() ? " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) " : "")
                + " AND product.categoryUid=" + categoryUid + " AND ";
        return queryPageCursor(keyword, searchField, baseWhere, 0, productType);
    }

    /**
     * Output always ends with "AND " for the next condition. In sale mode it references
     * categoryOption, so the query must join it. A false requireStock still adds the noStock test
     * when sellingManager requires stock.
     */
    public String buildBaseWhere(boolean requireStock, boolean includeHidden) {
        StringBuilder sb = new StringBuilder();
        sb.append("product.enable=1 ");
        if (SellingManager.isSaleMode()) {
            sb.append(" AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ");
            if (!includeHidden) {
                sb.append("  AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0) ");
            }
        }
        sb.append("AND ");
        if (!requireStock) {
            requireStock = SessionState.sellingManager.isStockRequired();
        }
        if (requireStock) {
            sb.append("(product.noStock=0 OR product.noStock is null) AND ");
        }
        return sb.toString();
    }

    public boolean isBarcodeAvailable(String barcode) {
        // True when no product, enabled or not, has this barcode ignoring case; the query stops at
        // the first hit.
        boolean available = true;
        Cursor cursor = db.query("product", new String[]{"barcode"}, "LOWER(barcode)=?", new String[]{barcode.toLowerCase()},
                null, null, createdDatetimeColumn, "1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                available = false;
            }
            cursor.close();
        }
        return available;
    }

    public boolean isGiftProduct(long productUid) {
        // True when the product with this uid has isGift 1; a missing product reads as not a gift.
        boolean isGift = false;
        Cursor cursor = db.query("product", new String[]{"uid"}, "uid=? and isGift=?", new String[]{productUid + "", "1"}, null, null, null,
                "1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isGift = true;
            }
            cursor.close();
        }
        return isGift;
    }

    private StringBuilder joinIds(List<Long> ids) {
        // Joins ids as quoted, comma-separated SQL literals for an IN list: [3, 7] gives '3','7'.
        // An empty list gives an empty builder. The quoted text still matches INTEGER columns
        // through column affinity.
        StringBuilder sb = new StringBuilder(64);
        for (long id : ids) {
            sb.append("'").append(id).append("',");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb;
    }

    /** The product with this uid, read as searchOne reads it (category attached); null when none. */
    public SdkProduct searchOneDataByUid(long productUid) {
        return searchOne("uid=?", new String[]{String.valueOf(productUid)});
    }

    public SdkProduct findByUidPlain(long productUid) {
        // Reads the product with this uid whether enabled or not, with no joins; null when absent.
        Cursor cursor = db.query("product", null, "product.uid=?", new String[]{productUid + ""}, null, null, createdDatetimeColumn,
                "1");
        List<SdkProduct> list = readList(cursor, false);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public SdkProduct findByAttribute4(String attr4) {
        // First enabled product whose attribute4 equals attr4 exactly (case-sensitive); null when
        // none.
        Cursor cursor = db.query("product", null, "enable=1 AND attribute4=?", new String[]{attr4}, null, null, null, "1");
        List<SdkProduct> list = readList(cursor, false);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public SdkProduct findByBarcodeLower(String barcode) {
        // First enabled product whose barcode matches ignoring case; null when none.
        Cursor cursor = db.query("product", null, "enable=1 AND LOWER(barcode)=?", new String[]{barcode.toLowerCase()}, null, null, null, "1");
        List<SdkProduct> list = readList(cursor, false);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public SdkProduct findByBarcodeOrName(String text) {
        // First enabled product whose barcode or name equals text exactly; both placeholders
        // receive the same value.
        Cursor cursor = db.query("product", null, "enable=1 AND (barcode=? OR name=?)", new String[]{text, text}, null, null, null, "1");
        List<SdkProduct> list = readList(cursor, false);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public SdkProduct findByUid(long productUid) {
        // SELECT * over these joins returns product's columns first, then category's and
        // productoption's, so readSdkProduct's positional reads still land on product columns.
        // Returns the earliest created enabled row with this uid, or null.
        Cursor cursor = db.query("product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ", null, "product.enable=1 AND product.uid=?", new String[]{productUid + ""}, null, null, createdDatetimeColumn, "1");
        List<SdkProduct> list = readList(cursor, false);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public SdkProduct findEnabledByUid(long productUid) {
        // Same as findByUid but also requires the product's category to be enabled; a product
        // whose category row is missing fails that test, since category.enable is then NULL.
        Cursor cursor = db.query("product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ", null, "category.enable=1 AND product.enable=1 AND product.uid=?", new String[]{productUid + ""}, null, null, createdDatetimeColumn, "1");
        List<SdkProduct> list = readList(cursor, false);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<SdkProduct> listByUids(List<Long> productUids) {
        // Loads the enabled products with these uids, earliest created first; an empty list gives
        // an empty IN list and so an empty result.
        StringBuilder sb = new StringBuilder();
        for (long uid : productUids) {
            sb.append("'").append(uid).append("',");
        }
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        Cursor cursor = db.query("product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ",
                null, "product.enable=1 AND product.uid IN (" + sb + ")", null, null, null, createdDatetimeColumn);
        return readList(cursor, false);
    }

    public void insertDefault(SdkProduct sdkProduct, int searchType) {
        // Inserts the product and replaces its stored images with those on the product.
        insert(sdkProduct, searchType, true);
    }

    public void updateDefault(SdkProduct sdkProduct, int searchType) {
        // Updates by uid, keeping tag packages in sync but leaving images alone.
        update(sdkProduct, searchType, false);
    }

    public void save(SdkProduct sdkProduct) {
        // Upsert by uid: uid 0 is ignored. An existing row is updated by uid with its images
        // saved; otherwise the product is inserted and its old image rows are removed first.
        if (sdkProduct.getUid() == 0L) return;
        if (exists("uid=?", new String[]{sdkProduct.getUid() + ""})) {
            update(sdkProduct, 0, true);
        } else {
            insertDefault(sdkProduct, 0);
        }
    }

    public void insert(SdkProduct sdkProduct, int searchType, boolean includeImages) {
        // Writes one row plus its tag packages and, when includeImages is set, its images; uid 0
        // is skipped. Prices are stored as NumberUtil2-formatted text, categoryUid comes from the
        // attached SdkCategory when present (else from getCategoryUid), and a missing supplier
        // stores 0. Because uid is UNIQUE, inserting an existing uid fails inside db.insert, which
        // reports -1 instead of throwing, yet saveAttributes and the image steps still run.
        if (sdkProduct.getUid() == 0L) return;
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("name", sdkProduct.getName());
        Logger.debug("KKKKK barcode = " + sdkProduct.getBarcode());
        values.put("barcode", sdkProduct.getBarcode());
        values.put("buyPrice", NumberUtil2.formatPrice(sdkProduct.getBuyPrice()));
        values.put("sellPrice", NumberUtil2.formatPrice(sdkProduct.getSellPrice()));
        values.put("stock", NumberUtil2.formatDecimal(sdkProduct.getStock()));
        values.put("maxStock", NumberUtil2.formatPrice(sdkProduct.getMaxStock()));
        values.put("minStock", NumberUtil2.formatPrice(sdkProduct.getMinStock()));
        values.put("pinyin", sdkProduct.getPinyin());
        values.put("sellPrice2", NumberUtil2.formatPrice(sdkProduct.getSellPrice2()));
        values.put("customerPrice", NumberUtil2.formatPrice(sdkProduct.getCustomerPrice()));
        values.put("productionDate", sdkProduct.getProductionDate());
        values.put("shelfLife", sdkProduct.getShelfLife());
        values.put("attribute1", sdkProduct.getAttribute1());
        values.put("attribute2", sdkProduct.getAttribute2());
        values.put("attribute3", sdkProduct.getAttribute3());
        values.put("attribute4", sdkProduct.getAttribute4());
        values.put("isPoint", sdkProduct.getIsPoint());
        values.put("isCustomerDiscount", sdkProduct.getIsCustomerDiscount());
        values.put("enable", sdkProduct.getEnable());
        values.put("description", sdkProduct.getDescription());
        values.put("createdDatetime", sdkProduct.getCreatedDatetime());
        values.put("updatedDatetime", sdkProduct.getUpdatedDatetime());
        values.put("isGift", sdkProduct.getIsGift());
        values.put("uid", sdkProduct.getUid());
        values.put("categoryUid", (sdkProduct.getSdkCategory() == null ? sdkProduct.getCategoryUid() : sdkProduct.getSdkCategory().getUid()));
        SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
        values.put("supplierUid", (sdkSupplier != null ? sdkSupplier.getUid() : 0L));
        values.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        values.put("quickTick", sdkProduct.getQuickTick());
        values.put("noStock", sdkProduct.getNoStock());
        values.put("attribute5", sdkProduct.getAttribute5());
        values.put("attribute6", sdkProduct.getAttribute6());
        values.put("attribute7", sdkProduct.getAttribute7());
        values.put("attribute8", sdkProduct.getAttribute8());
        values.put("attribute9", sdkProduct.getAttribute9());
        values.put("attribute10", sdkProduct.getAttribute10());
        db.insert("product", null, values);
        saveAttributes(sdkProduct);
        if (includeImages) {
            ProductImageDao imageDao = ProductImageDao.getInstance();
            // Old image rows for this uid are deleted before saving the new list, so inserting the
            // same product twice doesn't leave duplicate images; an empty or null list leaves the
            // product with none.
            List<SdkProductImage> oldImages = imageDao.queryImages("productUid=?", new String[]{sdkProduct.getUid() + ""});
            for (SdkProductImage img : oldImages) {
                imageDao.deleteImage(img);
            }

            List<SdkProductImage> images = sdkProduct.getSdkProductImages();
            Logger.debug("QQQQQQQ sdkProductImages = " + images);
            if (images != null && images.size() > 0) {
                for (SdkProductImage image : images) {
                    image.setSdkProduct(sdkProduct);
                    imageDao.saveImage(image);
                }
            }
        }
    }

    public void update(SdkProduct sdkProduct, int searchType, boolean includeImages) {
        // Rewrites every column except uid. searchType 0 matches the row by uid and re-saves tag
        // packages. searchType 1 matches every row with this barcode (exact, case-sensitive) and
        // leaves packages alone. Any other value changes no row, though images are still saved
        // when includeImages is set. Unlike insert, existing images are not deleted first.
        if (sdkProduct.getUid() == 0L) return;
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("name", sdkProduct.getName());
        values.put("barcode", sdkProduct.getBarcode());
        values.put("buyPrice", NumberUtil2.formatPrice(sdkProduct.getBuyPrice()));
        values.put("sellPrice", NumberUtil2.formatPrice(sdkProduct.getSellPrice()));
        values.put("stock", NumberUtil2.formatDecimal(sdkProduct.getStock()));
        values.put("maxStock", NumberUtil2.formatPrice(sdkProduct.getMaxStock()));
        values.put("minStock", NumberUtil2.formatPrice(sdkProduct.getMinStock()));
        values.put("pinyin", sdkProduct.getPinyin());
        values.put("sellPrice2", NumberUtil2.formatPrice(sdkProduct.getSellPrice2()));
        values.put("customerPrice", NumberUtil2.formatPrice(sdkProduct.getCustomerPrice()));
        values.put("productionDate", sdkProduct.getProductionDate());
        values.put("shelfLife", sdkProduct.getShelfLife());
        values.put("attribute1", sdkProduct.getAttribute1());
        values.put("attribute2", sdkProduct.getAttribute2());
        values.put("attribute3", sdkProduct.getAttribute3());
        values.put("attribute4", sdkProduct.getAttribute4());
        values.put("isPoint", sdkProduct.getIsPoint());
        values.put("isCustomerDiscount", sdkProduct.getIsCustomerDiscount());
        values.put("enable", sdkProduct.getEnable());
        values.put("description", sdkProduct.getDescription());
        values.put("createdDatetime", sdkProduct.getCreatedDatetime());
        values.put("updatedDatetime", sdkProduct.getUpdatedDatetime());
        values.put("isGift", sdkProduct.getIsGift());
        values.put("categoryUid", (sdkProduct.getSdkCategory() == null ? sdkProduct.getCategoryUid() : sdkProduct.getSdkCategory().getUid()));
        SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
        values.put("supplierUid", (sdkSupplier != null ? sdkSupplier.getUid() : 0L));
        values.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        values.put("quickTick", sdkProduct.getQuickTick());
        values.put("noStock", sdkProduct.getNoStock());
        values.put("attribute5", sdkProduct.getAttribute5());
        values.put("attribute6", sdkProduct.getAttribute6());
        values.put("attribute7", sdkProduct.getAttribute7());
        values.put("attribute8", sdkProduct.getAttribute8());
        values.put("attribute9", sdkProduct.getAttribute9());
        values.put("attribute10", sdkProduct.getAttribute10());
        Logger.debug("FFFFFF222 getIsCaseProduct = " + sdkProduct.getIsCaseProduct());
        if (searchType == 0) {
            Logger.debug("DDDDDD SEARCH_TYPE_UID = " + sdkProduct.getUid());
            db.update("product", values, "uid=?", new String[]{sdkProduct.getUid() + ""});
            saveAttributes(sdkProduct);
        } else if (searchType == 1) {
            Logger.debug("DDDDDD SEARCH_TYPE_BARCODE = " + sdkProduct.getBarcode());
            db.update("product", values, "barcode=?", new String[]{sdkProduct.getBarcode()});
        }

        if (includeImages) {
            ProductImageDao imageDao = ProductImageDao.getInstance();
            List<SdkProductImage> images = sdkProduct.getSdkProductImages();
            Logger.debug("QQQQQQQ sdkProductImages = " + images);
            if (images != null && images.size() > 0) {
                for (SdkProductImage image : images) {
                    image.setSdkProduct(sdkProduct);
                    imageDao.saveImage(image);
                }
            }
        }
    }

    public void insertAll(SdkProduct[] products, int searchType, boolean includeImages) {
        // Inserts the whole array in one transaction so the rows commit together; null or empty
        // arrays do nothing.
        if (products == null || products.length == 0) return;
        db.beginTransaction();
        for (SdkProduct product : products) {
            insert(product, searchType, includeImages);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void disable(SdkProduct product, int searchType) {
        // Toggles the stored row's enable between -1 and 1: -1 becomes 1, and any other value
        // becomes -1. Example: enable 1 gives -1, and a second call gives 1 again. The row is
        // re-read first, so the other columns are written back as read, and nothing happens for
        // uid 0 or a missing row.
        if (product.getUid() == 0L) return;
        List<SdkProduct> list = listWhere("uid=?", new String[]{product.getUid() + ""});
        if (list.size() == 0) return;
        SdkProduct existing = list.get(0);
        existing.setEnable(existing.getEnable() == -1 ? 1 : -1);
        updateDefault(existing, 0);
    }

    private void appendCategoryFilter(StringBuffer sb, List<String> args, List<Long> uids) {
        // Appends the enabled-product select with a parameterised categoryUid IN list; each uid
        // adds one '?' and one argument in the same order. Example: [4, 9] gives "p.categoryUid in
        // (?,?)" with args "4" and "9".
        appendBaseSelect(sb, args);
        sb.append(" and ");
        sb.append("p.categoryUid in (");
        for (int i = 0, size = uids.size(); i < size; i++) {
            if (i > 0) sb.append(",");
            sb.append("?");
            args.add(uids.get(i).toString());
        }
        sb.append(")");
    }

    private void appendUidFilter(StringBuffer sb, List<String> args, List<Long> uids) {
        // Same as appendCategoryFilter but filters on p.uid.
        appendBaseSelect(sb, args);
        sb.append(" and ");
        sb.append("p.uid in (");
        for (int i = 0, size = uids.size(); i < size; i++) {
            if (i > 0) sb.append(",");
            sb.append("?");
            args.add(uids.get(i).toString());
        }
        sb.append(")");
    }

    private void appendBaseSelect(StringBuffer sb, List<String> args) {
        // Base query for queryPaged's parts. It binds no arguments, so args is left unchanged.
        sb.append("select p.* from product p where p.enable=1 ");
    }

    public List<SdkProduct> queryPaged(int offset, int limit, List<Long> productUids, List<Long> categoryUids) {
        // Pages through enabled products: all of them when both lists are empty, those in either
        // list when both are given (UNION also removes a product found by both), or those in
        // whichever list is non-empty. LIMIT and OFFSET apply to the combined result: offset 20
        // with limit 10 returns rows 21 to 30.
        StringBuffer sb = new StringBuffer();
        sb.append("select t.* from (");
        List<String> args = new ArrayList<String>();
        if (productUids.isEmpty() && categoryUids.isEmpty()) {
            appendBaseSelect(sb, args);
        } else if (!productUids.isEmpty() && !categoryUids.isEmpty()) {
            appendUidFilter(sb, args, productUids);
            sb.append(" UNION ");
            appendCategoryFilter(sb, args, categoryUids);
        } else {
            if (!productUids.isEmpty()) {
                appendUidFilter(sb, args, productUids);
            } else {
                appendCategoryFilter(sb, args, categoryUids);
            }
        }
        sb.append(") t limit " + limit + " offset " + offset);
        Cursor cursor = db.rawQuery(sb.toString(), args.toArray(new String[args.size()]));
        return readList(cursor, false);
    }

    public long countByTagUids(long... tagUids) {
        // Counts enabled products mapped to any of the tag uids, dropping case products when the
        // current mode enables the POS feature check. An empty argument list gives an empty IN
        // list, which matches nothing.
        StringBuilder sb = new StringBuilder(256);
        for (long uid : tagUids) {
            sb.append("'").append(uid).append("'").append(',');
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        boolean hideCaseProduct = SellingManager.isPosFeatureEnabled(SessionState.sellingManager.mode);
        return DatabaseHelper.count("product LEFT JOIN producttagmapping ptm ON ptm.productUid=product.uid",
                "enable=1 " + (hideCaseProduct ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                        + " AND ptm.productTagUid IN (" + sb + ")", null);
    }

    public long countByBrandUids(long... brandUids) {
        // Counts enabled products whose common attribute has one of the brand uids, with the same
        // case-product rule as countByTagUids.
        StringBuilder sb = new StringBuilder(256);
        for (long uid : brandUids) {
            sb.append("'").append(uid).append("'").append(',');
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        boolean hideCaseProduct = SellingManager.isPosFeatureEnabled(SessionState.sellingManager.mode);
        return DatabaseHelper.count("product LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid",
                "enable=1 " + (hideCaseProduct ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                        + " AND pca.brandUid IN (" + sb + ")", null);
    }

    public long countByCategoryIds(boolean includeCase, long... categoryUids) {
        // Counts enabled products whose noStock is 0 or NULL in the given categories; includeCase
        // false also drops case products.
        StringBuilder sb = new StringBuilder(256);
        for (long uid : categoryUids) {
            sb.append("'").append(uid).append("'").append(',');
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return DatabaseHelper.count("product", "enable=1  AND (product.noStock IS NULL OR product.noStock == 0) AND categoryUid IN (" + sb + ")"
                + (includeCase ? "" : " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) "), null);
    }

    public long countAll() {
        // Counts every enabled product outside category 0, including case products, noStock
        // products and any attribute9.
        return countAllFlag(true);
    }

    public long countAllFlag(boolean includeCaseProducts) {
        return countEnabledFlags(includeCaseProducts, false);
    }

    public long countEnabledFlags(boolean includeCaseProducts, boolean showSpecialCategoryProducts) {
        return countEnabled(includeCaseProducts, showSpecialCategoryProducts, true, true);
    }

    public long countEnabled(boolean includeCaseProducts, boolean showSpecialCategoryProducts, boolean showNoStockProducts, boolean showSpecialType) {
        // Each flag drops one filter when true: showSpecialCategoryProducts keeps category 0,
        // includeCaseProducts keeps case products, showNoStockProducts keeps noStock products, and
        // showSpecialType keeps every attribute9.
        String where = "enable=1"
                + (showSpecialCategoryProducts ? "" : " AND categoryUid <> 0")
                + (includeCaseProducts ? "" : " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) ")
                + (showNoStockProducts ? "" : " AND (product.noStock IS NULL OR product.noStock == 0) ")
                + (showSpecialType ? "" : " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') ");
        return DatabaseHelper.count("product", where, null);
    }

    public long countCategoryWithCase(long categoryUid) {
        // Counts every enabled product in the category, case and noStock products included.
        return countByCategory(categoryUid, true, true);
    }

    public String getOrderColumn(@Nullable String keyword) {
        // Chooses the ORDER BY from SettingsLoader.productSortType using aliases that the select
        // lists define: 1 pa (attribute4, else attribute5), 2 lp (lowercase pinyin), 3 ps
        // (sellPrice), 4 pb (barcode), and anything else the default orderColumns. The query must
        // select those aliases.
        String orderColumn;
        switch (SettingsLoader.productSortType) {
            case 1:
                orderColumn = "pa";
                break;
            case 2:
                // Sort type 2 with a keyword ranks pinyin matches: exact first, then prefix, then
                // the rest, each group by pinyin. Example: keyword "ab" ranks lp "ab" as 0, "abc"
                // as 1 and "cab" as 2.
                if (keyword == null) {
                    orderColumn = "lp";
                } else {
                    String escapedKeyword = DatabaseHelper.escapeSql(keyword);
                    orderColumn = "(CASE WHEN lp='" + escapedKeyword + "' THEN 0 WHEN INSTR(lp,'" + escapedKeyword + "')=1 THEN 1 ELSE 2 END),pinyin";
                }
                break;
            case 3:
                orderColumn = "ps";
                break;
            case 4:
                orderColumn = "pb";
                break;
            case 0:
            default:
                orderColumn = orderColumns;
                break;
        }
        return orderColumn;
    }

    public long countCategory(long categoryUid) {
        // Counts products for a category: -999 counts all enabled products outside category 0.
        // Case products are left out when the mode enables the POS feature check, and a single
        // category also leaves out noStock products.
        boolean includeCase = !SellingManager.isPosFeatureEnabled(SessionState.sellingManager.mode);
        if (categoryUid == -999L) {
            return this.countAllFlag(includeCase);
        } else {
            return countByCategory(categoryUid, includeCase, false);
        }
    }

    public List<SdkProduct> listHomeProducts(int productType) {
        // Reads up to 100 enabled products outside category 0 in the configured order. Outside
        // e-shop mode, productcommonattribute is joined so that timing products (isTiming set) can
        // be dropped; in e-shop mode, that join and test are both left out. fiscalMode 4 also
        // hides self-service-hidden products.
        boolean isEShopMode = SellingManager.isSaleModeCode(productType);
        List<SdkProduct> list = readList(SettingsLoader.fiscalMode != 4 ? db.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                        + (isEShopMode ? "" : " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid "),
                new String[]{selectBasic()}, "product.categoryUid<>? AND product.enable=1 " + (isEShopMode ? "" : " AND (isTiming IS NULL OR isTiming=0) "), new String[]{"0"}, null, null, getOrderColumn(null), "100")
                : db.query(
                        "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                                + (isEShopMode ? "" : " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid "),
                        new String[]{selectBasic()}, "product.categoryUid<>? AND product.enable=1 AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)" + (isEShopMode ? "" : " AND (isTiming IS NULL OR isTiming=0) "), new String[]{"0"}, null, null, getOrderColumn(null), "100"), true);
        return list;
    }

    public Cursor queryByCategoryIds(int productType, boolean excludeNoStock, long[] categoryUids, boolean uidOnly) {
        // Returns an open cursor of enabled products in the given categories; uidOnly narrows the
        // columns to uid and the sort aliases and the limit to one row. Outside e-shop mode timing
        // products are dropped, in e-shop mode e-shop-hidden ones, and excludeNoStock drops
        // noStock products. flagJ3 uses an inner join on productcommonattribute, so products
        // without a common attribute row are excluded; fiscalMode 4 adds the self-service filter.
        StringBuilder sb = new StringBuilder(64);
        for (long uid : categoryUids) {
            sb.append("'").append(uid).append("',");
        }
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        String orderColumn = getOrderColumn(null);
        boolean isEShopMode = SellingManager.isSaleModeCode(productType);
        String[] columns = {"product.*,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa"};
        String limit;
        if (uidOnly) {
            columns = new String[]{"product.uid,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa"};
            limit = "1";
        } else {
            limit = null;
        }
        String noStockFilter = " AND (product.noStock=0 OR product.noStock is null)";
        String hideEShopFilter = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) ";
        String attributeJoin = " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid ";
        if (SettingsLoader.flagJ3) {
            return db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid JOIN productcommonattribute ON product.uid=productcommonattribute.productUid"
                            + (isEShopMode ? "" : attributeJoin), columns,
                    "product.categoryUid IN (" + sb + ") AND product.enable=1"
                            + (!isEShopMode ? " AND (isTiming IS NULL OR isTiming=0) " : hideEShopFilter)
                            + (!excludeNoStock ? "" : noStockFilter), new String[0], null, null, orderColumn, limit);
        }
        if (SettingsLoader.fiscalMode != 4) {
            return db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid"
                            + (isEShopMode ? "" : attributeJoin), columns,
                    "product.categoryUid IN (" + sb + ") AND product.enable=1"
                            + (!isEShopMode ? " AND (isTiming IS NULL OR isTiming=0) " : hideEShopFilter)
                            + (!excludeNoStock ? "" : noStockFilter), new String[0], null, null, orderColumn, limit);
        }
        return db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid"
                        + (isEShopMode ? "" : attributeJoin), columns,
                "product.categoryUid IN (" + sb + ") AND product.enable=1"
                        + " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)"
                        + (!isEShopMode ? " AND (isTiming IS NULL OR isTiming=0) " : hideEShopFilter)
                        + (!excludeNoStock ? "" : noStockFilter), new String[0], null, null, orderColumn, limit);
    }

    public List<SdkProduct> listByCategories(int productType, boolean excludeNoStock, long... categoryUids) {
        // Reads all products from queryByCategoryIds with every column.
        return readList(queryByCategoryIds(productType, excludeNoStock, categoryUids, false), true);
    }

    public List<SdkProduct> listByCategoryIds(int productType, boolean includeInactive, List<Long> productUids, long... categoryUids) {
        // Like listByCategories without the flagJ3 and self-service branches, further limited to
        // the given product uids. includeInactive keeps only products with positive stock or a
        // stocktakingschemetaskresult row with a quantity.
        StringBuilder sb = new StringBuilder(64);
        for (long uid : categoryUids) {
            sb.append("'").append(uid).append("',");
        }
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        StringBuilder idList = joinIds(productUids);
        String orderColumn = getOrderColumn(null);
        boolean isEShopMode = SellingManager.isSaleModeCode(productType);
        Cursor cursor = db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid" +
                        (isEShopMode ? "" : " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid ")
                        + " LEFT JOIN stocktakingschemetaskresult ON product.uid=stocktakingschemetaskresult.uid "
                , new String[]{"product.*,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa"}
                , "product.categoryUid IN (" + sb + ") AND product.enable=1"
                        + (isEShopMode ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) " : " AND (isTiming IS NULL OR isTiming=0) ")
                        + (includeInactive ? " AND (product.stock>0 OR stocktakingschemetaskresult.quantity IS NOT NULL)" : "")
                        + " AND product.uid IN (" + idList + ")"
                , new String[0], null, null, orderColumn, null);
        return readList(cursor, true);
    }

    public List<SdkProduct> listByTagUids(int productType, boolean includeInactive, List<Long> tagUids, long... categoryUids) {
        // Enabled products of the categories that carry any of the tag uids; GROUP BY product.uid
        // returns a product with several matching tags once. includeInactive applies the same
        // stock test as listByCategoryIds.
        StringBuilder sb = new StringBuilder(64);
        for (long uid : categoryUids) {
            sb.append("'").append(uid).append("',");
        }
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        StringBuilder idList = joinIds(tagUids);
        String orderColumn = getOrderColumn(null);
        boolean isEShopMode = SellingManager.isSaleModeCode(productType);
        Cursor cursor = db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid" +
                        (isEShopMode ? "" : " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid ")
                        + " LEFT JOIN stocktakingschemetaskresult ON product.uid=stocktakingschemetaskresult.uid "
                        + " LEFT JOIN producttagmapping ptm ON ptm.productUid=product.uid"
                , new String[]{"product.*,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa"}
                , "product.categoryUid IN (" + sb + ") AND product.enable=1"
                        + (isEShopMode ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) " : " AND (isTiming IS NULL OR isTiming=0) ")
                        + (includeInactive ? " AND (product.stock>0 OR stocktakingschemetaskresult.quantity IS NOT NULL)" : "")
                        + " AND ptm.productTagUid IN (" + idList + ")"
                , new String[0], "product.uid", null, orderColumn, null);
        return readList(cursor, true);
    }

    public List<SdkProduct> listByCustomerPassItem(long customerPassProductUid) {
        // Products listed in one customer pass product, in the order the items were stored
        // (cpi.id). Only product.* is selected, so readSdkProduct's positions hold.
        String table = "customerPassProductItem cpi LEFT JOIN product ON cpi.productUid = product.uid";
        String[] columns = new String[]{"product.*"};
        String selection = "cpi.customerPassProductUid=?";
        String[] selectionArgs = new String[]{customerPassProductUid + ""};
        String orderBy = "cpi.id";
        Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
        return readList(cursor, false);
    }

    public List<SdkProduct> listWhere(String where, String[] selectionArgs) {
        // Reads product rows matching the caller's WHERE, earliest created first.
        Cursor cursor = db.query("product", null, where, selectionArgs, null, null, createdDatetimeColumn);
        return readList(cursor, false);
    }

    public List<SdkProduct> listWhereOrdered(String where, String[] selectionArgs, String orderBy) {
        // Same as listWhere with the caller's ORDER BY.
        Cursor cursor = db.query("product", null, where, selectionArgs, null, null, orderBy);
        return readList(cursor, false);
    }

    public List<SdkProduct> listByBrandIds(List<Long> brandUids) {
        // Enabled products whose common attribute has one of the brand uids, with brandUid
        // selected so that readSdkProduct fills it.
        StringBuilder idList = joinIds(brandUids);
        String columns = selectBasic() + ", productcommonattribute.brandUid";
        Cursor cursor = db.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid",
                new String[]{columns},
                "productcommonattribute.brandUid IN (" + idList + ") AND product.enable=1 ",
                new String[0],
                null,
                null,
                getOrderColumn(null));
        return readList(cursor, false);
    }

    public List<SdkProduct> searchDatas(String keyword, int searchField, String where, int limit, int productType) {
        // Searches and reads products in one step. where must end with "AND " (enabledFilter's
        // output does) because the keyword condition is appended right after it. Only searchField
        // 0, 1, 2, 4, 5 and 9 are handled here, with the meanings they have in buildSearchSql but
        // without display-name or brand matching.
        String escapedKeyword = DatabaseHelper.escapeSql(keyword);
        String likeKeyword = "'%" + escapedKeyword + "%'";
        String extBarcodeSubquery = "(select productUid from productextbarcodes where LOWER(productextbarcodes.extBarcode)='" + escapedKeyword + "')";
        // exactExtBarcodeMatch switches substring matching of extra barcodes back off.
        if (productType == 1 && !TextUtils.isEmpty(escapedKeyword)
                && (DeviceUtil.isFuzzyExtBarcodeDevice() || DeviceUtil.isFuzzyExtBarcodeModel()) && !SettingsLoader.exactExtBarcodeMatch) {
            extBarcodeSubquery = "(select productUid from productextbarcodes where LOWER(productextbarcodes.extBarcode) LIKE " + likeKeyword + ")";
        }
        String searchCondition = null;
        if (searchField == 0) {
            searchCondition = (!SettingsLoader.enableB && !DeviceUtil.searchAttribute4())
                    ? "(LOWER(product.barcode) LIKE " + likeKeyword + " OR LOWER(product.name) LIKE " + likeKeyword + " OR lp LIKE " + likeKeyword + " OR product.uid in " + extBarcodeSubquery + ")"
                    : "(LOWER(product.barcode) LIKE " + likeKeyword + " OR LOWER(product.name) LIKE " + likeKeyword + " OR lp LIKE " + likeKeyword + " OR LOWER(product.attribute4) LIKE " + likeKeyword + " OR product.uid in " + extBarcodeSubquery + ")";
        } else if (searchField == 1) {
            searchCondition = (!SettingsLoader.enableB && !DeviceUtil.searchAttribute4())
                    ? "(LOWER(product.barcode) LIKE " + likeKeyword + " OR product.uid in " + extBarcodeSubquery + ")"
                    : "(LOWER(product.barcode) LIKE " + likeKeyword + " OR LOWER(product.attribute4) LIKE " + likeKeyword + " OR product.uid in " + extBarcodeSubquery + ")";
        } else if (searchField == 2) {
            searchCondition = "LOWER(product.name) LIKE " + likeKeyword;
        } else if (searchField == 4) {
            searchCondition = "(LOWER(product.barcode) ='" + escapedKeyword + "' OR LOWER(product.name) LIKE " + likeKeyword + " OR lp LIKE " + likeKeyword + " OR product.uid in " + extBarcodeSubquery + ")";
        } else if (searchField == 5) {
            searchCondition = "LOWER(product.attribute5) = '" + escapedKeyword + "'";
        } else if (searchField == 9) {
            searchCondition = "product.uid = '" + escapedKeyword + "'";
        }
        String selfServiceFilter = SettingsLoader.fiscalMode == 4
                ? " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null) "
                : "";
        boolean isEShopMode = SellingManager.isSaleModeCode(productType);
        boolean isCasePosEnabled = SellingManager.isPosFeatureEnabled(productType);
        Integer limitProductAuth = null;
        if (SessionState.cashierData.getLoginCashier() != null) {
            limitProductAuth = SessionState.cashierData.getLoginCashier().getLimitProductAuth();
        }
        String cashierAuthFilter = "";
        if ((productType == 9 || productType == 4 || productType == 12 || productType == 16) && limitProductAuth != null && limitProductAuth == 1) {
            cashierAuthFilter = " AND category.uid IN (select categoryUid from cashierproductauth where cashierUid =" + SessionState.cashierData.getLoginCashier().getUid() + ") ";
        }
        boolean specialTypeFilter = needsAttributeFilter(productType);
        // Return-out mode joins the common attribute as pca for the allowStockFlowOutReturn test
        // below; the join and the test are added under the same flag.
        boolean returnOut = SessionState.sellingManager.mode == 4 && SessionState.targetUser.getIsReturnOut() == 1;
        // Sorted by the keyword-aware order, so with sort type 2 exact pinyin hits come first.
        String sortColumn = getOrderColumn(keyword);
        // category.* follows product.*, so positional reads still land on product columns. There
        // is no GROUP BY, so each variant returns as its own row, and a limit of 0 leaves out
        // LIMIT.
        String sql = "select product.*,category.*,passProductPromotion.passProductUid,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa from product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN passProductPromotion ON product.uid=passProductPromotion.productUid LEFT JOIN categoryOption ON category.uid=categoryOption.sdkCategoryUid "
                + (returnOut ? "LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid " : "")
                + "WHERE " + where + searchCondition
                + (isEShopMode ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) " : "")
                + (isCasePosEnabled ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                + cashierAuthFilter
                + (specialTypeFilter ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : "")
                + (returnOut ? " AND (pca.allowStockFlowOutReturn IS NULL OR pca.allowStockFlowOutReturn=1) " : "")
                + selfServiceFilter
                + (sortColumn == null ? "" : " ORDER BY " + sortColumn)
                + (limit == 0 ? "" : " LIMIT " + limit);
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery(sql, null);
        return readList(cursor, false);
    }

    /**
     * Hidden categories are included according to includeHiddenCategories.
     */
    public List<SdkProduct> searchList(String keyword, boolean requireStock, int searchField, int limit, int productType, boolean strictEnable) {
        return searchDatas(keyword, searchField, enabledFilter(requireStock, SettingsLoader.includeHiddenCategories, strictEnable), limit, productType);
    }

    public List<SdkProduct> searchEnabledList(String keyword, int searchField, int limit, int productType) {
        // Search with the strict enable test, with the selling manager deciding the stock rule.
        return searchList(keyword, false, searchField, limit, productType, true);
    }

    /**
     * -999 searches all categories. With includeHiddenCategories, exact hits from hidden categories are added,
     * and duplicates are merged by _id.
     */
    public Cursor searchWithCategory(String keyword, int searchField, long categoryUid, boolean requireStock, int productType, boolean exactMatch) {
        // A real category adds product.categoryUid to the WHERE; like baseWhere, it ends with "AND
        // " so the search condition can follow.
        String categoryWhere = categoryUid != -999L ? "product.categoryUid=" + categoryUid + " AND " : "";
        // The main search honours the hidden-category setting through buildBaseWhere.
        String sql = buildSearchSqlDefault(keyword, searchField, buildBaseWhere(requireStock, SettingsLoader.includeHiddenCategories) + categoryWhere, getOrderColumn(keyword), 0, productType, exactMatch);
        if (SettingsLoader.includeHiddenCategories) {
            // also match exact barcode/name/pinyin hits that may be hidden from the client
            sql = "SELECT * FROM (SELECT * FROM (" + buildSearchSqlDefault(keyword, 10, buildBaseWhere(requireStock, true) + categoryWhere, getOrderColumn(keyword), 0, productType, exactMatch)
                    + ") UNION SELECT * FROM (" + sql + ")) GROUP BY _id";
        }
        Logger.debug("sql = " + sql);
        return DatabaseHelper.getDatabase().rawQuery(sql, null);
    }

    public Cursor searchDatasIncludeHiddenProduct(String keyword, boolean requireStock, int searchField, int productType, long tableUid, boolean includeHidden, boolean weighingOnly) {
        // includeHidden decides whether sale mode keeps products of client-hidden categories;
        // requireStock follows buildBaseWhere's rule.
        String baseWhere = buildBaseWhere(requireStock, includeHidden);
        String orderColumn = getOrderColumn(keyword);
        String innerOrder;
        if (!SettingsLoader.includeHiddenCategories) {
            innerOrder = orderColumn;
        } else {
            // With includeHiddenCategories the two halves are built without an order, and the ORDER BY is applied
            // once to the union.
            innerOrder = null;
        }
        // weighingOnly becomes needStockUnion, restricting the search to weighing products.
        String sql = buildSearchSqlWithZ(weighingOnly, keyword, searchField, baseWhere, innerOrder, 0, productType, tableUid);
        if (SettingsLoader.includeHiddenCategories) {
            // The exact half (searchField 10) sees hidden categories whatever includeHidden says.
            String exactSql = buildSearchSqlWithZ(weighingOnly, keyword, 10, buildBaseWhere(requireStock, true), innerOrder, 0, productType, tableUid);
            // groupBy must equal the text buildSearchSql appends, because replace strips it from
            // both halves only on an exact match. The UNION then works on ungrouped rows, and the
            // grouping and order are applied once to the combined set. Outside sale mode
            // buildSearchSql never appends " GROUP BY _id", so there the replace changes nothing
            // and the outer GROUP BY _id collapses duplicates.
            String groupBy;
            if (!SellingManager.isSaleMode()) {
                groupBy = " GROUP BY _id";
            } else {
                groupBy = " GROUP BY CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(barcode, 1, prebarcode) ELSE _id END";
            }
            sql = "SELECT * FROM (" + exactSql.replace(groupBy, "") + " UNION " + sql.replace(groupBy, "") + ")" + groupBy + " ORDER BY " + orderColumn;
        }
        Logger.debug("searchDatasIncludeHiddenProduct sql = " + sql);
        return DatabaseHelper.getDatabase().rawQuery(sql, null);
    }

    public Cursor searchInCategories(String keyword, int searchField, int productType, long[] categoryUids) {
        // Searches only the given categories; a null or empty array returns null instead of a
        // cursor.
        if (categoryUids != null && categoryUids.length > 0) {
            StringBuilder sb = new StringBuilder(256);
            for (long uid : categoryUids) {
                sb.append("'").append(uid).append("',");
            }
            sb.deleteCharAt(sb.length() - 1);
            return queryPageCursor(keyword, searchField, "product.enable=1 AND product.categoryUid IN(" + sb.toString() + ") AND ", 0, productType);
        }
        return null;
    }

    public Cursor queryStockCheck(Long taskUid, Long lossTaskUid, boolean highlightStock, long categoryUid, boolean onlyWithStock) {
        // Stock-check list for one task, limited by the inner join to products listed in
        // StallCheckTaskProduct. The task's product_check rows (alias tpc) are matched inside the
        // LEFT JOIN's ON clause, so products not yet counted still appear with NULL count columns.
        // GROUP BY product.uid folds any extra joined rows into one per product, and noStock
        // products are excluded.
        String taskFilter = "AND tpc.planUid=" + taskUid + " AND participantUid=" + lossTaskUid;
        String tableExt = highlightStock ? "LEFT JOIN tempSummaryStockTaking ON (product.uid=tempSummaryStockTaking.productUid)" : "";
        String extraWhere = stockFilter(highlightStock, onlyWithStock);
        boolean hideCaseProduct = SellingManager.isPosFeatureEnabled(SessionState.sellingManager.mode);
        return db.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN product_check tpc ON (product.uid=tpc.uid " + taskFilter + ")" + tableExt
                        + " LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid"
                        + batchJoinSql
                        + " LEFT JOIN productUnitExchange ex ON (product.uid=ex.productUid AND ex.isBase=1 AND ex.enable = 1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid"
                        + " INNER JOIN StallCheckTaskProduct sctp ON product.uid=sctp.productUid",
                new String[]{buildSelectFor(highlightStock, "sctp")},
                "product.categoryUid=" + categoryUid + " AND product.enable=1 "
                        + " AND (product.noStock IS NULL OR product.noStock == 0) "
                        + (hideCaseProduct ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                        + extraWhere + "  ",
                new String[0], "product.uid", null, getOrderColumn(null));
    }

    public Cursor queryStockCheckByCategories(Long taskUid, Long lossTaskUid, boolean highlightStock, List<Long> categoryUids, boolean onlyWithStock) {
        // Category version of the stock check. A null or 0 taskUid matches count rows with no plan
        // and no participant, and taskUid -1 keeps case products. noStock products are excluded
        // unless DeviceUtil.includeNoStockInCheck is set. Stock comes from productStocksCheck
        // (alias psc), and with no GROUP BY each joined psc or unit row is its own row.
        StringBuilder idList = joinIds(categoryUids);
        String taskFilter = (taskUid != null && taskUid != 0) ? "AND tpc.planUid=" + taskUid + " AND participantUid=" + lossTaskUid : "AND (tpc.planUid ISNULL OR tpc.planUid=0) AND (participantUid ISNULL OR participantUid=0)";
        String tableExt = highlightStock ? "LEFT JOIN tempSummaryStockTaking ON (product.uid=tempSummaryStockTaking.productUid)" : "";
        String extraWhere = stockFilter(highlightStock, onlyWithStock);
        boolean hideCaseProduct = SellingManager.isPosFeatureEnabled(SessionState.sellingManager.mode);
        if (taskUid != null && taskUid == -1) hideCaseProduct = false;
        boolean specialTypeFilter = needsAttributeFilter(SessionState.sellingManager.mode);
        boolean checkStock = !DeviceUtil.includeNoStockInCheck();
        return db.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN product_check tpc ON (product.uid=tpc.uid " + taskFilter + ")" + tableExt
                        + " LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid"
                        + batchJoinSql
                        + " LEFT JOIN productUnitExchange ex ON (product.uid=ex.productUid AND ex.isBase=1 AND ex.enable = 1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid"
                        + " LEFT JOIN productStocksCheck psc ON product.uid=psc.productUid",
                new String[]{buildSelectFor(highlightStock, "psc")},
                "product.categoryUid IN (" + idList
                        + ") AND product.enable=1 "
                        + (checkStock ? " AND (product.noStock IS NULL OR product.noStock == 0) " : "")
                        + (hideCaseProduct ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                        + (specialTypeFilter ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : "")
                        + extraWhere + "  ",
                new String[0], null, null, getOrderColumn(null));
    }

    public Cursor queryStockCheckByCategories(Long taskUid, Long lossTaskUid, boolean highlightStock, List<Long> categoryUids) {
        // Same check without the onlyWithStock filter.
        return queryStockCheckByCategories(taskUid, lossTaskUid, highlightStock, categoryUids, false);
    }

    public Cursor searchStockCheck(Long taskUid, Long lossTaskUid, int searchField, String keyword, long relativeUid, boolean includeNoStock, long... uids) {
        // Stock-check keyword search whose scope depends on relativeUid: -9999 limits to the
        // categories in uids, -9998 to brands, and -9997 and -9991 to one area through
        // ProductAreaStock. -9989 switches to StallCheckTaskProduct, and without uids the first
        // three add no scope. uids are joined without quotes: {3, 5} with -9999 gives
        // "product.categoryUid IN (3,5) AND".
        String escapedKeyword = DatabaseHelper.escapeSql(keyword);
        StringBuilder sb = new StringBuilder(64);
        if (uids != null && uids.length > 0) {
            for (long val : uids) {
                sb.append(val).append(",");
            }
            if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        }
        String taskFilter = taskUid != null && taskUid != 0 ? "AND tpc.planUid=" + taskUid + " AND participantUid=" + lossTaskUid : "AND (planUid ISNULL OR tpc.planUid=0) AND (participantUid ISNULL OR participantUid=0)";
        String likeKeyword = "'%" + escapedKeyword + "%'";
        String extBarcodeSubquery = "(select productUid from productextbarcodes where LOWER(extBarcode)='" + escapedKeyword + "')";
        // searchField 4 needs an exact barcode, while every other value matches barcode by
        // substring. Both forms also search name, pinyin and attribute4 by substring and extra
        // barcodes exactly.
        String keywordCondition = searchField == 4
                ? "(LOWER(product.barcode) ='" + escapedKeyword + "' OR LOWER(product.name) LIKE " + likeKeyword + " OR lp LIKE " + likeKeyword + " OR LOWER(product.attribute4) LIKE " + likeKeyword + " OR product.uid in " + extBarcodeSubquery + ")"
                : "(LOWER(product.barcode) LIKE " + likeKeyword + " OR LOWER(product.name) LIKE " + likeKeyword + " OR lp LIKE " + likeKeyword + " OR LOWER(product.attribute4) LIKE " + likeKeyword + " OR product.uid in " + extBarcodeSubquery + ")";
        String categoryFilter = "";
        String joinTable = " LEFT JOIN productStocksCheck psc ON product.uid=psc.productUid";
        String aliasTable = "psc";
        if (sb.length() > 0) {
            if (relativeUid == -9999L) {
                categoryFilter = "product.categoryUid IN (" + sb + ") AND";
            } else if (relativeUid == -9998L) {
                categoryFilter = "pca.brandUid IN (" + sb + ") AND";
            } else if (relativeUid == -9997L || relativeUid == -9991L) {
                // The area scope compares with '=', so it expects a single uid; the stock column
                // then comes from the area table instead of psc.
                categoryFilter = "pas.areaUid=" + sb + " AND";
                joinTable = " INNER JOIN ProductAreaStock pas ON product.uid=pas.productUid";
                aliasTable = "pas";
            }
        }
        if (relativeUid == -9989L) {
            joinTable = " INNER JOIN StallCheckTaskProduct sctp ON product.uid=sctp.productUid";
            aliasTable = "sctp";
        }
        boolean hideCaseProduct = SellingManager.isPosFeatureEnabled(SessionState.sellingManager.mode);
        boolean specialTypeFilter = needsAttributeFilter(SessionState.sellingManager.mode);
        // categoryFilter is either empty or ends with AND, so it can lead the WHERE.
        String where = categoryFilter + " product.enable=1 AND " + keywordCondition
                + (hideCaseProduct ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                + (specialTypeFilter ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : "")
                + (!includeNoStock ? " AND (product.noStock IS NULL OR product.noStock == 0) " : "");
        return db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN product_check tpc ON (product.uid=tpc.uid " + taskFilter
                        + ") LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid " + batchJoinSql
                        + " LEFT JOIN productUnitExchange ex ON (product.uid=ex.productUid AND ex.isBase=1 AND ex.enable=1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid"
                        + joinTable,
                new String[]{buildSelectFor(false, aliasTable)}, where, new String[0], null, null, getOrderColumn(keyword));
    }

    public Cursor searchStockCheckWithNoStock(Long taskUid, Long lossTaskUid, int searchField, String keyword, long relativeUid, long... uids) {
        // Stock-check search that keeps noStock products.
        return searchStockCheck(taskUid, lossTaskUid, searchField, keyword, relativeUid, true, uids);
    }

    public Cursor searchStockCheckByParticipant(Long taskUid, Long lossTaskUid, int searchField, String keyword, long... uids) {
        // Passes lossTaskUid as relativeUid too, so the scope follows whichever code that value
        // holds.
        return searchStockCheckWithNoStock(taskUid, lossTaskUid, searchField, keyword, lossTaskUid, uids);
    }

    public Cursor searchStockCheckInCategories(Long taskUid, Long lossTaskUid, int searchField, String keyword, long... categoryUids) {
        // Category-scoped search (-9999) that keeps noStock products.
        return searchStockCheckWithNoStock(taskUid, lossTaskUid, searchField, keyword, -9999L, categoryUids);
    }

    public Cursor searchStockCheckInCategoriesWithoutNoStock(Long taskUid, Long lossTaskUid, int searchField, String keyword, long... categoryUids) {
        // Category-scoped search that drops noStock products.
        return searchStockCheck(taskUid, lossTaskUid, searchField, keyword, -9999L, false, categoryUids);
    }

    public Cursor queryAll(boolean includeCase) {
        // Open cursor of every enabled product in the configured order; includeCase false drops
        // case products.
        return db.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid",
                new String[]{selectBasic()},
                "product.enable=1 "
                        + (includeCase ? "" : " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) "),
                new String[0],
                null, null, getOrderColumn(null)
        );
    }

    public Cursor queryByTag(long tagUid) {
        // Enabled products carrying one tag, grouped into variants, hiding e-shop-hidden products
        // and those tied to disabled or unshown pass-product promotions. The order comes from
        // getSortOrder, whose "4" option works here because producttagmapping is joined; any type
        // other than "1" to "4" gives no ORDER BY.
        String orderColumn = getSortOrder();
        String columns = selectWithAlias();
        String table = "product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN producttagmapping on product.uid=producttagmapping.productUid";
        String selection = "product.enable=1 AND producttagmapping.productTagUid = " + tagUid + " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) " + " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
        String[] whereArgs = null;
        String groupBy = "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) ELSE _id END";
        String having = null;
        return db.query(table, new String[]{columns}, selection, whereArgs, groupBy, having, orderColumn);
    }

    public void updateStocksFromCursor(Cursor cursor) {
        // Copies updateStock into stock for every product row whose barcode equals the cursor
        // row's barcode. The cursor needs barcode and updateStock columns; a null or empty cursor
        // does nothing. The cursor is left open for the caller to close.
        if (cursor == null) return;
        if (!cursor.moveToFirst()) return;
        while (!cursor.isAfterLast()) {
            String barcode = cursor.getString(cursor.getColumnIndex("barcode"));
            String stock = cursor.getString(cursor.getColumnIndex("updateStock"));
            ContentValues values = new ContentValues();
            values.put("stock", stock);
            Logger.debug("DDDDDD editStock barCode = " + barcode + "stock = " + stock);
            db.update("product", values, "barcode=?", new String[]{barcode});
            cursor.moveToNext();
        }
    }

    public Cursor passProductCursor() {
        // Products of enabled pass-product promotions that are shown in the shop (NULL counts as
        // shown) and not yet expired. The end time is compared as text with the current datetime
        // string, so both must share the same format. lowPrice and highPrice both take sellPrice.
        String sql = "select product.*, product.uid _id, product.sellPrice lowPrice, product.sellPrice highPrice, passProductPromotion.passProductUid from passProductPromotion INNER JOIN passproduct ON passProductPromotion.passProductUid=passproduct.uid INNER JOIN product ON product.uid=passProductPromotion.productUid where passProductPromotion.enable=1 AND (passproduct.showInRshop IS NULL OR passproduct.showInRshop=1) AND product.enable=1 AND (passproduct.limitEndDateTime IS NULL OR passproduct.limitEndDateTime>'" + DateUtil2.nowDateTimeSeconds() + "')";
        return DatabaseHelper.getDatabase().rawQuery(sql, null);
    }

    public List<Product> listPassProducts() {
        // Builds a Product per row with the row's sell price as both ends of the range, its own
        // barcode shown and no variants; the category is cleared after reading. product.* leads
        // the select, so readSdkProduct's positions hold.
        List<Product> list = new ArrayList<Product>();
        Cursor cursor = passProductCursor();
        if (cursor == null) return list;
        if (!cursor.moveToFirst()) {
            cursor.close();
            return list;
        }
        while (!cursor.isAfterLast()) {
            SdkProduct product = getInstance().readSdkProduct(cursor, false);
            long passProductUid = cursor.getLong(cursor.getColumnIndex("passProductUid"));
            if (product != null) {
                product.setSdkCategory(null);
                Product p = new Product(product, BigDecimal.ONE);
                BigDecimal price = product.getSellPrice();
                p.setShowMinPrice(price);
                p.setShowMaxPrice(price);
                p.setShowBarcode(product.getBarcode());
                p.setHasMore(false);
                p.setPromotionPassProductUid(passProductUid);
                list.add(p);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public Cursor queryWithSql(String keyword, int searchField, String where, int limit, int productType, boolean fullStats) {
        // Runs buildSearchSql with grouping on, passing fullStats as exactMatch, and returns the
        // cursor moved to its first row; the caller owns and closes it.
        String orderColumn = getOrderColumn(keyword);
        String sql = buildSearchSqlDefault(keyword, searchField, where, orderColumn, limit, productType, fullStats);
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery(sql, null);
        if (cursor != null) cursor.moveToFirst();
        return cursor;
    }

    public Cursor queryCategoryCursor(String keyword, int searchField, int productType, boolean fullStats) {
        // Search over enabled products in enabled categories; sale mode also hides client-hidden
        // categories and products of disabled or unshown pass-product promotions.
        String baseWhere = (SellingManager.isSaleMode() ? " (category.enable=1 AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0)) " : "category.enable=1 ")
                + " AND product.enable=1 "
                + (SessionState.sellingManager.mode == 3 ? "  " : "")
                + (SellingManager.isSaleMode() ? " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) " : "")
                + "AND ";
        return queryWithSql(keyword, searchField, baseWhere, 0, productType, fullStats);
    }

    public ArrayList<Long> filterEnabledUids(@NonNull List<Long> categoryUids) {
        // Returns the uids of enabled products in the given categories, ordered by categoryUid,
        // dropping case products when the mode enables the POS feature check. An empty list yields
        // "IN ()" and so an empty result.
        StringBuilder combineCategories = new StringBuilder(1024);
        for (long i : categoryUids) {
            combineCategories.append(i).append(',');
        }
        if (!TextUtils.isEmpty(combineCategories.toString())) {
            combineCategories.deleteCharAt(combineCategories.length() - 1);
        }
        boolean promotion = SellingManager.isPosFeatureEnabled(SessionState.sellingManager.mode);
        Cursor cursor = db.query("product", new String[]{"uid"}, "categoryUid IN (" + combineCategories + ") AND product.enable=1" + (promotion ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : ""), null, null, null, "categoryUid");
        ArrayList<Long> results = new ArrayList<>(5000);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    results.add(cursor.getLong(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return results;
    }

    public ArrayList<Long> listUidsByBrands(@NonNull List<Long> brandUids) {
        // Uids of enabled products whose brand is in brandUids, ordered by categoryUid, with the
        // same case-product rule.
        StringBuilder combineBrands = new StringBuilder(1024);
        for (long i : brandUids) {
            combineBrands.append(i).append(',');
        }
        if (combineBrands.length() > 0) {
            combineBrands.deleteCharAt(combineBrands.length() - 1);
        }
        boolean hideCaseProduct = SellingManager.isPosFeatureEnabled(SessionState.sellingManager.mode);
        Cursor cursor = db.query("product LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid", new String[]{"product.uid"},
                "enable=1" + (hideCaseProduct ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                        + " AND pca.brandUid IN (" + combineBrands + ")", null, null, null, "categoryUid");
        ArrayList<Long> results = new ArrayList<>(2000);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    results.add(cursor.getLong(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return results;
    }

    public Cursor queryByCategoryAndBrand(List<Long> categories, List<Long> brands) {
        // With brands, products must match both a category and a brand and come back oldest first.
        // Without brands, every enabled product of the categories comes back in the configured
        // order.
        StringBuilder idList = joinIds(categories);
        Cursor cursor;
        String columns;
        if (ListUtil.isNotEmpty(brands)) {
            StringBuilder brandIdList = joinIds(brands);
            columns = selectBasic() + ", productcommonattribute.brandUid";
            cursor = db.query(
                    "product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid",
                    new String[]{columns},
                    "product.categoryUid IN (" + idList + ") AND productcommonattribute.brandUid IN (" + brandIdList + ") AND product.enable=1",
                    new String[0],
                    null,
                    null,
                    createdDatetimeColumn);
        } else {
            cursor = db.query(
                    "product LEFT JOIN productoption ON product.uid=productoption.productUid",
                    new String[]{selectBasic()},
                    "product.categoryUid IN (" + idList + ") AND product.enable=1",
                    new String[0],
                    null,
                    null,
                    getOrderColumn(null));
        }
        return cursor;
    }

    public Cursor queryByUids(int productType, List<Long> uids) {
        // Open cursor of enabled products with the given uids. Outside e-shop mode timing products
        // are dropped, and fiscalMode 4 adds the self-service filter.
        StringBuilder idList = joinIds(uids);
        boolean isEShopMode = SellingManager.isSaleModeCode(productType);
        boolean isSelfService = SettingsLoader.fiscalMode == 4;
        if (!isSelfService) {
            return db.query(
                    "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                            + (isEShopMode ? "" : " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid "),
                    new String[]{selectBasic()},
                    "product.uid IN (" + idList + ") AND product.enable=1 "
                            + (isEShopMode ? "" : " AND (isTiming IS NULL OR isTiming=0) "),
                    new String[0],
                    null,
                    null,
                    getOrderColumn(null));
        } else {
            return db.query(
                    "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                            + (isEShopMode ? "" : " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid "),
                    new String[]{selectBasic()},
                    "product.uid IN (" + idList + ") AND product.enable=1"
                            + " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)"
                            + (isEShopMode ? "" : " AND (isTiming IS NULL OR isTiming=0) "),
                    new String[0],
                    null,
                    null,
                    getOrderColumn(null));
        }
    }

    public void refreshStock(Product product) {
        // Reloads the stored stock into the product's SdkProduct; a missing row sets zero.
        BigDecimal stock = getStockByUid(product.getSdkProduct().getUid());
        product.getSdkProduct().setStock(stock);
    }

    public void refreshStockOf(SdkProduct sdkProduct) {
        // Same reload for a bare SdkProduct.
        BigDecimal stock = getStockByUid(sdkProduct.getUid());
        sdkProduct.setStock(stock);
    }

    public void updateStockOf(SdkProduct sdkProduct) {
        // Writes only the stock column, formatted by NumberUtil2.formatDecimal.
        ContentValues values = new ContentValues();
        values.put("stock", NumberUtil2.formatDecimal(sdkProduct.getStock()));
        db.update("product", values, "uid=?", new String[]{sdkProduct.getUid() + ""});
    }

    public BigDecimal getStockByUid(long productUid) {
        // Stock of the product with this uid, enabled or not; BigDecimal.ZERO when the row is
        // missing.
        BigDecimal stock = BigDecimal.ZERO;
        Cursor cursor = db.query("product", new String[]{"stock"}, "uid=?", new String[]{productUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                stock = NumberUtil2.toBigDecimal(cursor.getString(0));
            }
            cursor.close();
        }
        return stock;
    }

    public BigDecimal getSellPrice(long productUid) {
        // Stored sellPrice of an enabled product, ignoring sellPrice2; zero when missing or
        // disabled.
        BigDecimal sellPrice = BigDecimal.ZERO;
        Cursor cursor = db.query("product", new String[]{"sellPrice"}, "product.enable=1 AND product.uid=?", new String[]{productUid + ""}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sellPrice = NumberUtil2.toBigDecimal(cursor.getString(0));
            }
            cursor.close();
        }
        return sellPrice;
    }

    public BigDecimal getCustomerPrice(long productUid) {
        // Customer price of an enabled product, or null when the product is missing, disabled or
        // stores an empty value, so callers can tell no customer price from zero.
        BigDecimal customerPrice = null;
        String[] columns = new String[]{"customerPrice"};
        Cursor cursor = db.query("product", columns, "product.enable=1 AND product.uid=?", new String[]{productUid + ""}, null, null, createdDatetimeColumn, "1");
        if (cursor != null) {
            if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                customerPrice = NumberUtil2.toBigDecimal(cursor.getString(0));
            }
            cursor.close();
        }
        return customerPrice;
    }

    public int updateStock(long productUid, BigDecimal stock) {
        // Sets stock and returns how many rows changed: 0 when no product has this uid.
        ContentValues values = new ContentValues();
        values.put("stock", NumberUtil2.formatDecimal(stock));
        return db.update("product", values, "uid=?", new String[]{productUid + ""});
    }

    public Product toProductFromCursor(Cursor cursor) {
        // Reads the row and prices it through SessionState.resolvePrice before building the
        // Product.
        SdkProduct sdkProduct = readSdkProduct(cursor, true);
        BigDecimal price = SessionState.resolvePrice(sdkProduct);
        return toProduct(cursor, sdkProduct, price);
    }

    public Product toProductWithPrice(Cursor cursor, BigDecimal price) {
        // Same as toProductFromCursor with a price supplied by the caller.
        return toProduct(cursor, readSdkProduct(cursor, true), price);
    }

    public SdkProduct readProduct(Cursor cursor) {
        return readSdkProduct(cursor, true);
    }

    /** The row as a sale line of this quantity. */
    public Product readProduct(Cursor cursor, BigDecimal qty) {
        return toProduct(cursor, readSdkProduct(cursor, true), qty);
    }

    public SdkProduct readSdkProductFromCursor(Cursor cursor) {
        return readSdkProduct(cursor, true);
    }

    /** The products of the category's sub-categories (the kiosk's "all" entry of a category). */
    public Cursor queryByParentCategory(long parentUid) {
        // Collects the parent plus the options that SessionState.subCategoryMap lists under it; a
        // parent without an entry lists its own products only.
        List<Long> categoryUids = new ArrayList<>();
        categoryUids.add(parentUid);
        List<cn.valririo.www.vo.SdkCategoryOption> children = SessionState.subCategoryMap.get(parentUid);
        if (children != null) {
            for (cn.valririo.www.vo.SdkCategoryOption child : children) {
                categoryUids.add(child.getCategoryUid());
            }
        }
        return queryByCategories(categoryUids);
    }

    public SdkProduct readSdkProduct(Cursor cursor, boolean ignoreNotExist) {
        // Reads product.* by position, so the cursor's first 38 columns must be the product
        // table's in createTable order, and the cursor must already sit on a row. Number columns
        // go through getFloat and its text form, so a stored 12.50 reads as 12.5. maxStock,
        // minStock and isPoint are checked with isNull and stay null. Columns 1 (userId) and 28
        // (productOrder) are skipped.
        long id = cursor.getLong(0);
        String name = cursor.getString(2);
        String barcode = cursor.getString(3);
        BigDecimal buyPrice = new BigDecimal("" + cursor.getFloat(4));
        BigDecimal sellPrice = new BigDecimal("" + cursor.getFloat(5));
        BigDecimal stock = new BigDecimal("" + cursor.getFloat(6));
        BigDecimal maxStock = !cursor.isNull(7) ? new BigDecimal("" + cursor.getFloat(7)) : null;
        BigDecimal minStock = !cursor.isNull(8) ? new BigDecimal("" + cursor.getFloat(8)) : null;
        String pinyin = cursor.getString(9);
        BigDecimal sellPrice2 = new BigDecimal("" + cursor.getFloat(10));
        BigDecimal customerPrice = new BigDecimal("" + cursor.getFloat(11));
        String productionDate = cursor.getString(12);
        int shelfLife = cursor.getInt(13);
        String attribute1 = cursor.getString(14);
        String attribute2 = cursor.getString(15);
        String attribute3 = cursor.getString(16);
        String attribute4 = cursor.getString(17);
        Integer isPoint = !cursor.isNull(18) ? Integer.valueOf(cursor.getInt(18)) : null;
        int isCustomerDiscount = cursor.getInt(19);
        int enable = cursor.getInt(20);
        String description = cursor.getString(21) != null ? cursor.getString(21) : "";
        String createdDatetime = cursor.getString(22);
        String updatedDatetime = cursor.getString(23);
        int isGift = cursor.getInt(24);
        long uid = cursor.getLong(25);
        long categoryUid = cursor.getLong(26);
        long supplierUid = cursor.getLong(27);
        int isCaseProduct = cursor.getInt(29);
        int quickTick = cursor.getInt(30);
        int noStock = cursor.getInt(31);
        String attribute5 = cursor.getString(32);
        String attribute6 = cursor.getString(33);
        String attribute7 = cursor.getString(34);
        String attribute8 = cursor.getString(35);
        String attribute9 = cursor.getString(36);
        String attribute10 = cursor.getString(37);
        // brandUid is read only when the query selected that column; getColumnIndex returns -1
        // otherwise.
        Long brandUid = cursor.getColumnIndex("brandUid") > 0
                ? Long.valueOf(cursor.getLong(cursor.getColumnIndex("brandUid"))) : null;
        // supplierUid 0 means no supplier.
        SdkSupplier sdkSupplier = supplierUid != 0L ? new SdkSupplier(supplierUid) : null;
        List<SdkCategory> sdkCategories = CategoryDao.getInstance().query("uid=?", new String[]{categoryUid + ""});
        // A category missing from the category table is replaced by CurrencySymbols.nullCategory()
        // carrying the stored categoryUid, so the product keeps its category uid.
        SdkCategory sdkCategory = sdkCategories.isEmpty() ? CurrencySymbols.nullCategory() : sdkCategories.get(0);
        sdkCategory.setUid(categoryUid);
        SdkProduct sdkProduct = new SdkProduct(uid, sdkCategory, sdkSupplier, null, name, barcode, buyPrice, sellPrice, stock,
                maxStock, minStock, pinyin, sellPrice2, customerPrice, productionDate, shelfLife, attribute1, attribute2,
                attribute3, attribute4, isPoint, isCustomerDiscount, isGift, description, enable, createdDatetime,
                updatedDatetime);
        sdkProduct.setId(id);
        sdkProduct.setCategoryUid(categoryUid);
        sdkProduct.setIsCaseProduct(isCaseProduct);
        sdkProduct.setQuickTick(quickTick);
        sdkProduct.setNoStock(noStock);
        sdkProduct.setAttribute5(attribute5);
        sdkProduct.setAttribute6(attribute6);
        sdkProduct.setAttribute7(attribute7);
        sdkProduct.setAttribute8(attribute8);
        sdkProduct.setAttribute9(attribute9);
        sdkProduct.setAttribute10(attribute10);
        sdkProduct.setBrandUid(brandUid);
        // readAttributes runs several more queries for this product, so each row read costs
        // several queries.
        readAttributes(sdkProduct);
        return sdkProduct;
    }

    /** The product's tag packages and their tags, as saveAttributes kept them from the download, its common attribute (stock position ...) and its units. */
    private void readAttributes(SdkProduct sdkProduct) {
        String[] uid = {sdkProduct.getUid() + ""};
        List<SyncProductAttributePackage> packages = new ArrayList<>();
        Cursor cursor = db.query("productAttributePackage", null, "productUid=?", uid, null, null, "id");
        // Packages come back in id order, the order in which saveAttributes inserted them; a NULL
        // enjoyDiscount stays null.
        while (cursor.moveToNext()) {
            SyncProductAttributePackage pack = new SyncProductAttributePackage();
            pack.setUid(cursor.getLong(cursor.getColumnIndex("productAttributePackageUid")));
            pack.setPackageName(cursor.getString(cursor.getColumnIndex("name")));
            pack.setPackageDisplayName(cursor.getString(cursor.getColumnIndex("packageDisplayName")));
            pack.setPackageType(cursor.getInt(cursor.getColumnIndex("packageType")));
            pack.setMinTastes(cursor.getInt(cursor.getColumnIndex("minTastes")));
            pack.setMaxTastes(cursor.getInt(cursor.getColumnIndex("maxTastes")));
            int enjoyDiscount = cursor.getColumnIndex("enjoyDiscount");
            pack.setEnjoyDiscount(cursor.isNull(enjoyDiscount) ? null : cursor.getInt(enjoyDiscount));
            packages.add(pack);
        }
        cursor.close();
        sdkProduct.setAttributePackages(packages);
        // Tags are fetched only when the product has packages, matching tags whose packageUid
        // belongs to one of them.
        sdkProduct.setAllTags(packages.isEmpty() ? new ArrayList<SdkProductAttribute>() : ProductAttributeDao.getInstance().queryAttributes(
                "packageUid IN (SELECT productAttributePackageUid FROM productAttributePackage WHERE productUid=?)", uid));
        List<SyncProductCommonAttribute> common = ProductCommonAttributeTable.getInstance().queryAttributes("productUid=?", uid);
        sdkProduct.setProductCommonAttribute(common.isEmpty() ? null : common.get(0));
        readUnits(sdkProduct);
    }

    /** Its units: the downloaded unit rows (productUnitExchange) of units the session knows, the base one first. */
    static void readUnits(SdkProduct sdkProduct) {
        List<SdkProductUnit> units = new ArrayList<>();
        // Only enabled exchanges are read. A unit whose uid isn't in SessionState.productUnitMap
        // is skipped, so the base unit stays unset if its unit is unknown.
        for (SyncProductUnitExchange exchange : ProductUnitExchangeDao.getInstance().queryExchanges("productUid=? AND enable=1", new String[]{sdkProduct.getUid() + ""})) {
            SdkProductUnit unit = new SdkProductUnit();
            unit.setBase(exchange.getIsBase() == 1);
            unit.setExchangeQuantity(exchange.getExchangeQuantity());
            unit.setSyncProductUnit(SessionState.productUnitMap.get(exchange.getProductUnitUid()));
            if (unit.getSyncProductUnit() != null) {
                units.add(unit);
                if (unit.isBase()) {
                    sdkProduct.setBaseUnit(unit);
                }
            }
        }
        sdkProduct.setSdkProductUnits(units);
    }

    /** Keeps the product's tag packages (one row each, by product) and their tags (productAttribute, by uid). */
    private void saveAttributes(SdkProduct sdkProduct) {
        // Packages are replaced as a set: all rows for the product are deleted and the current
        // list inserted, so a product with no packages ends with none. Tags go through db.replace,
        // so a tag row is overwritten on a conflicting key, and tags absent from the list are
        // kept.
        db.delete("productAttributePackage", "productUid=?", new String[]{sdkProduct.getUid() + ""});
        if (sdkProduct.getAttributePackages() != null) {
            for (SyncProductAttributePackage pack : sdkProduct.getAttributePackages()) {
                ContentValues values = new ContentValues();
                values.put("productAttributePackageUid", pack.getUid());
                values.put("productUid", sdkProduct.getUid());
                values.put("name", pack.getPackageName());
                values.put("packageDisplayName", pack.getPackageDisplayName());
                values.put("packageType", pack.getPackageType());
                values.put("minTastes", pack.getMinTastes());
                values.put("maxTastes", pack.getMaxTastes());
                values.put("enjoyDiscount", pack.getEnjoyDiscount());
                db.insert("productAttributePackage", null, values);
            }
        }
        if (sdkProduct.getAllTags() != null) {
            for (SdkProductAttribute tag : sdkProduct.getAllTags()) {
                ContentValues values = new ContentValues();
                values.put("uid", tag.getUid());
                values.put("attributeGroup", tag.getAttributeGroup());
                values.put("attributeName", tag.getAttributeName());
                values.put("attributeValue", tag.getAttributeValue());
                values.put("originalAttributeValue", tag.getOriginalAttributeValue());
                values.put("packageUid", tag.getPackageUid());
                values.put("sortValue", tag.getSortValue());
                db.replace("productAttribute", null, values);
            }
        }
    }

    public List<SdkProduct> readList(Cursor cursor, boolean ignoreNotExist) {
        // Reads every row from the cursor's start and closes it on each path that opened it; a
        // null cursor gives an empty list.
        List<SdkProduct> list = new LinkedList<SdkProduct>();
        if (cursor == null) {
            return list;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return list;
        }
        while (!cursor.isAfterLast()) {
            SdkProduct sdkProduct = readSdkProduct(cursor, ignoreNotExist);
            list.add(sdkProduct);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public SdkProduct readAndClose(Cursor cursor, boolean ignoreNotExist) {
        // Reads the row the cursor is on and closes the cursor; the caller positions it first.
        SdkProduct sdkProduct = readSdkProduct(cursor, ignoreNotExist);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return sdkProduct;
    }

    public String selectBasic() {
        // Per-row columns: product.*, uid as _id, prebarcode, lowPrice and highPrice both equal to
        // the row's price as text, and the sort aliases lp, ps, pb, po and pa. po needs
        // productoption joined.
        return "product.*,product.uid AS _id," + prebarcodeColumn() + "," + castPriceColumn() + " lowPrice, " + castPriceColumn() + " highPrice"
                + ",LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa";
    }

    public String selectWithAlias() {
        // Grouped columns for variant listings: MIN and MAX of the price and COUNT(1) as itemCnt
        // are taken over each GROUP BY group, and product.* comes from one row of the group.
        // Example: variants priced 10 and 12 give lowPrice 10, highPrice 12 and itemCnt 2.
        return "product.*,product.uid AS _id," + prebarcodeColumn() + ",MIN(" + priceColumn() + ") lowPrice, MAX(" + priceColumn() + ") highPrice, COUNT(1) itemCnt"
                + ",LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa";
    }

    public static String buildStockColumns(boolean withTempStock, boolean ignoreBatch, String unitTable) {
        // Columns for stock-check lists: product.* and the sort aliases plus the count row's
        // fields. withTempStock false selects NULL as newStock for queries without
        // tempSummaryStockTaking, and ignoreBatch selects NULL as batchNo for queries without
        // batchJoinSql. The base unit name comes from sctp.unitName when unitTable is "sctp",
        // otherwise from pu. The stock column comes from the table named by unitTable, which the
        // query must join under that alias.
        return "product.*,product.uid _id,"
                + castPriceColumn() + " lowPrice, "
                + castPriceColumn() + " highPrice, "
                + "updateStock, remarks, tpc.productUnitUid, productUnitName, tpc.planUid AS planUid, participantUid"
                + ", " + (withTempStock ? "newStock" : "NULL AS newStock") + ", " + (ignoreBatch ? "NULL AS " : "") + "batchNo, " + (unitTable.equals("sctp") ? "sctp.unitName" : "pu.name") + " AS baseUnitName, " + unitTable + ".stock, tpc.stockReset"
                + ",LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa";
    }

    public String buildSelectFor(boolean withTempStock, String alias) {
        // Stock-check columns with batchNo taken from batchJoinSql, so the query must append it.
        return buildStockColumns(withTempStock, false, alias);
    }

    public Cursor searchCursor(String keyword, int searchField) {
        // Search over enabled products of enabled categories with grouping off (flag false), using
        // the selling manager's mode as productType; the cursor is returned at its first row.
        String where = "category.enable=1  AND product.enable=1 AND ";
        String sql = buildSearchSqlFlag(keyword, searchField, where, getOrderColumn(keyword), 0, SessionState.sellingManager.mode, false, 0L);
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery(sql, null);
        if (cursor != null) cursor.moveToFirst();
        return cursor;
    }

    public Cursor searchCursorDefault(String keyword, int searchField, int productType) {
        return queryCategoryCursor(keyword, searchField, productType, false);
    }

    public Cursor searchCursorCategory(String keyword, int searchField, int productType) {
        // Same WHERE as queryCategoryCursor but with grouping and the extra-barcode join off, so
        // each variant is its own row.
        String baseWhere = (SellingManager.isSaleMode() ? " (category.enable=1 AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0)) " : "category.enable=1 ")
                + " AND product.enable=1 "
                + (SessionState.sellingManager.mode == 3 ? "  " : "")
                + (SellingManager.isSaleMode() ? " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) " : "")
                + "AND ";
        String orderColumn = getOrderColumn(keyword);
        String sql = buildSearchSqlFlag(keyword, searchField, baseWhere, orderColumn, 0, productType, false, 0L);
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery(sql, null);
        if (cursor != null) cursor.moveToFirst();
        return cursor;
    }

    public Cursor queryAreaStock(Long taskUid, Long lossTaskUid, boolean highlightStock, long categoryUid, long areaUid, boolean onlyWithStock) {
        // Area version of queryStockCheck: the inner join on ProductAreaStock with pas.areaUid
        // keeps the area's products, stock comes from that table, and GROUP BY product.uid keeps
        // one row per product.
        String taskFilter = "AND tpc.planUid=" + taskUid + " AND participantUid=" + lossTaskUid;
        String tableExt = highlightStock ? "LEFT JOIN tempSummaryStockTaking ON (product.uid=tempSummaryStockTaking.productUid)" : "";
        String extraWhere = stockFilter(highlightStock, onlyWithStock);
        boolean hideCaseProduct = SellingManager.isPosFeatureEnabled(SessionState.sellingManager.mode);
        return db.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN product_check tpc ON (product.uid=tpc.uid " + taskFilter + ")" + tableExt
                        + " LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid"
                        + batchJoinSql
                        + " LEFT JOIN productUnitExchange ex ON (product.uid=ex.productUid AND ex.isBase=1 AND ex.enable = 1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid"
                        + " INNER JOIN ProductAreaStock pas ON product.uid=pas.productUid",
                new String[]{buildSelectFor(highlightStock, "pas")},
                "product.categoryUid=" + categoryUid + " AND product.enable=1 "
                        + " AND (product.noStock IS NULL OR product.noStock == 0) "
                        + (hideCaseProduct ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                        + extraWhere
                        + " AND pas.areaUid=" + areaUid + "  ",
                new String[0], "product.uid", null, getOrderColumn(null));
    }

    public Cursor queryBrandStock(long taskUid, long brandUid, boolean highlightStock) {
        // Brand stock list for one task, reading count rows whose participantUid is -9998, the
        // value searchStockCheck reads as the brand scope. batchNo is selected as NULL because
        // this query has no batch join. highlightStock keeps only products with positive stock or
        // a count row.
        String taskFilter = "AND tpc.planUid=" + taskUid + " AND participantUid=-9998";
        String stockCondition = highlightStock ? "AND (product.stock > 0 OR tpc.stock IS NOT NULL)" : "";
        boolean specialTypeFilter = needsAttributeFilter(SessionState.sellingManager.mode);
        return db.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN product_check tpc ON (product.uid=tpc.uid " + taskFilter + ")"
                        + " LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid"
                        + " LEFT JOIN productUnitExchange ex ON (product.uid=ex.productUid AND ex.isBase=1 AND ex.enable = 1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid"
                        + " LEFT JOIN productStocksCheck psc ON product.uid=psc.productUid",
                new String[]{buildStockColumns(false, true, "psc")},
                "pca.brandUid=" + brandUid + " AND product.enable=1 AND (product.noStock IS NULL OR product.noStock == 0) "
                        + stockCondition
                        + (specialTypeFilter ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : ""),
                new String[0], null, null, getOrderColumn(null));
    }

    public Cursor queryByProductTag(long taskUid, long tagUid, boolean highlightStock) {
        // Tag version of queryBrandStock, reading count rows with participantUid -9995 and
        // applying no attribute9 filter.
        String taskFilter = "AND tpc.planUid=" + taskUid + " AND participantUid=-9995";
        String stockCondition = highlightStock ? "AND (product.stock > 0 OR tpc.stock IS NOT NULL)" : "";
        return db.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN product_check tpc ON (product.uid=tpc.uid " + taskFilter + ")"
                        + " LEFT JOIN producttagmapping ptm ON ptm.productUid=product.uid"
                        + " LEFT JOIN productUnitExchange ex ON (product.uid=ex.productUid AND ex.isBase=1 AND ex.enable = 1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid"
                        + " LEFT JOIN productStocksCheck psc ON product.uid=psc.productUid",
                new String[]{buildStockColumns(false, true, "psc")},
                "ptm.productTagUid=" + tagUid + " AND product.enable=1 AND (product.noStock IS NULL OR product.noStock == 0) "
                        + stockCondition,
                new String[0], null, null, getOrderColumn(null));
    }

    public Cursor queryStockCheckFuzzyByBarcodes(Long taskUid, Long lossTaskUid, boolean highlightStock, List<String> barcodeList, boolean onlyWithStock) {
        // Matches barcodes exactly and case-sensitively through one bound '?' per entry; an empty
        // list gives "IN ()" and no rows. Task, case and attribute9 rules follow
        // queryStockCheckByCategories, but noStock products are excluded here.
        StringBuilder barcodeSb = new StringBuilder(64);
        List<String> barcodeArgs = new ArrayList<String>();
        for (String code : barcodeList) {
            barcodeSb.append("?,");
            barcodeArgs.add(code);
        }
        if (barcodeSb.length() > 0) barcodeSb.deleteCharAt(barcodeSb.length() - 1);
        String taskFilter = (taskUid != null && taskUid != 0) ? "AND tpc.planUid=" + taskUid + " AND participantUid=" + lossTaskUid : "AND (tpc.planUid ISNULL OR tpc.planUid=0) AND (participantUid ISNULL OR participantUid=0)";
        String tableExt = highlightStock ? "LEFT JOIN tempSummaryStockTaking ON (product.uid=tempSummaryStockTaking.productUid)" : "";
        String stockCondition = stockFilter(highlightStock, onlyWithStock);
        boolean hideCaseProduct = SellingManager.isPosFeatureEnabled(SessionState.sellingManager.mode);
        if (taskUid != null && taskUid == -1) hideCaseProduct = false;
        boolean specialTypeFilter = needsAttributeFilter(SessionState.sellingManager.mode);
        return db.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN product_check tpc ON (product.uid=tpc.uid " + taskFilter + ")" + tableExt
                        + " LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid"
                        + batchJoinSql
                        + " LEFT JOIN productUnitExchange ex ON (product.uid=ex.productUid AND ex.isBase=1 AND ex.enable = 1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid"
                        + " LEFT JOIN productStocksCheck psc ON product.uid=psc.productUid",
                new String[]{buildSelectFor(highlightStock, "psc")},
                "product.barcode IN (" + barcodeSb + ") AND product.enable=1 AND (product.noStock IS NULL OR product.noStock == 0) "
                        + (hideCaseProduct ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                        + (specialTypeFilter ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : "")
                        + stockCondition + "  ",
                barcodeArgs.toArray(new String[0]), null, null, getOrderColumn(null));
    }

    public List<SdkProduct> listByCategoryList(int productType, boolean includeInactive, List<Long> categoryUids) {
        // listByCategoryIds without the product-uid limit.
        StringBuilder sb = new StringBuilder(64);
        for (long uid : categoryUids) {
            sb.append("'").append(uid).append("',");
        }
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        String orderColumn = getOrderColumn(null);
        boolean isEShopMode = SellingManager.isSaleModeCode(productType);
        Cursor cursor = db.query("product LEFT JOIN productoption ON product.uid=productoption.productUid" +
                        (isEShopMode ? "" : " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid ")
                        + " LEFT JOIN stocktakingschemetaskresult ON product.uid=stocktakingschemetaskresult.uid "
                , new String[]{"product.*,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa"}
                , "product.categoryUid IN (" + sb + ") AND product.enable=1"
                        + (isEShopMode ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) " : " AND (isTiming IS NULL OR isTiming=0) ")
                        + (includeInactive ? " AND (product.stock>0 OR stocktakingschemetaskresult.quantity IS NOT NULL)" : "")
                , new String[0], null, null, orderColumn, null);
        return readList(cursor, true);
    }

    public List<Long> listChildCategoryUids(long uid) {
        // Depth-first list of every descendant category uid, each child followed by its own
        // descendants, without uid itself. It recurses once per level, so the category tree must
        // have no cycles.
        List<Long> categoryUids = new ArrayList<Long>();
        for (SdkCategoryOption sdkCategoryOption : CategoryDao.getInstance().listChildren(uid)) {
            long categoryUid = sdkCategoryOption.getSdkCategory().getUid();
            categoryUids.add(categoryUid);
            categoryUids.addAll(listChildCategoryUids(categoryUid));
        }
        return categoryUids;
    }

    public void updateStocks(List<ProductStock> list) {
        // Writes every stock in one transaction. endTransaction sits in finally, so a failing
        // update rolls the batch back and the transaction is still ended.
        if (ListUtil.isNotEmpty(list)) {
            try {
                db.beginTransaction();
                ContentValues values;
                for (ProductStock productStock : list) {
                    values = new ContentValues();
                    values.put("stock", NumberUtil2.formatDecimal(productStock.getStock()));
                    db.update("product", values, "uid=?", new String[]{productStock.getProductUid() + ""});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    public int updateFromCaseResponse(SdkCaseProductResponse sdkCaseProductResponse) {
        // Updates stock from a case-product response, and buyPrice only when the response carries
        // one; returns the number of rows changed.
        ContentValues contentValues = new ContentValues();
        contentValues.put("stock", NumberUtil2.formatDecimal(sdkCaseProductResponse.getStock()));
        if (sdkCaseProductResponse.getBuyPrice() != null) {
            contentValues.put("buyPrice", NumberUtil2.formatDecimal(sdkCaseProductResponse.getBuyPrice()));
        }
        return db.update("product", contentValues, "uid=?", new String[]{sdkCaseProductResponse.getProductUid() + ""});
    }

    public boolean exists(String where, String[] args) {
        // True when any product row matches; only the first row is fetched.
        Cursor cursor = db.query("product", null, where, args, null, null, createdDatetimeColumn, "1");
        boolean exists = false;
        if (cursor != null) {
            exists = cursor.getCount() > 0;
            cursor.close();
        }
        return exists;
    }

    public Cursor queryPageDefault(String keyword, int searchField, int limit, int productType) {
        // Search page with the hidden-category setting and the selling manager's stock rule.
        return queryPageCursor(keyword, searchField, buildBaseWhere(false, SettingsLoader.includeHiddenCategories), limit, productType);
    }

    public Cursor queryPageCursor(String keyword, int searchField, String baseWhere, int limit, int productType) {
        // Each page search ends here with grouping on and exactMatch off.
        return queryWithSql(keyword, searchField, baseWhere, limit, productType, false);
    }

    public Cursor queryPage(String keyword, boolean requireStock, int searchField, int limit, int productType) {
        return queryPageCursor(keyword, searchField, buildBaseWhere(requireStock, SettingsLoader.includeHiddenCategories), limit, productType);
    }

    public Cursor queryPageInStock(String keyword, boolean requireStock, int searchField, int limit, int productType, boolean onlyInStock) {
        String baseWhere = buildBaseWhere(requireStock, SettingsLoader.includeHiddenCategories);
        // onlyInStock appends a positive-stock test that, like baseWhere, ends with "AND ".
        return queryPageCursor(keyword, searchField, onlyInStock ? baseWhere + "(product.stock > 0) AND " : baseWhere, limit, productType);
    }

    /**
     * Reads the earliest created row matching where, or null. Unlike readSdkProduct, it parses
     * numbers from text with NumberUtil2.toBigDecimal and always attaches an SdkSupplier (uid 0
     * when none). It sets neither id nor brandUid.
     */
    @Nullable
    public SdkProduct searchOne(String where, String[] selectionArgs) {
        Cursor cursor = db.query("product", null, where, selectionArgs, null, null, createdDatetimeColumn, "1");
        Logger.debug("searchOneData cursor = " + cursor);
        SdkProduct sdkProduct = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                CategoryDao categoryDao = CategoryDao.getInstance();
                if (!cursor.isAfterLast()) {
                    String name = cursor.getString(2);
                    String barcode = cursor.getString(3);
                    BigDecimal buyPrice = NumberUtil2.toBigDecimal(cursor.getString(4));
                    BigDecimal sellPrice = NumberUtil2.toBigDecimal(cursor.getString(5));
                    BigDecimal stock = NumberUtil2.toBigDecimal(cursor.getString(6));
                    BigDecimal maxStock = NumberUtil2.toBigDecimal(cursor.getString(7));
                    BigDecimal minStock = NumberUtil2.toBigDecimal(cursor.getString(8));
                    String pinyin = cursor.getString(9);
                    BigDecimal sellPrice2 = NumberUtil2.toBigDecimal(cursor.getString(10));
                    BigDecimal customerPrice = NumberUtil2.toBigDecimal(cursor.getString(11));
                    String productionDate = cursor.getString(12);
                    int shelfLife = cursor.getInt(13);
                    String attribute1 = cursor.getString(14);
                    String attribute2 = cursor.getString(15);
                    String attribute3 = cursor.getString(16);
                    String attribute4 = cursor.getString(17);
                    Integer isPoint = cursor.isNull(18) ? null : Integer.valueOf(cursor.getInt(18));
                    int isCustomerDiscount = cursor.getInt(19);
                    int enable = cursor.getInt(20);
                    String description = cursor.getString(21) == null ? "" : cursor.getString(21);
                    String createdDatetime = cursor.getString(22);
                    String updatedDatetime = cursor.getString(23);
                    int isGift = cursor.getInt(24);
                    long uid = cursor.getLong(25);
                    long categoryUid = cursor.getLong(26);
                    long supplierUid = cursor.getLong(27);
                    int isCaseProduct = cursor.getInt(29);
                    int quickTick = cursor.getInt(30);
                    int noStock = cursor.getInt(31);
                    String attribute5 = cursor.getString(32);
                    String attribute6 = cursor.getString(33);
                    String attribute7 = cursor.getString(34);
                    String attribute8 = cursor.getString(35);
                    String attribute9 = cursor.getString(36);
                    String attribute10 = cursor.getString(37);
                    Logger.debug("searchOneData name = " + name);
                    List<SdkCategory> sdkCategories = categoryDao.query("uid=?", new String[]{categoryUid + ""});
                    Logger.debug("searchOneData sdkCategories.size = " + sdkCategories.size());
                    SdkCategory sdkCategory;
                    // A missing category falls back to a placeholder carrying the stored
                    // categoryUid.
                    if (sdkCategories.size() > 0) {
                        sdkCategory = sdkCategories.get(0);
                    } else {
                        sdkCategory = CurrencySymbols.nullCategory();
                        sdkCategory.setUid(categoryUid);
                    }
                    SdkSupplier sdkSupplier = new SdkSupplier(supplierUid);
                    sdkProduct = new SdkProduct(uid, sdkCategory, sdkSupplier, null, name, barcode, buyPrice, sellPrice, stock, maxStock, minStock, pinyin, sellPrice2, customerPrice, productionDate, shelfLife, attribute1, attribute2, attribute3, attribute4, isPoint, isCustomerDiscount, isGift, description, enable, createdDatetime, updatedDatetime);
                    sdkProduct.setCategoryUid(categoryUid);
                    sdkProduct.setIsCaseProduct(isCaseProduct);
                    sdkProduct.setQuickTick(quickTick);
                    sdkProduct.setNoStock(noStock);
                    sdkProduct.setAttribute5(attribute5);
                    sdkProduct.setAttribute6(attribute6);
                    sdkProduct.setAttribute7(attribute7);
                    sdkProduct.setAttribute8(attribute8);
                    sdkProduct.setAttribute9(attribute9);
                    sdkProduct.setAttribute10(attribute10);
                    readAttributes(sdkProduct);
                    cursor.moveToNext();
                }
            } else {
                Logger.debug("searchOneData cursor.getCount() = " + 0);
            }
            cursor.close();
        } else {
            Logger.debug("searchOneData cursor = " + null);
        }
        return sdkProduct;
    }

    public Cursor queryCreatedBetween(String startDatetime, String endDatetime) {
        // Enabled products created strictly between the two datetimes, compared as text, oldest
        // first; the joins add category and productoption columns after product.*.
        String[] columns = null;
        String tables = "product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ";
        String where = "product.enable=1 AND product.createdDatetime>? AND product.createdDatetime<?";
        String[] whereArgs = new String[]{startDatetime, endDatetime};
        return db.query(tables, columns, where, whereArgs, null, null, createdDatetimeColumn, null);
    }

    public SdkProduct findAttributes(long productUid) {
        // Returns a partial SdkProduct holding only the uid and attribute1 to attribute6 of an
        // enabled product, or null when none.
        String[] columns = new String[]{"attribute1", "attribute2", "attribute3", "attribute4", "attribute5", "attribute6"};
        SdkProduct sdkProduct = null;
        Cursor cursor = db.query("product", columns, "product.enable=1 AND product.uid=?", new String[]{productUid + ""}, null, null, createdDatetimeColumn, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sdkProduct = new SdkProduct(productUid);
                sdkProduct.setAttribute1(cursor.getString(0));
                sdkProduct.setAttribute2(cursor.getString(1));
                sdkProduct.setAttribute3(cursor.getString(2));
                sdkProduct.setAttribute4(cursor.getString(3));
                sdkProduct.setAttribute5(cursor.getString(4));
                sdkProduct.setAttribute6(cursor.getString(5));
            }
            cursor.close();
        }
        return sdkProduct;
    }
}
