package cn.garravan.valririo.checkout.vo;

/**
 * How an order's amount is rounded: to the fen, jiao or yuan (half up), wiped down to the jiao,
 * yuan or ten yuan, or to the nearest half jiao (the median modes).
 */
public enum RoundingType {
    NONE,
    ROUNDING_FEN,
    ROUNDING_JIAO,
    ROUNDING_YUAN,
    WIPE_ZERO_FEN,
    WIPE_ZERO_JIAO,
    WIPE_ZERO_YUAN,
    MEDIAN,
    MEDIAN_DOWN,
    MEDIAN_UP,
    THREE_HALF_DOWN
}
