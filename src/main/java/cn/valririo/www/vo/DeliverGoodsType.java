package cn.valririo.www.vo;

import java.io.Serializable;

/** A way goods are delivered. */
public class DeliverGoodsType implements Serializable {
}
