/*
 * Sends label print jobs to a cloud printer in the TSC label format, leaving the printer-specific
 * drawing commands to subclasses through four abstract hooks. printCommands turns a PrintJobBase
 * into a list of strings. In print type 1 each string is JSON label elements that become one
 * bitmap, sent at once. In other types the strings are split into barcode, QR code and text
 * commands, drawn at a growing vertical offset and sent as text at each "finish" marker. Transport
 * failures and failed responses mark the job for retry and put the printer into state 4.
 */
package app.printer;

import android.graphics.Bitmap;

import app.cloudprint.CloudPrintClient;
import app.cloudprint.CloudPrintClientFactory;
import app.cloudprint.PrintCallback;
import app.data.AppState;
import app.label.LabelElement;
import app.printerapi.PrinterHolder;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import app.service.ServiceRegistry;
import app.util.CollectionUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.hardware.printer.oject.PrintJobBase;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.cloudPrint.FeieResponse;
import cn.valririo.www.vo.cloudPrint.XPPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyResponse;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;

public abstract class AbstractCloudTscPrinter extends BasePrinter implements PrinterHolder {

    /**
     * Read from Android resources when the class loads, so AppState.context must already be set by
     * then.
     */
    protected static final String cloudLabelName = AppState.context.getString(R.string.printer_name_cloud_label);

    // Label cache.
    protected StringBuilder labelBuffer;

    /** Cloud printer bound to this instance. */
    protected SdkCloudPrinter printer;

    /**
     * False when the constructor got a null printer; printerUid is then never assigned.
     */
    protected boolean hasPrinter;

    /** Transport client used to deliver TSC cloud labels. */
    protected CloudPrintClient cloudApi;

    /**
     * Called once per job, before any content is drawn, with the job's centered flag.
     */
    protected abstract void setOptionFlag(boolean isCenter);

    /**
     * The barcode is drawn at offsetY, and printCommands then moves the next element down by 50.
     */
    protected abstract void drawBarcode(String barcode, int offsetX, int offsetY, int barcodeHeight, int barcodeWidth);

    /**
     * The QR code is drawn at offsetY, and printCommands then moves the next element down by 100.
     */
    protected abstract void drawQrCode(String barcode, int offsetX, int offsetY);

    /**
     * Called only when the job's label dimensions differ from those stored on the printer.
     */
    protected abstract void setLabelSize(int width, int height);

    /**
     * Create a TSC-label printer wrapper.
     *
     * @param mo vendor-specific cloud printer entity
     */
    public AbstractCloudTscPrinter(SdkCloudPrinter mo) {
        printer = mo;
        printerMode = 0;
        // Scales label width to characters per line at 24 per 40 units, rounded: a width of 40
        // gives 24, and 30 gives 18.5, truncated to 18.
        maxLineLength = (int) (((float) AppState.defaultLabelWidth) / 40f * 24f + 0.5);
        hasPrinter = printer != null;
        if (hasPrinter) {
            printerUid = printer.getUid();
        }

        // The template helper gets this printer, so templates are laid out against its line
        // length.
        templateUtil = new PrintTemplateUtil(this);

        // Build the transport client used to send label jobs.
        cloudApi = CloudPrintClientFactory.INSTANCE.create(printer);
    }

