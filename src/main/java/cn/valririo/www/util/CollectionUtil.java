/*
 * Collection emptiness checks; isEmpty is simply the negation of ListUtil.isNotEmpty for the same
 * argument.
 */
package cn.valririo.www.util;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isNotEmpty(Collection<?> list) {
        return ListUtil.isNotEmpty(list);
    }

    public static boolean isEmpty(Collection<?> list) {
        return !isNotEmpty(list);
    }
}
