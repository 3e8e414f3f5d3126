package cn.valririo.www.hardware.printer.oject;

/**
 * A label job: its lines go to a label printer.
 */
public abstract class LabelPrintJob extends BaseReceipt {

    /** A label job without lines prints nothing unless it says otherwise. */
    public boolean skipWhenNullOrEmpty() {
        return true;
    }
}
