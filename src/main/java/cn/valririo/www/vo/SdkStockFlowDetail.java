package cn.valririo.www.vo;

public class SdkStockFlowDetail implements java.io.Serializable {
}
