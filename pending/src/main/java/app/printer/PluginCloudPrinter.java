/*
 * Turns receipt commands into a text markup for a cloud printer and renders barcodes and QR codes
 * as tagged text in the shared buffer. The constructor fills the inherited tag fields, and each
 * field's string and byte form, before any printing reads them. printBarcodeText and
 * printBarcodeOrQr pick a barcode tag from the code's length and characters.
 */
package app.printer;

import cn.valririo.www.hardware.printer.oject.BaseReceipt;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.SdkPrinterImage;
import x4.EventBus;

import java.io.OutputStream;

public class PluginCloudPrinter extends BaseCloudPrinter {
    private final String pluginTag;

    /**
     * Each byte array is derived from its tag with getBytes() in the platform default charset, so
     * a tag and its bytes must be reassigned together; pluginTag is set first because pluginBytes
     * is built from it further down.
     */
    public PluginCloudPrinter(int printNumber, SdkCloudPrinter printer) {
        super(printNumber, printer);
        pluginTag = "<PLUGIN>";

        lfTag = "<BR>";
        lfBytes = lfTag.getBytes();

        cutTag = "<CUT>";
        cutBytes = cutTag.getBytes();

        dwTag = "<B>";
        dwBytes = dwTag.getBytes();

        // The double-width start tag shares the same string and array as dwTag.
        dwStartTag = dwTag;
        dwStartBytes = dwBytes;

        dwEndTag = "</B>";
        dwEndBytes = dwEndTag.getBytes();

        dhTag = "<L>";
        dhBytes = dhTag.getBytes();

        dhEndTag = "</L>";
        dhEndBytes = dhEndTag.getBytes();

        pluginBytes = pluginTag.getBytes();

        centerTag = "<C>";
        centerBytes = centerTag.getBytes();

        centerEndTag = "</C>";
        centerEndBytes = centerEndTag.getBytes();

        rightTag = "<RIGHT>";
        rightBytes = rightTag.getBytes();

        rightEndTag = "</RIGHT>";
        rightEndBytes = rightEndTag.getBytes();

        barcodeMode = 2;
    }

    @Override
    protected void printBarcodeOrQr(String barcode, int type, int width) {
        // Type 0 means a barcode; any other type is printed as a QR code with its text left as
        // given.
        if (type == 0) {
            barcode = barcode.replace("_WAIMAI_", "");
            // A code longer than 14 characters goes to the C tag only if it is all digits.
            if (barcode.length() > 14 && barcode.matches("[0-9]+")) {
                buffer.append("<BC128_C>").append(barcode).append("</BC128_C>");
            } else if (barcode.matches("[\\s\\S]*[a-z]+[\\s\\S]*")) {
                buffer.append(BarcodeEncoder.encode(barcode));
            } else {
                buffer.append("<BC128_A>").append(barcode).append("</BC128_A>");
            }
        } else {
            buffer.append("<QR>").append(barcode).append("</QR>");
        }

        // Every code, barcode or QR, ends with a line break so the following text starts on a new
        // line.
        buffer.append(lfTag);
    }

    @Override
    protected void printBarcodeText(String barcodeText) {
        barcodeText = barcodeText.replace("_WAIMAI_", "");
        // Prints the text as a type-0 barcode, so it goes through the same tag choice as
        // printBarcodeOrQr, with the width read from the global print config.
        printBarcodeOrQr(barcodeText, 0, EventBus.PRINT_CONFIG.getBarcodeWidth());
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
    protected void printPluginTag() {
        buffer.append(pluginTag);
    }
}