    /**
     * Returns false for non-PrintJobBase payloads and when initialization failed. Returns true
     * when an allowed empty job is skipped or every string is handed to the cloud client. Send
     * results arrive later through callbacks, so true does not mean the label printed.
     */
    @Override
    public boolean printCommands(final BaseReceipt payload) throws IOException, InterruptedException {
        if (!(payload instanceof PrintJobBase)) {
            return false;
        }

        final PrintJobBase printJobBase = (PrintJobBase) payload;
        notifyReceiptState(printJobBase, 1);

        if (!isInitedOK()) {
            ServiceRegistry.logger.debug("AbstractCloudTscPrinter：isInitedOK = false");
            setState(4);
            notifyReceiptState(printJobBase, 4);
            return false;
        }

        printJobBase.prepare();

        List<String> strings = printJobBase.toPrintStrings(this);

        // A skippable job with no strings ends here, before the label size is checked and before
        // state 2 is reported.
        if (printJobBase.skipWhenNullOrEmpty() && CollectionUtil.isNullOrEmpty(strings)) {
            return true;
        }

        // The same 24-per-40 scaling as in the constructor, now using this job's bottom margin as
        // the width.
        maxLineLength = (int) (((float) printJobBase.getBottomMargin()) / 40f * 24f + 0.5);
        notifyReceiptState(printJobBase, 2);

        // A fresh buffer per job, so commands left over from an earlier job are never sent with
        // this one.
        labelBuffer = new StringBuilder();

        // The new size is written to the stored printer record and pushed to the subclass only
        // when it changed, so repeated jobs of the same size skip the DAO update.
        if (printer.getLabelWidth() != printJobBase.getBottomMargin()
                || printer.getLabelHeight() != printJobBase.getLineWidth()) {
            printer.setLabelWidth(printJobBase.getBottomMargin());
            printer.setLabelHeight(printJobBase.getLineWidth());
            ServiceRegistry.cloudPrinterDao.update(printer);

            setLabelSize(printJobBase.getBottomMargin(), printJobBase.getLineWidth());
        }

        setOptionFlag(printJobBase.isCentered());

        // startBH is the vertical position of the next element; it goes back to the top margin
        // after every "finish".
        int startBH = AppState.labelTopMargin;

        for (String content : strings) {
            // "finish" ends one label. In text mode the buffered commands are sent. In image mode
            // nothing is buffered, so only the reset happens.
            if (content.equals("finish")) {
                if (printJobBase.getPrintType() != 1) {
                    printLabelText(printJobBase);
                }
                labelBuffer = new StringBuilder();
                startBH = AppState.labelTopMargin;
                continue;
            }

            if (printJobBase.getPrintType() == 1) {
                final String suffix = printJobBase.getSuffix();
                if (suffix != null) {
                    // Assumes the content is a non-empty JSON array. The suffix is appended to the
                    // first element's text only, and the array is then serialized back.
                    LabelElement[] srcs = AppState.gson.fromJson(content, LabelElement[].class);
                    srcs[0].setText(srcs[0].getText() + suffix);
                    content = AppState.gson.toJson(srcs);
                }

                // In image mode each string becomes one bitmap and its own send, with no wait for
                // "finish".
                printLabelImage(printJobBase,
                        BasePrinter.createLabelBitmap(content, printJobBase.getBottomMargin(), printJobBase.getLineWidth()));
            } else {
                // The barcode data is the text between "BR###" and the closing "###". Its x offset
                // is twelve times the parsed text size, so a size of 2 gives 24, and a size of 0
                // or less gives 10.
                if (content.trim().startsWith("BR###") && content.endsWith("###")) {
                    int textSize = StringUtil.getTextSize(content);

                    final String str = content.trim().replace("BR###", "").replace("###", "");

                    // The barcode height argument is 1 on 30-wide default labels and 2 otherwise,
                    // with a fixed width argument of 48.
                    drawBarcode(str, (textSize > 0) ? (textSize * 12) : 10, startBH,
                            AppState.defaultLabelWidth == 30 ? 1 : 2, 48);
                    startBH += 50;
                } else if (content.trim().startsWith("#QRC{") && content.endsWith("}")) {
                    int textSize = StringUtil.getTextSize(content);

                    // Strips the "#QRC{" prefix and every "}" to get the QR data, with the x
                    // offset worked out as for barcodes.
                    final String str = content.trim().replace("#QRC{", "").replace("}", "");

                    drawQrCode(str, (textSize > 0) ? (textSize * 12) : 10, startBH);
                    startBH += 100;
                } else {
                    // Text without an alignment marker starts at the configured left margin.
                    int alignType = AppState.labelLeftMargin;

                    if (content.contains("-#对齐") || content.contains("-#align")) {
                        final boolean needTrim = content.contains("[%");
                        final boolean ignoreCache = content.contains("[[");

                        // The markers are only stripped for measuring; the text drawn keeps them.
                        if (content.contains("<居中>") || content.contains("<center>")) {
                            content = content.replace("-#对齐<居中>", "").replace("-#align<center>", "");
                            String measured = content;
                            if (needTrim) {
                                measured = measured.replace("[%", "").replace("%]", "");
                            }
                            if (ignoreCache) {
                                measured = measured.replace("[[", "").replace("]]", "");
                            }
                            // The centre and right positions from getAlignStart are divided by 8
                            // before use; the left position at 189 is used as returned.
                            alignType = getAlignStart(measured, 1, needTrim) / 8;
                        } else if (content.contains("<居右>") || content.contains("<right>")) {
                            content = content.replace("-#对齐<居右>", "").replace("-#align<right>", "");
                            String measured = content;
                            if (needTrim) {
                                measured = measured.replace("[%", "").replace("%]", "");
                            }
                            if (ignoreCache) {
                                measured = measured.replace("[[", "").replace("]]", "");
                            }
                            alignType = getAlignStart(measured, 2, needTrim) / 8;
                        } else if (content.contains("<居左>") || content.contains("<left>")) {
                            content = content.replace("-#对齐<居左>", "").replace("-#align<left>", "");
                            String measured = content;
                            if (needTrim) {
                                measured = measured.replace("[%", "").replace("%]", "");
                            }
                            if (ignoreCache) {
                                measured = measured.replace("[[", "").replace("]]", "");
                            }
                            alignType = getAlignStart(measured, 0, needTrim);
                        }
                    }

                    // drawText returns the height it used, which moves the next element down.
                    startBH += drawText(null, content, alignType, startBH);
                }
            }
        }

        // finishJob runs once, after the whole list has been handled.
        finishJob();

        return true;
    }

    @Override
    public boolean equals(final Object obj) {
        // Two instances are equal only if the superclass agrees and the other holds a non-null
        // printer equal to this one. A null printer on the other side always gives false.
        if (super.equals(obj)) {
            if (obj instanceof AbstractCloudTscPrinter) {
                AbstractCloudTscPrinter other = (AbstractCloudTscPrinter) obj;
                if (other.getPrinter() != null) {
                    return other.getPrinter().equals(printer);
                }
            }
        }

        return false;
    }

