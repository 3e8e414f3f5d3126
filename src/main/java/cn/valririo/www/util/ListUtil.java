/*
 * Answers null-tolerant questions about collections, with null counted as empty; isEmpty is the
 * base check, every positive variant negates it, and a String overload applies the same test to
 * text.
 */
package cn.valririo.www.util;

import java.util.Collection;

public class ListUtil {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** Both hold the same elements (by equals), whatever their order; two nulls are the same. */
    public static boolean isSame(Collection<?> a, Collection<?> b) {
        if (a == null || b == null) {
            return a == b;
        }
        // Equal sizes plus containsAll both ways do not count repeats, so [a, a, b] and [a, b, b]
        // count as the same.
        return a.size() == b.size() && a.containsAll(b) && b.containsAll(a);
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
