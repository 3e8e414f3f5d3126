package app.pay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.SessionState;
import app.db.SelfServiceOrderDao;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

/** The sources of web (takeout platform) orders, as their orders name them. */
public class OrderSourceUtil {
    private static final List<String> SOURCES = Arrays.asList("MEITUAN_WAIMAI", "ELEME_WAIMAI", "JDDJ_MIAOSONG", "DOUYIN_HOUR");

    /** The order source a ticket records for the web order's source code. */
    public static String fromCode(String code) {
        return code;
    }

    public static boolean isValidSource(String source) {
        return source != null && SOURCES.contains(source.toUpperCase());
    }

    /** The ticket uid of a web order: its number when it is one, else a new uid. */
    public static long toTicketUid(String webOrderNo) {
        if (webOrderNo != null && webOrderNo.matches("\\d{1,18}")) {
            return Long.parseLong(webOrderNo);
        }
        return NumberUtil2.nextUid();
    }

    /** The store's restaurant areas of the name a self-service order gives. */
    public static List<SdkRestaurantArea> findAreas(String areaName) {
        List<SdkRestaurantArea> areas = new ArrayList<>();
        if (SessionState.restaurantAreas != null) {
            for (SdkRestaurantArea area : SessionState.restaurantAreas) {
                if (area.getName() != null && area.getName().equals(areaName)) {
                    areas.add(area);
                }
            }
        }
        return areas;
    }

    /** The table of the name in those areas; null when none has it. */
    public static SdkRestaurantTable findTable(String tableName, List<SdkRestaurantArea> areas) {
        for (SdkRestaurantArea area : areas) {
            if (area.getSdkRestaurantTables() != null) {
                for (SdkRestaurantTable table : area.getSdkRestaurantTables()) {
                    if (table.getName() != null && table.getName().equals(tableName)) {
                        return table;
                    }
                }
            }
        }
        return null;
    }

    /** A self-service order taken into a table's order: marked hung (2) and out of the local orders to take. */
    public static void markHung(SyncSelfServiceOrder order) {
        order.setStatus(2);
        SelfServiceOrderDao.getInstance().deleteOrder(order);
    }

    /** The name of a web order's source: its sub-source when it has one, else its platform's code. */
    public static String getOrderSource(String subOrderSource, int platType) {
        return subOrderSource != null && !subOrderSource.isEmpty() ? subOrderSource : String.valueOf(platType);
    }

    /** The number a kitchen display scans to find a web order: its source and the day's sequence. */
    public static String buildOrderSn(String orderSource, String daySeq) {
        return (orderSource == null ? "" : orderSource) + (daySeq == null ? "" : daySeq);
    }
}
