/*
 * Emits receipt formatting as another set of text tags for a cloud printer, filling the inherited
 * tag fields and their byte forms in the constructor. Barcodes and QR codes are written inline as
 * tagged text into the shared buffer, and the paper feed is a fixed tag sequence.
 */
package app.printer;

import cn.valririo.www.hardware.printer.oject.BaseReceipt;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.SdkPrinterImage;

import java.io.OutputStream;

public class TaggedCloudPrinter extends BaseCloudPrinter {

    public TaggedCloudPrinter(int printNumber, SdkCloudPrinter printer) {
        super(printNumber, printer);

        lfTag = "<LF>";
        lfBytes = lfTag.getBytes();

        cutTag = "<CUT>";
        cutBytes = cutTag.getBytes();

        dwTag = "<DW>";
        dwBytes = dwTag.getBytes();

        dwStartTag = dwTag;
        dwStartBytes = dwBytes;

        dwEndTag = "</DW>";
        dwEndBytes = dwEndTag.getBytes();

        dhTag = "<DH>";
        dhBytes = dhTag.getBytes();

        dhEndTag = "</DH>";
        dhEndBytes = dhEndTag.getBytes();

        centerTag = "<C>";
        centerBytes = centerTag.getBytes();

        centerEndTag = "</C>";
        centerEndBytes = centerEndTag.getBytes();

        rightTag = "<R>";
        rightBytes = rightTag.getBytes();

        rightEndTag = "</R>";
        rightEndBytes = rightEndTag.getBytes();
    }

    @Override
    protected void printBarcodeOrQr(String barcode, int type, int width) {
        // The marker is stripped before the type check, so barcodes and QR codes both lose it;
        // every barcode uses one tag whatever its content.
        barcode = barcode.replace("_WAIMAI_", "");

        if (type == 0) {
            buffer.append("<BC>").append(barcode).append("</BC>");
        } else {
            buffer.append("<QR>").append(barcode).append("</QR>");
        }

        buffer.append(lfTag);
    }

    @Override
    public void printImage(BaseReceipt receipt, SdkPrinterImage image, OutputStream outputStream, String templateKey) {
    }

    @Override
    protected boolean isReady() {
        return this.ready;
    }

    @Override
    protected boolean isConnected() {
        return this.ready;
    }

    @Override
    public void disconnect() {

    }

    @Override
    protected void printFeed(BaseReceipt receipt) {
        // Ignores the receipt and always appends the same feed sequence, ending with the line-feed
        // tag.
        buffer.append("<LN>200</LN><LF>");
    }
}
