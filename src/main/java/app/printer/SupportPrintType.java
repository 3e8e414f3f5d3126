/*
 * Pairs a receipt class with a version number, so the print types a printer supports can be
 * compared.
 */
package app.printer;

import cn.valririo.www.hardware.printer.oject.BaseReceipt;

public class SupportPrintType {
    public Class<? extends BaseReceipt> printType;
    public long version;

    public SupportPrintType() {

    }

    @Override
    public boolean equals(final Object obj) {
        // Requires the exact class SupportPrintType, so subclasses never compare equal. printType
        // is compared by class identity, and version by value.
        if (obj != null && obj.getClass() == SupportPrintType.class) {
            SupportPrintType spt = (SupportPrintType)(obj);

            return printType == spt.printType && version == spt.version;
        }

        return false;
    }

    public SupportPrintType(Class<? extends BaseReceipt> printType, long version) {
        this.printType = printType;
        this.version = version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "SupportPrintType:" + printType + "-" + version;
    }
}
