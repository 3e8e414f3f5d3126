package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The trace codes collected for a product, as the collect list screen shows them.
 */
public class ProductTraceCodeData implements Serializable {
}
