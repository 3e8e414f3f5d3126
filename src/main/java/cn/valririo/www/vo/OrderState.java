package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The state of a takeout order, as the takeout selector filters by it.
 */
public class OrderState implements Serializable {
}
