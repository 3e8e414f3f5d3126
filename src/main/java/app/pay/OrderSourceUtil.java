package app.pay;

import java.util.Arrays;
import java.util.List;

import cn.valririo.www.util.NumberUtil2;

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
}
