package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A promotion rule that a product may take, as the promotion select screen lists it.
 */
public class ProductPromotionRule implements Serializable {
}
