package api;

import java.util.HashMap;

/**
 * Pay method codes whose payments exclude third-party coupon discounts. No code is marked
 * exclusive until one is put in the map.
 */
public class PayMethodConfig {
    private static final HashMap<Integer, Boolean> exclusiveMap = new HashMap<>();

    public static HashMap<Integer, Boolean> getExclusiveMap() {
        return exclusiveMap;
    }
}
