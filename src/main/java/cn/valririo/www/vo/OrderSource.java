package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Where a takeout order comes from, as the takeout selector filters by it.
 */
public class OrderSource implements Serializable {
}
