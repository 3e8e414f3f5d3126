package cn.valririo.www.hardware.printer.oject;

/**
 * 通用小票打印
 */
public abstract class CommonReceiptJob extends BaseReceipt {

}
