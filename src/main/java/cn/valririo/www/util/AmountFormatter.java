package cn.valririo.www.util;

/** Amounts and quantities formatted and parsed: the same helpers as NumberUtil2, under the name the screens import. */
public class AmountFormatter extends NumberUtil2 {
}
