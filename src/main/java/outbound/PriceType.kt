/*
 * These are the price kinds the outbound list can show. OutboundProductAdapter matches them by
 * ordinal, so their order matters.
 */
package outbound

/**
 * 价格类型枚举
 */
enum class PriceType(val aliasName: String) {
    LAST_BUY_PRICE("上次进货价"),
    PURCHASE_PRICE("商品进货价"),
    SELL_PRICE("商品销售价"),
    WHOLESALE_PRICE("商品批发价");
}
