package cn.valririo.www.util;

import java.util.Collection;

public class ListUtil {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isNotNullOrEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean notEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean hasElements(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean hasElements(String text) {
        return text != null && !text.isEmpty();
    }

    public static boolean hasItems(Collection<?> list) {
        return !isEmpty(list);
    }
}
