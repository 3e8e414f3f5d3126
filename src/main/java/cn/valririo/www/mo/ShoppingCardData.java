package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * The shopping card a customer pays with, as the card pay screen reads it.
 */
public class ShoppingCardData implements Serializable {
}
