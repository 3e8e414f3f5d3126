package cn.valririo.www.vo;

/** The goods types a delivery platform offers. */
public class DeliverGoodsType {
}