    /**
     * 发送文本标签
     */
    private void printLabelText(final BaseReceipt payload) {
        // Sends whatever labelBuffer holds when called. Failures from onError or from response
        // checks set status 0, request a retry and put the printer into state 4.
        cloudApi.sendLabelText(printer,
                labelBuffer.toString(), new PrintCallback() {
                    @Override
                    public void onError(Exception e, String errorMsg) {
                        ServiceRegistry.logger.debug("AbstractCloudTscPrinter printLabel onErrorResponse = " + errorMsg + "," + e);
                        payload.setStatus(0);
                        payload.setRetryPrint(true);
                        setState(4);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            ServiceRegistry.logger.debug("AbstractCloudTscPrinter printLabel brand = " + printer.getBrand() + ",response = " + response);
                            // The success check depends on the brand code. Brand 1 needs non-empty
                            // data, brand 2 needs error "0", and brands 4 and 5 need code 0. Other
                            // brands are accepted without a check.
                            switch (printer.getBrand()) {
                                case 1:
                                    Type type1 = new TypeToken<FeieResponse<String>>() {
                                    }.getType();
                                    FeieResponse<String> feieResponse = AppState.gson.fromJson(response, type1);
                                    if (StringUtil.isEmpty(feieResponse.getData())) {
                                        payload.setStatus(0);
                                        payload.setRetryPrint(true);
                                        setState(4);
                                    }
                                    return;
                                case 2:
                                    Type type2 = new TypeToken<YlyResponse<YlyPrintResponse>>() {
                                    }.getType();
                                    YlyResponse<YlyPrintResponse> ylyResponse = AppState.gson.fromJson(response, type2);
                                    if (!"0".equals(ylyResponse.getError())) {
                                        payload.setStatus(0);
                                        payload.setRetryPrint(true);
                                        setState(4);
                                    }
                                    return;
                                case 4:
                                case 5:
                                    XPPrintResponse xpPrintResponse = AppState.gson.fromJson(response, XPPrintResponse.class);
                                    if (xpPrintResponse.getCode() != 0) {
                                        payload.setStatus(0);
                                        payload.setRetryPrint(true);
                                        setState(4);
                                    }
                                    return;
                            }
                        } catch (Exception e) {
                            // Any parse failure, such as a response that is not the expected JSON,
                            // is passed to the shared handler with the brand and the raw response.
                            CloudPrinterBase.handleResponseError(AbstractCloudTscPrinter.this, printer.getBrand(), response, payload);
                        }
                    }
                });
    }

    /**
     * 发送图片标签
     */
    private void printLabelImage(final BaseReceipt payload, Bitmap labelBitmap) throws IOException {
        // Same callback handling as text labels. Here the success check covers only brands 1, 2
        // and 4, and any other brand leaves the payload as it is.
        cloudApi.sendLabelImage(printer, labelBitmap, new PrintCallback() {
            @Override
            public void onError(Exception e, String errorMsg) {
                ServiceRegistry.logger.debug("AbstractCloudTscPrinter printLabelImage onErrorResponse = " + errorMsg + "," + e);
                payload.setStatus(0);
                payload.setRetryPrint(true);
                setState(4);
            }

            @Override
            public void onResponse(String response) {
                ServiceRegistry.logger.debug("AbstractCloudTscPrinter printLabelImage brand = " + printer.getBrand() + ",response = " + response);
                try {
                switch (printer.getBrand()) {
                    case 1:
                        Type type1 = new TypeToken<FeieResponse<String>>() {
                        }.getType();
                        FeieResponse<String> feieResponse = AppState.gson.fromJson(response, type1);
                        if (StringUtil.isEmpty(feieResponse.getData())) {
                            payload.setStatus(0);
                            payload.setRetryPrint(true);
                            setState(4);
                        }
                        return;
                    case 2:
                        Type type2 = new TypeToken<YlyResponse<YlyPrintResponse>>() {
                        }.getType();
                        YlyResponse<YlyPrintResponse> ylyResponse = AppState.gson.fromJson(response, type2);
                        if (!"0".equals(ylyResponse.getError())) {
                            payload.setStatus(0);
                            payload.setRetryPrint(true);
                            setState(4);
                        }
                        return;
                    case 4:
                        XPPrintResponse xpPrintResponse = AppState.gson.fromJson(response, XPPrintResponse.class);
                        if (xpPrintResponse.getCode() != 0) {
                            payload.setStatus(0);
                            payload.setRetryPrint(true);
                            setState(4);
                        }
                        return;
                }
                } catch (Exception e) {
                    // Parse failures go to the same shared handler as text labels.
                    CloudPrinterBase.handleResponseError(AbstractCloudTscPrinter.this, printer.getBrand(), response, payload);
                }
            }
        });
    }

    @Override
    public SdkCloudPrinter getPrinter() {
        return printer;
    }

    @Override
    protected OutputStream getOutputStream() {
        return null;
    }
}
