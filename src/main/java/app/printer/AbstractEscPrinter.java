/*
 * Sends receipt jobs to a byte-command printer through an OutputStream. doPrint takes the job's
 * lines and walks them per copy and per batch. Plain text collects in a StringBuffer, while marker
 * lines for barcodes, QR codes, logos, images, alignment and cuts flush that buffer, go to a
 * dedicated method and end with resetPrinter. Text goes out as encoded bytes, or as rendered
 * bitmaps when printAsImage meets an advanced mode, and every bitmap passes through printBitmap,
 * which picks an output path by bitmapMode. Before the copies checkPrinterReady may reconnect, and
 * each copy ends with a feed, an optional cut, a status check and a timed wait.
 */
package app.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;

import androidx.annotation.Nullable;

import app.data.AppState;
import app.data.SettingsLoader;
import app.log.EventBus;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;
import cn.valririo.www.hardware.printer.oject.PrintJobBase;
import cn.valririo.www.hardware.printer.oject.PrinterTestSimplePrint;
import cn.valririo.www.vo.SdkPrinterImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import common.CouponTextFormatter;
import common.ImageEncoder;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.hardware.printer.oject.PrintTemplateUtil;
import device.CustomPrinter;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import app.printer.PrintUtil;

/**
 * The Printer base and subclasses supply the connection, the command byte arrays used here
 * (initBytes, lineFeedBytes, resumeBytes, the cut and drawer bytes), the text encoding, and the
 * currentJob and status fields read throughout.
 */
public abstract class AbstractEscPrinter extends Printer {

    /**
     * Zero-length array written after each 24-dot band in printRasterBitmap; being static and
     * final, it is shared by every instance.
     */
    public static final byte[] emptyBytes = new byte[]{};

    /**
     * Built by buildPrefixBytes as lineFeedBytes followed by suffixBytes and written after
     * centered text, so each centered line ends with a line feed.
     */
    public byte[] centerPrefixBytes;
    /**
     * String form of centerPrefixBytes in the platform default charset; in tag mode it is stripped
     * from centered segments before they print.
     */
    public String centerPrefixText;

    /**
     * Holds the same bytes as centerPrefixBytes but is kept separately; printRightText writes it
     * after the right-aligned text.
     */
    public byte[] rightPrefixBytes;
    /**
     * Stripped from right-aligned segments in tag mode, as centerPrefixText is for centered ones.
     */
    public String rightPrefixText;

    /**
     * Appended after every raster or image bitmap and folded into both prefix arrays.
     * buildPrefixBytes copies it at construction, so assigning a new array later leaves the
     * prefixes unchanged unless buildPrefixBytes runs again.
     */
    public byte[] suffixBytes = new byte[]{};

    /**
     * A value of 1 makes cutPaper send halfCutBytes; every other value, including the default 0,
     * sends fullCutBytes.
     */
    public int cutMode;

    // 以标签模式打印的相关标记
    public byte[] leftBytes = new byte[]{};
    /**
     * Written before centered text and at the start of both bitmap paths, so images go out with
     * the same alignment command as centered lines.
     */
    public byte[] centerBytes = new byte[]{};
    /**
     * The three marker strings are decoded once during field initialization from the arrays
     * declared above them, so replacing suffixBytes, leftBytes or centerBytes afterwards does not
     * change them.
     */
    public String leftText = new String(suffixBytes);
    /**
     * In tag mode a segment starting with rightText is printed right-aligned with this marker
     * removed.
     */
    public String rightText = new String(leftBytes);
    /**
     * In tag mode a segment starting with centerText is printed centered with this marker removed;
     * centerText is tested before rightText.
     */
    public String centerText = new String(centerBytes);
    public String emptyText = "";
    /**
     * Chooses the bitmap path in printBitmap: -1 uses the raster or image-command path, 0 uses the
     * shared column buffer, and any other value writes nothing. The constructor replaces the -1
     * default with the printer_brand integer resource.
     */
    protected int bitmapMode = -1;
    /**
     * Together with advancedMode or the current job's isAdvancedMode flag, makes printText,
     * printCenteredText and printRightText render text as bitmaps; printAsImage and advancedMode
     * are reread at the start of every doPrint.
     */
    public boolean printAsImage;
    public boolean advancedMode;
    /**
     * Read only in the advanced-mode segment loop of doPrint, where it turns on immediate centered
     * and right-aligned printing of marked segments.
     */
    public boolean tagMode;

    /**
     * Exposed through getLineSpacing; the constructor sets it to 33/40, which is 0.825 because 40f
     * forces float division.
     */
    protected float lineSpacingFactor;

    /**
     * Written by resetPrinter only when AppState.writeExtraBytes is set.
     */
    byte[] extraBytes = new byte[]{};
    /**
     * Number of lineFeedBytes writes that feedPaper sends after each copy; 4 unless a subclass
     * changes it.
     */
    protected int feedLines;

    /**
     * Reads the printer brand resource and print settings once, so later setting changes reach
     * only printAsImage and advancedMode, through refreshPrintFlags. buildPrefixBytes runs here,
     * before any subclass constructor body or field initializer, so it sees lineFeedBytes and
     * suffixBytes as they stand at that moment; a subclass that changes either must call it again.
     */
    public AbstractEscPrinter() {
        lineSpacingFactor = 33 / 40f;
        feedLines = 4;
        bitmapMode = AppState.context.getResources().getInteger(R.integer.printer_brand);
        printAsImage = SettingsLoader.printAsImage;
        advancedMode = AppState.advancedPrint;
        deviceType = 0;
        buildPrefixBytes();
    }

    /**
     * Static state for the column-buffer bitmap path, shared by all instances: allocateBuffer sets
     * it, setPixelBit fills it and writeBitmapBuffer sends it, and each conversion overwrites the
     * previous one.
     */
    private static int imageWidth;
    private static int imageHeight;
    /**
     * Bytes per pixel column, height divided by eight; convertBitmapToBuffer always passes a
     * height that is a multiple of eight.
     */
    private static int columnBytes;

    /**
     * Column-major layout: column x occupies columnBytes consecutive bytes starting at x times
     * columnBytes.
     */
    private static byte[] bitmapBuffer;

    /**
     * Sets the bit for one dark pixel, with the top pixel of each eight-pixel group in the high
     * bit. For x 2, y 10 and columnBytes 3 the byte index is 2*3+10/8 = 7 and the mask is 0x80>>2
     * = 0x20. Pixels outside the allocated width or height are ignored, which is how oversized
     * bitmaps get clipped.
     */
    private static void setPixelBit(int x, int y) {
        if (x >= imageWidth || y >= imageHeight) {
            return;
        }

        int bit = 0x80 >> (y % 8);
        bitmapBuffer[x * columnBytes + y / 8] |= bit;
    }

    /**
     * Linear scan of AppState.printerImages that returns the first entry whose name equals the
     * argument exactly; an empty list or no match gives null, which the #IMG branch of doPrint
     * treats as nothing to print.
     */
    public static SdkPrinterImage findImageByName(String name) {
        if (ListUtil.isNotEmpty(AppState.printerImages)) {
            for (SdkPrinterImage i : AppState.printerImages) {
                if (i.getImageName().equals(name)) {
                    return i;
                }
            }
        }

        return null;
    }

    /**
     * Same scan as findImageByName, matching on the stored image path instead of the name.
     */
    public static SdkPrinterImage findImageByPath(String path) {
        if (ListUtil.isNotEmpty(AppState.printerImages)) {
            for (SdkPrinterImage i : AppState.printerImages) {
                if (i.getImagePath().equals(path)) {
                    return i;
                }
            }
        }

        return null;
    }

    /**
     * Replaces the shared buffer with a new zero-filled array of width*height/8 bytes; callers
     * pass a height that is a multiple of eight, so no rows are lost in the division.
     */
    private static void allocateBuffer(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        columnBytes = height / 8;
        bitmapBuffer = new byte[columnBytes * width];
    }

    /**
     * Rounds both sides up to whole bytes and caps them, the width at 255*8 = 2040 dots and the
     * height at 24*8 = 192 dots. A 300x50 bitmap gives a 304x56 buffer with seven bytes per column
     * and 2128 bytes in all. A 300x400 bitmap keeps only its top 192 rows, because setPixelBit's
     * bounds check drops the rest.
     */
    private static void convertBitmapToBuffer(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int widths = (width + 7) / 8;
        if (widths > 255) {
            widths = 255;
        }
        widths = widths * 8;

        int heights = (height + 7) / 8;
        if (heights > 24) {
            heights = 24;
        }
        heights = heights * 8;

        allocateBuffer(widths, heights);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pixel = bitmap.getPixel(j, i);
                // Only exactly opaque black, ARGB 0xFF000000, sets a dot; grey, anti-aliased and
                // transparent pixels stay blank, unlike printRasterBitmap, which marks everything
                // that is not pure white.
                if (pixel == 0xFF000000) {
                    int x = j;
                    int y = i;
                    setPixelBit(x, y);
                }
            }
        }
    }

    /**
     * Sends the buffer that convertBitmapToBuffer last filled, so it must run right after that
     * call for the same bitmap and before any other conversion.
     */
    public static void writeBitmapBuffer(OutputStream os) throws IOException {
        byte[] commands = {};
        os.write(new byte[]{});
        os.write(new byte[]{});

        commands[2] = (byte) (imageWidth / 8);
        commands[3] = (byte) (imageHeight / 8);
        os.write(commands);
        os.write(bitmapBuffer);
        os.write(new byte[]{});
    }

    /**
     * Prints a stored logo only when SettingsLoader.printLogo is on; a null image, a missing file
     * or a failed decode return silently. The file path is a plain concatenation of
     * AppState.imageDir and the image path. The bitmap is scaled by the first rule that applies:
     * full print width from "-isFullWidth<true>", an explicit size taken from the line, or a
     * shrink to fit the preview bounds. It is printed only if it then fits the bounds in force.
     */
    public void printLogoImage(BaseReceipt job, SdkPrinterImage sdkPrinterImage, OutputStream os, String printStr) throws IOException {
        if (!SettingsLoader.printLogo || sdkPrinterImage == null) {
            return;
        }

        String fileName = AppState.imageDir + sdkPrinterImage.getImagePath();
        EventBus.logCallbacks.log("", "path = ", fileName);
        File photo = new File(fileName);
        EventBus.logCallbacks.log("file exist = " + photo.exists());
        if (!photo.exists()) {
            return;
        }

        final BitmapFactory.Options imageOpts = new BitmapFactory.Options();
        // With inJustDecodeBounds false the file is fully decoded, and BitmapFactory still fills
        // outWidth and outHeight, which the scaling code below uses as the source size.
        imageOpts.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(fileName, imageOpts);
        EventBus.logCallbacks.log("logo = " + bmp + "" + imageOpts.outWidth + "" + imageOpts.outHeight);
        if (bmp == null) {
            return;
        }

        // The default bounds are the preview size from uiHooks; the full-width branch replaces
        // both with the print width and the scaled height.
        Point point = EventBus.uiHooks.getPreviewSize();
        int screenWidth = point.x;
        int screenHeight = point.y;

        if (printStr != null && printStr.contains("-isFullWidth<true>")) {
            screenWidth = PrintUtil.getPrintWidth(this);
            int width = screenWidth;
            // Keeps the aspect ratio at the print width and rounds the height up; a 200x100 logo
            // on a 576-dot width scales by 2.88 to 576x288, so the later bounds check passes.
            screenHeight = (int) Math.ceil(1.0f * width / imageOpts.outWidth * imageOpts.outHeight);

            Matrix matrix = new Matrix();
            matrix.postScale((float) width / imageOpts.outWidth, (float) width / imageOpts.outWidth);
            bmp = Bitmap.createBitmap(bmp, 0, 0, imageOpts.outWidth, imageOpts.outHeight, matrix, true);
            EventBus.logCallbacks.log("" + bmp + "" + bmp.getWidth() + "" + bmp.getHeight());
        } else if (printStr != null && printStr.contains("")) {
            // Width and height are scaled independently to the size parsed from the line, so the
            // aspect ratio may change; without a valid size both sides fall back to the code
            // generator's default size.
            int[] size = parseLogoSize(printStr);
            int width = size[0];
            int height = size[1];
            Matrix matrix = new Matrix();
            matrix.postScale((float) width / imageOpts.outWidth, (float) height / imageOpts.outHeight);
            bmp = Bitmap.createBitmap(bmp, 0, 0, imageOpts.outWidth, imageOpts.outHeight, matrix, true);
            EventBus.logCallbacks.log("" + bmp + "" + bmp.getWidth() + "" + bmp.getHeight());
        } else if (bmp.getWidth() > screenWidth || bmp.getHeight() > screenHeight) {
            // Uses the smaller ratio so the whole image fits and keeps its shape: an 800x400 logo
            // in 576x1000 bounds gets wScale 0.72 and hScale 2.5, so scale 0.72 and a 576x288
            // result.
            float wScale = screenWidth * 1f / bmp.getWidth();
            float hScale = screenHeight * 1f / bmp.getHeight();
            float scale = Math.min(wScale, hScale);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bmp = Bitmap.createBitmap(bmp, 0, 0, imageOpts.outWidth, imageOpts.outHeight, matrix, true);
            EventBus.logCallbacks.log("" + bmp + "" + bmp.getWidth() + "" + bmp.getHeight());
        }

        // The explicit-size branch can still leave the image larger than the bounds; such logos
        // are reported through logoSize.onSizeExceeded with the bounds and are not printed.
        if (bmp.getWidth() > screenWidth || bmp.getHeight() > screenHeight) {
            EventBus.logCallbacks.log("logo = can not print");
            PrintUtil.logoSize.onSizeExceeded(screenWidth, screenHeight);
        } else {
            // Every printed logo first goes through bitmapHooks.processBitmap, and the result is
            // printed with the instance's bitmapMode.
            Bitmap converted = EventBus.bitmapHooks.processBitmap(bmp);
            printBitmap(os, converted, bitmapMode);
        }
    }

    /**
     * Returns true in every case, and a null stream prints nothing. Because of the short-circuit,
     * currentJob is read only when printAsImage is set and advancedMode is not. In image mode the
     * text is drawn right-aligned (alignment 2) and the printer is reset. Otherwise leftBytes, the
     * text in the printer's encoding and rightPrefixBytes are written and the stream is flushed.
     */
    protected boolean printRightText(@Nullable OutputStream os, String content) throws IOException {
        if (os == null) {
            return true;
        }

        if (printAsImage && (advancedMode || currentJob.isAdvancedMode)) {
            Bitmap bitmap = PrintUtil.alignedTextToBitmap(content, 2, this);
            printBitmap(os, bitmap, bitmapMode);
            resetPrinter();
        } else {
            os.write(leftBytes);
            os.write(content.getBytes(encoding));
            os.write(rightPrefixBytes);
            os.flush();
        }

        return true;
    }

    /**
     * Called at the start of doPrint so each job uses the current global settings instead of the
     * values captured in the constructor.
     */
    protected void refreshPrintFlags() {
        printAsImage = SettingsLoader.printAsImage;
        advancedMode = AppState.advancedPrint;
    }

    /**
     * Takes its own stream from getOutputStream rather than reusing the one doPrint holds.
     * initBytes and then resumeBytes are flushed; extraBytes is written after that flush, so this
     * call does not flush it. Errors are logged and swallowed, so a failed reset never aborts a
     * job.
     */
    protected void resetPrinter() {
        OutputStream os = getOutputStream();
        if (os == null) {
            return;
        }

        try {
            os.write(initBytes);
            os.write(resumeBytes);
            os.flush();

            if (AppState.writeExtraBytes) {
                os.write(extraBytes);
            }
        } catch (Exception e) {
            EventBus.logCallbacks.log(e);
        }
    }

    /**
     * Estimates the time to finish printing: 22.5 ms per line, plus 200 ms per separately printed
     * code or image, plus 50 ms. With 80 lines and 2 images that is 1800 + 400 + 50 = 2250 ms.
     * doPrint passes only the count from its final batch, because it resets that counter for each
     * batch.
     */
    public void waitAfterPrint(List<String> strings, int feedbackLines, boolean isRepeat) {
        delay((int) (strings.size() * 1000 * 3.6 / 160.0) + feedbackLines * 200 + 50);
    }

    /**
     * 确认打印机连接状态
     */
    public boolean waitForPrinterReady(boolean flag) {
        // beginCheck is called on every call, but endCheck is reached only when flag is set and
        // both waits succeed. With flag, the printer gets 30 polls of 500 ms, about 15 seconds, to
        // initialise; then a test job is queued and gets another 30 polls to reach status 2.
        // Either timeout returns false. Without flag the test job is only queued and true comes
        // back at once.
        AppState.printerManager.beginCheck(this);
        if (flag) {
            // 是否需要耐心等待
            int jobPatients = 30;
            int patients = 30;
            while (!isInitedOK()) {
                SystemClock.sleep(500);
                patients--;
                if (patients == 0) {
                    return false;
                }
            }

            PrinterTestSimplePrint simplePrintJob = new PrinterTestSimplePrint();
            jobQueue.add(simplePrintJob);
            while (simplePrintJob.getStatus() != 2) {
                SystemClock.sleep(500);
                jobPatients--;
                if (jobPatients == 0) {
                    return false;
                }
            }

            AppState.printerManager.endCheck(this);
        } else {
            PrinterTestSimplePrint simplePrintJob = new PrinterTestSimplePrint();
            jobQueue.add(simplePrintJob);
        }

        return true;
    }

    /**
     * The order matters: the flags are refreshed, the status is set to 1 and readiness is checked
     * before the job is prepared, and only then are its lines generated. Returns false only when
     * the printer is not ready; empty jobs, test jobs and PrintJobBase jobs count as printed. An
     * IOException, or a PrinterException from a nonzero status, stops the remaining copies.
     */
    @Override
    public boolean doPrint(BaseReceipt job) throws IOException, InterruptedException, Printer.PrinterException {
        refreshPrintFlags();
        // TextOnlyPrinter instances always send text as bytes, whatever the image setting says.
        if (this instanceof TextOnlyPrinter) {
            printAsImage = false;
        }

        EventBus.logCallbacks.log("" + getPrinterName() + ", isConnected = " + isConnected() + ", printAsImage = " + printAsImage);
        // Status 1 is set before the readiness check; checkPrinterReady changes it to 4 when
        // reconnection fails.
        updateJobStatus(job, 1);
        if (!checkPrinterReady(job)) {
            return false;
        }

        EventBus.logCallbacks.log("");

        EventBus.logCallbacks.log("");

        // prepare runs before the type checks below, so test jobs and special jobs are prepared
        // too.
        job.prepare();

        // Any job whose class simple name contains PrinterTestJob only confirms that the printer
        // is reachable; nothing is sent.
        if (job.getClass().getSimpleName().contains("PrinterTestJob")) {
            return true;
        }

        // PrintJobBase jobs are handed to printSpecialJob, which does nothing here, so such jobs
        // print only through an override.
        if (job instanceof PrintJobBase) {
            printSpecialJob(job);
            return true;
        }

        // 记录局部时间
        long t = System.currentTimeMillis();
        // t is taken before the lines are generated, so the elapsed time logged after each copy
        // includes generation and all earlier copies.
        List<String> printStrings = job.toPrintStrings(this);

        // Runs before the empty check, so a job without lines still opens the drawer; reprints
        // never do.
        if (job.isNeedOpenDrawer()) {
            openDrawerUnlessRetry(job.isRetryPrint());
            delay(100);
        }


        // Empty or null output is treated as success, with nothing printed.
        if (printStrings == null || printStrings.size() == 0) {
            EventBus.logCallbacks.log("XXXXXX printStrings == null");
            return true;
        }

        // With zero or fewer copies the loop below never runs and true is returned.
        int printTimes = job.getPrintTimes();

        // 已打印的份数
        int startTimes = 0;
        // Reads the needOpenDrawer field directly, unlike the isNeedOpenDrawer() call above; when
        // both are true the drawer is kicked a second time.
        if (job.needOpenDrawer) {
            openDrawerUnlessRetry(job.isRetryPrint());
            delay(100);
        }
        // One reset before the first copy; each special element inside the loop resets again after
        // itself.
        resetPrinter();

        AdvancedTagParser advancedTagParser = null;
        // The parser exists whenever job.isAdvancedMode is true, and the branches below that test
        // the job flag rely on that. When only advancedMode is set, the parser exists but those
        // branches are not taken.
        if (advancedMode || job.isAdvancedMode) {
            advancedTagParser = new AdvancedTagParser(this);
        }

        String modifyString;

        // Each pass prints one copy; startTimes counts the copies already sent.
        while (startTimes < printTimes) {
            OutputStream os = getOutputStream();
            EventBus.logCallbacks.log("" + os);
            // With strictOutput a missing stream fails the job; otherwise the copy goes ahead and
            // the text methods skip the null stream silently.
            if (strictOutput && os == null) {
                throw new IOException("无法连接打印机，输出流=null");
            }
            if (startTimes > 0) {
                // prepareNextCopy runs before every copy after the first.
                prepareNextCopy();
            }

            // 补发订单
            if (job.isRetryPrint() && !printStrings.get(0).contains(AppState.context.getString(R.string.error_reprint))) {
                // The reprint title is built from the localized error_reprint string, and each of
                // its lines is wrapped in titlePrefix and titleSuffix. The test on the first line
                // keeps later copies from inserting it again.
                List<String> titles = new PrintTemplateUtil(this).buildTitle(AppState.context.getString(R.string.error_reprint));
                for (int i = 0; i < titles.size(); i++) {
                    titles.set(i, titlePrefix + titles.get(i) + titleSuffix);
                }

                // Inserting at index 0 changes the job's own list, so later copies and
                // allStringSize include the title lines.
                printStrings.addAll(0, titles);
            }

            // 补单打印
            if (startTimes > 0 && !printStrings.get(0).contains(AppState.context.getString(R.string.receipt_backup))) {
                // Copies after the first get the receipt_backup title at the top, without the
                // prefix and suffix used for reprints; it is inserted only while the current first
                // line lacks that text.
                List<String> titles = new PrintTemplateUtil(this).buildTitle(AppState.context.getString(R.string.receipt_backup));
                printStrings.addAll(0, titles);
            }

            EventBus.logCallbacks.log("");

            // 本批次中单独输出的条码、图片等内容的条数
            int printDataTimes = 0;
            // 每批次发送的行数
            int DEFAULT_EVERY_SEND_SIZE = Printer.everySendSize;
            // Image rendering sends up to 999 lines as one batch, so the pause between batches
            // below is normally skipped.
            if (printAsImage && (advancedMode || currentJob.isAdvancedMode)) {
                DEFAULT_EVERY_SEND_SIZE = 999;
            }

            // Taken after the title insertions, so the batches cover them. For example, 100 lines
            // at 30 per batch give [0,30), [30,60), [60,90) and [90,100).
            int allStringSize = printStrings.size();


            // 分批次全部发送完毕
            for (int index = 0; index < allStringSize; index += DEFAULT_EVERY_SEND_SIZE) {
                // 取正确数据的终点
                int end;
                // 判断是否超过了数组的角标
                if (index + DEFAULT_EVERY_SEND_SIZE >= allStringSize) {
                    // 直接取到数组最大角标即可
                    end = allStringSize;
                } else {
                    // 否则的话取当前最大值
                    end = index + DEFAULT_EVERY_SEND_SIZE;
                }

                // These are subList views of printStrings; the list is not changed while a batch
                // runs, so the views stay valid.
                List<String> childPrintStrings;
                if (end >= allStringSize) {
                    childPrintStrings = printStrings.subList(index, allStringSize);
                } else {
                    childPrintStrings = printStrings.subList(index, end);
                }


                // 用于拼接待打印的文本
                StringBuffer buffer = new StringBuffer(MAX_BUFFER_SIZE);
                EventBus.logCallbacks.log("KKK MAX_BUFFER_SIZE = " + MAX_BUFFER_SIZE);
                // The count of separately printed codes and images restarts for each batch;
                // waitAfterPrint uses the value from the final batch.
                printDataTimes = 0;

                // 内循环打印单次发送的指令
                for (String s : childPrintStrings) {
                    EventBus.logCallbacks.log("KKK string = " + s);
                    //如果是高级模式，需要对关键词进行拆分并替换
                    if (job.isAdvancedMode) {
                        // A null result means the line has no tag to resolve, and the line
                        // continues as usual. An empty result, or one whose comma-separated parts
                        // are all empty, drops the line; for "," split returns no parts at all, so
                        // that line is dropped too.
                        String tagStr = advancedTagParser.resolveTags(s);
                        if (tagStr != null) {
                            //注意当替换只为空字符串时，则去掉
                            if (tagStr.isEmpty()) {
                                continue;
                            }

                            //按逗号拆分后全部为空，也去掉
                            boolean containDigital = false;
                            for (String str : tagStr.split(",")) {
                                if (!str.isEmpty()) {
                                    containDigital = true;
                                    break;
                                }
                            }

                            if (!containDigital) {
                                continue;
                            }
                        }
                    }

                    // The chain below is order-sensitive: the first matching test wins, so a new
                    // marker must go above any broader test that would also match it. These lines
                    // carry a payload between "####ABCD" and lineEnd. A payload that passes
                    // isValidEan prints as a plain barcode at the default size; any other payload
                    // prints nothing.
                    if (s.startsWith("####ABCD") && s.endsWith("" + lineEnd)) {
                        //缓存数据先输出
                        flushBuffer(os, buffer);
                        modifyString = s.replace("####ABCD", "").replace("" + lineEnd, "");
                        if (modifyString.length() > 0) {
                            if (EventBus.barcodeHooks.isValidEan(modifyString)) {
                                printCode(modifyString, 0, PrintUtil.codeGenerator.getDefaultSize());
                            }
                        }
                        buffer.delete(0, buffer.length());
                        // Each special element ends with a reset so the following text starts from
                        // default formatting; printDataTimes then feeds the wait estimate.
                        resetPrinter();
                        printDataTimes++;
                    } else if (s.startsWith("##BARCODE") && s.endsWith("BARCODE##" + lineEnd)) {
                        flushBuffer(os, buffer);

                        modifyString = s.replace("##BARCODE", "").replace("BARCODE##" + lineEnd, "");
                        if (modifyString.length() > 0) {
                            if (EventBus.barcodeHooks.isValidEan(modifyString)) {
                                printBarcodeText(modifyString);
                            }
                        }

                        buffer.delete(0, buffer.length());
                        resetPrinter();
                        printDataTimes++;
                    } else if (s.startsWith("#BARCODE{") || s.startsWith("#barcode{")) {
                        flushBuffer(os, buffer);

                        int searchBegin = 9;
                        modifyString = s.substring(searchBegin, s.indexOf("}", searchBegin));
                        if (modifyString.length() > 0) {
                            if (EventBus.barcodeHooks.isValidEan(modifyString)) {
                                printBarcodeText(modifyString);
                            }
                        }

                        buffer.delete(0, buffer.length());
                        resetPrinter();
                        printDataTimes++;
                    } else if (s.contains("") || s.contains("")) {
                        flushBuffer(os, buffer);

                        int searchBegin = 0;
                        int tagLength = 4;
                        int istart = s.indexOf("");
                        if (istart == -1) {
                            istart = s.indexOf("");
                            tagLength = 5;
                        }
                        searchBegin = 4;
                        int closeIndex = s.indexOf("}", searchBegin);
                        // A closing brace at or before the payload start, including -1 when there
                        // is no brace, skips the line without a reset or a count.
                        if (closeIndex <= istart + tagLength) {
                            continue;
                        }
                        modifyString = s.substring(istart + tagLength, closeIndex);
                        if (!modifyString.equals("")) {
                            // A "-scalePercent<p>" tag sizes the QR code relative to the full size
                            // when a parser exists, so 50 with a full size of 400 gives 200;
                            // otherwise the width from parseLogoSize is used. Type 1 in printCode
                            // selects a QR code.
                            int size = 0;
                            if (s.contains("-scalePercent<") && advancedTagParser != null) {
                                size = (int) (advancedTagParser.getScalePercent(s) / 100f * PrintUtil.codeGenerator.getFullSize());
                            } else {
                                int[] sizes = parseLogoSize(s);
                                size = sizes[0];
                            }
                            // 打印二维码
                            printCode(modifyString, 1, size);
                        }

                        buffer.delete(0, buffer.length());
                        resetPrinter();
                        printDataTimes++;
                    } else if (s.startsWith("##FEEDBACK##") && s.endsWith("##" + lineEnd)) {
                        flushBuffer(os, buffer);

                        modifyString = s.replace("##FEEDBACK##", "").replace("##" + lineEnd, "");
                        if (!modifyString.equals("")) {
                            printCode(modifyString, 1, PrintUtil.codeGenerator.getDefaultSize());
                        }

                        buffer.delete(0, buffer.length());
                        resetPrinter();
                        printDataTimes++;
                    } else if (s.contains("#INVOICE{")) {
                        flushBuffer(os, buffer);
                        EventBus.logCallbacks.log("invoiceApiUri...escprinter = " + s);

                        // The payload starts 9 characters after the marker, the length of
                        // "#INVOICE{", and ends at the first "}" after the marker. A missing brace
                        // gives -1 and an empty payload gives start+9; both skip the line without
                        // a reset or a count.
                        int start = s.indexOf("#INVOICE{");
                        int closeIndex = s.indexOf("}", start);

                        if (closeIndex <= (start + 9)) {
                            continue;
                        }
                        modifyString = s.substring(start + 9, closeIndex);

                        if (!modifyString.equals("")) {
                            EventBus.logCallbacks.log("invoiceApiUri...qrStr = " + modifyString);

                            // Only the width from parseLogoSize is used as the QR size; without a
                            // size tag it is the default size.
                            int[] sizes = parseLogoSize(s);
                            int size = sizes[0];
                            // 打印二维码
                            printCode(modifyString, 1, size);
                        }

                        buffer.delete(0, buffer.length());
                        resetPrinter();
                        printDataTimes++;
                    } else if (s.contains("")) {
                        flushBuffer(os, buffer);

                        String imageKey = null;
                        String imageData = null;
                        int searchBegin = 0;
                        int searchEnd = 0;

                        searchBegin = s.indexOf("") + 7;
                        searchEnd = s.indexOf("}", 7);
                        if (searchEnd > searchBegin) {
                            imageKey = s.substring(searchBegin, searchEnd);
                        }

                        searchBegin = s.indexOf("") + 8;
                        searchEnd = s.indexOf("");
                        if (searchEnd > searchBegin) {
                            imageData = s.substring(searchBegin, searchEnd);
                        }

                        // Both the key and the data must be found, otherwise the line is skipped.
                        // The bitmap comes from printerManager.getImageBitmap, and a null result
                        // makes printBitmap return without writing.
                        if (imageKey == null || imageData == null) {
                            continue;
                        }

                        Bitmap b = AppState.printerManager.getImageBitmap(imageKey, imageData);
                        printBitmap(os, b, bitmapMode);

                        buffer.delete(0, buffer.length());
                        resetPrinter();
                        printDataTimes++;
                    } else if (s.startsWith("#IMG-BMP") || s.startsWith("#img-bmp")) {
                        flushBuffer(os, buffer);

                        String b = s.toLowerCase();
                        int searchBegin = b.indexOf("#img-bmp{") + 9;
                        int searchEnd = b.indexOf("}", searchBegin);
                        modifyString = s.substring(searchBegin, searchEnd);
                        if (!PrintUtil.imageFiles.exists(modifyString)) {
                            continue;
                        }

                        Bitmap bitmap = BitmapFactory.decodeFile(modifyString);
                        printBitmap(os, bitmap, bitmapMode);

                        buffer.delete(0, buffer.length());
                        resetPrinter();
                        printDataTimes++;
                    } else if (s.startsWith("#IMG") || s.startsWith("#img")) {
                        flushBuffer(os, buffer);

                        String b = s.toLowerCase();
                        int searchBegin = b.indexOf("#img{") + 5;
                        int searchEnd = b.indexOf("}", searchBegin);
                        modifyString = s.substring(searchBegin, searchEnd);

                        SdkPrinterImage sdkPrinterImage = findImageByName(modifyString);
                        if (sdkPrinterImage == null) {
                            if (modifyString.contains("")) {
                                sdkPrinterImage = findImageByName("");
                            } else if (modifyString.contains("")) {
                                sdkPrinterImage = findImageByName("");
                            } else if (modifyString.contains("")) {
                                sdkPrinterImage = findImageByName("");
                            } else if (modifyString.contains("")) {
                                sdkPrinterImage = findImageByName("");
                            } else if (modifyString.contains("")) {
                                sdkPrinterImage = findImageByName("");
                            } else if (modifyString.contains("")) {
                                sdkPrinterImage = findImageByName("");
                            }
                        }

                        if (sdkPrinterImage != null) {
                            printLogoImage(job, sdkPrinterImage, os, s);
                        }

                        buffer.delete(0, buffer.length());
                        resetPrinter();
                        printDataTimes++;
                    } else if (s.equals("###RAM_BITMAP###")) {
                        flushBuffer(os, buffer);

                        Bitmap bitmap = job.getRamBitmap();
                        if (bitmap == null) {
                            continue;
                        }

                        int widthLimit = PrintUtil.getPrintWidth(this);

                        EventBus.imageHooks.saveBitmap(bitmap, "000.bmp");
                        if (bitmap.getWidth() > widthLimit) {
                            bitmap = CouponTextFormatter.scaleToWidth(bitmap, widthLimit, false);
                            EventBus.imageHooks.saveBitmap(bitmap, "111.bmp");
                        }
                        printBitmap(os, bitmap, bitmapMode);

                        buffer.delete(0, buffer.length());
                        resetPrinter();
                        printDataTimes++;
                    } else if (s.contains("") || s.contains("-#align")) {
                        flushBuffer(os, buffer);

                        if (s.contains("") || s.contains("<center>")) {
                            // 居中
                            modifyString = s.replace("", "").replace("-#align<center>", "");
                            printCenteredText(os, modifyString);
                        } else if (s.contains("") || s.contains("<right>")) {
                            // 右对齐
                            modifyString = s.replace("", "").replace("-#align<right>", "");
                            printRightText(os, modifyString);
                        } else if (s.contains("") || s.contains("<left>")) {
                            // 左对齐
                            modifyString = s.replace("", "").replace("-#align<left>", "");
                            printText(os, modifyString);
                        }

                        resetPrinter();
                    } else if (s.equals(cutTag)) {
                        // 切纸
                        flushBuffer(os, buffer);
                        cutPaper();
                        resetPrinter();
                    } else if (job.isAdvancedMode) {
                        // 高级打印模式

                        if (s.equals(lineEnd)) {
                            buffer.append(s);
                            continue;
                        }

                        List<String> advancedStrings = advancedTagParser.splitSegments(s);
                        if (ListUtil.isNotEmpty(advancedStrings)) {
                            for (String str : advancedStrings) {
                                if (tagMode) {
                                    if (str.startsWith(centerText)) {
                                        flushBuffer(os, buffer);
                                        // 居中
                                        printCenteredText(os, str.replace(centerText, "").replace(centerPrefixText, ""));
                                        resetPrinter();
                                    } else if (str.startsWith(rightText)) {
                                        flushBuffer(os, buffer);
                                        // 居右
                                        printRightText(os, str.replace(rightText, "").replace(rightPrefixText, ""));
                                        resetPrinter();
                                    } else {
                                        buffer.append(str);
                                    }
                                } else {
                                    buffer.append(str);
                                }
                            }
                        }
                    } else {
                        // Plain lines collect in the buffer until the batch ends or a special
                        // element flushes them.
                        buffer.append(s);
                    }
                }

                // Whatever text remains after the batch is printed, even an empty string, which in
                // byte mode writes zero bytes.
                String willPrintString = buffer.toString();
                buffer.setLength(0);
                printText(os, willPrintString);

                // A pause follows every batch except the last, unless printerSpeed is
                // Integer.MAX_VALUE. It lasts batch lines*4000/printerSpeed ms, so 30 lines at
                // speed 60 wait 2000 ms. A printerSpeed of 0 makes this integer division throw
                // ArithmeticException.
                if (end < allStringSize && SettingsLoader.printerSpeed != Integer.MAX_VALUE) {
                    int printDataTime = childPrintStrings.size() * 4 * 1000 / SettingsLoader.printerSpeed;
                    // 每批次打印发出信息后给打印机稍微一点缓冲时间
                    delay(printDataTime);
                }
            }

            // 计算完成打印所消耗时间
            long printDataTime = System.currentTimeMillis() - t;
            EventBus.logCallbacks.log("" + printDataTime);

            // Jobs for which getIsKdsJob() is true skip feeding, cutting and the onJobPrinted and
            // finishJob calls. Other jobs run them once per copy, after the whole copy is sent.
            if (!job.getIsKdsJob()) {
                // 打印机走纸
                feedPaper(job);

                if (job.needEndCut) {
                    // 切纸
                    cutPaper();
                }

                onJobPrinted(job);
                finishJob();
            }

            // A nonzero status after any copy throws PrinterException and stops the remaining
            // copies; usesStatusQuery picks queryStatus or readStatus.
            if (usesStatusQuery()) {
                int w = queryStatus();
                if (w != 0) {
                    throw new Printer.PrinterException("");
                }
            } else {
                int w = readStatus();
                if (w != 0) {
                    throw new Printer.PrinterException("");
                }
            }

            // Incremented before the wait so the third argument tells whether another copy
            // follows.
            startTimes++;

            waitAfterPrint(printStrings, printDataTimes, startTimes < printTimes);

            EventBus.logCallbacks.log("");

        }

        return true;
    }

    /**
     * 打印机切纸
     */
    protected void cutPaper() {
        OutputStream os = getOutputStream();
        if (os == null) {
            return;
        }

        try {
            // cutMode 1 selects the half cut and any other value the full cut; write errors are
            // logged and not rethrown.
            if (cutMode == 1) {
                EventBus.logCallbacks.log("AbstractEscPrinter....cutReceipt半切纸");
                os.write(halfCutBytes);
            } else {
                os.write(fullCutBytes);
            }

            os.flush();

        } catch (Exception e) {
            EventBus.logCallbacks.log(e);
        }
    }

    /**
     * 分析是否有设置Logo大小
     */
    public int[] parseLogoSize(String content) {

        // Both sides default to the code generator's default size and change only when a
        // well-formed size is found.
        int[] size = {PrintUtil.codeGenerator.getDefaultSize(),
                PrintUtil.codeGenerator.getDefaultSize()
        };

        if (content.contains("") && content.contains(">")) {
            // Only the first '<' and the first '>' of the whole line are examined. A tag such as
            // <300*300> gives [300, 300], while a line whose first tag is "-isFullWidth<true>"
            // keeps the defaults because "true" has no '*'. Both parts must also pass
            // NumberUtil.isNumber, otherwise the defaults stay.
            int startIndex = content.indexOf('<');
            int endIndex = content.indexOf('>');
            if (startIndex < endIndex) {
                String sizeStr = content.substring(startIndex + 1, endIndex);
                EventBus.logCallbacks.log("sizeStr...." + sizeStr);
                if (!StringUtil.isEmpty(sizeStr) && sizeStr.contains("*")) {
                    String widthStr = sizeStr.substring(0, sizeStr.indexOf('*'));
                    String heightStr = sizeStr.substring(sizeStr.indexOf('*') + 1, sizeStr.length());
                    EventBus.logCallbacks.log("sizeStr....width=" + widthStr + "   height=" + heightStr);
                    if (widthStr != null && NumberUtil.isNumber(widthStr) && heightStr != null && NumberUtil.isNumber(heightStr)) {
                        //设置为自定义宽高
                        size[0] = Integer.valueOf(widthStr);
                        size[1] = Integer.valueOf(heightStr);
                    }
                }
            }
        }

        return size;
    }

    /**
     * 确保打印状态为可用
     */
    public boolean checkPrinterReady(BaseReceipt printJob) {
        // Status 0 fails at once without reconnecting. A printer that is not initialised gets one
        // disconnect and connect; if it is still not ready, printer and job are set to status 4
        // and false is returned. Status 4 on an initialised printer also reconnects and returns to
        // status 1 on success, but true is returned even when that reconnection fails.
        if (status == 0) {
            return false;
        } else if (!isInitedOK()) {
            // 重新尝试连接
            disconnect();
            connect();
            if (!isInitedOK()) {
                EventBus.logCallbacks.logInfo("AbstractEscPrinter isInitedOK = false");
                setStatus(4);
                updateJobStatus(printJob, 4);
                return false;
            }
        } else if (status == 4) {
            disconnect();
            connect();
            if (isConnected()) {
                // 如果连接成功了，改为就绪模式
                setStatus(1);
            }
        }

        return true;
    }

    /**
     * Both arrays hold the same bytes, lineFeedBytes followed by suffixBytes, copied into new
     * arrays. The String forms use the platform default charset, as do the marker strings they are
     * later stripped alongside.
     */
    protected void buildPrefixBytes() {
        centerPrefixBytes = new byte[lineFeedBytes.length + suffixBytes.length];
        System.arraycopy(lineFeedBytes, 0, centerPrefixBytes, 0, lineFeedBytes.length);
        System.arraycopy(suffixBytes, 0, centerPrefixBytes, lineFeedBytes.length, suffixBytes.length);
        centerPrefixText = new String(centerPrefixBytes);

        rightPrefixBytes = new byte[lineFeedBytes.length + suffixBytes.length];
        System.arraycopy(lineFeedBytes, 0, rightPrefixBytes, 0, lineFeedBytes.length);
        System.arraycopy(suffixBytes, 0, rightPrefixBytes, lineFeedBytes.length, suffixBytes.length);
        rightPrefixText = new String(rightPrefixBytes);
    }

    /**
     * Paper codes 1 and 3 set both the batch size and the line width, each from its own large-font
     * flag: 32 characters with large font, else 48. The batch size is MAX_BUFFER_SIZE divided by
     * 32 or 42, so a MAX_BUFFER_SIZE of 4096 gives 128 or 97 lines per batch. Code 2 changes only
     * the line width, and any other code takes the width from CouponApi.getLineWidth().
     */
    protected void applyPaperWidth(int paperSize) {
        switch (paperSize) {
            case 1: {
                everySendSize = AppState.largeFont1 ? MAX_BUFFER_SIZE / 32 : MAX_BUFFER_SIZE / 42;
                charsPerLine = AppState.largeFont1 ? 32 : 48;
                break;
            }
            case 3: {
                everySendSize = AppState.largeFont3 ? MAX_BUFFER_SIZE / 32 : MAX_BUFFER_SIZE / 42;
                charsPerLine = AppState.largeFont3 ? 32 : 48;
                break;
            }
            case 2: {
                charsPerLine = AppState.largeFont2 ? 32 : 48;
                break;
            }
            default: {
                charsPerLine = CouponApi.getLineWidth();
            }

        }
    }

    /**
     * Does nothing when AppState.drawerDisabled is set or no stream is available; write errors are
     * logged and swallowed.
     */
    protected void kickDrawer() {
        if (AppState.drawerDisabled) {
            return;
        }

        OutputStream os = getOutputStream();
        if (os == null) {
            return;
        }

        try {
            os.write(openDrawerBytes);
            os.flush();
        } catch (Exception e) {
            EventBus.logCallbacks.log(e);
        }
    }

    /**
     * Type 0 draws an EAN barcode and ignores width; any other type draws a QR code at the given
     * width. The image is handed to imageHooks.saveBitmap as "bc.png" and printed with the given
     * printerType. The method locks on this instance.
     */
    public synchronized void printBarcode(OutputStream os, String couponCode, int type, int printerType, int width) throws IOException {
        EventBus.logCallbacks.log("GGGGGG couponCode = " + couponCode);
        Bitmap bitmap = null;
        if (type == 0) {
            bitmap = EventBus.barcodeHooks.encodeEan(couponCode);
        } else {
            bitmap = EventBus.barcodeHooks.encodeQr(couponCode, width);
        }
        EventBus.imageHooks.saveBitmap(bitmap, "bc.png");

        printBitmap(os, bitmap, printerType);
    }

    /**
     * Always uses the instance's bitmapMode. An IOException is printed and swallowed, so a failed
     * code does not stop the job.
     */
    protected void printCode(String codeStr, int type, int barcodeWidth) {
        OutputStream os = getOutputStream();

        try {
            printBarcode(os, codeStr, type, bitmapMode, barcodeWidth);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike printCode, this method lets an IOException reach doPrint. The barcode image is 520x96
     * when lines hold more than 32 characters and 400x56 otherwise, with 24-pixel black monospace
     * text.
     */
    protected void printBarcodeText(String codeStr) throws IOException {
        OutputStream os = getOutputStream();
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(24);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.MONOSPACE);
        int width = charsPerLine > 32 ? 520 : 400;
        int height = charsPerLine > 32 ? 96 : 56;
        Bitmap bitmap = EventBus.barcodeHooks.encodeEanText(codeStr, width, height, true, textPaint);
        EventBus.imageHooks.saveBitmap(bitmap, "bc.png");
        printBitmap(os, bitmap, bitmapMode);
    }

    /**
     * Returns 1 when the stream or the bitmap is null and 0 otherwise, including for printerType
     * values other than -1 and 0, which write nothing. With -1, AppState.useImageCommand chooses
     * the image command over the raster path, and the raster path's own result is not passed on.
     */
    public int printBitmap(OutputStream os, Bitmap bitmap, int printerType) throws IOException {
        if (os == null || bitmap == null) {
            return 1;
        }
        EventBus.logCallbacks.log("printBmp: " + bitmap.getWidth() + "" + bitmap.getHeight());
        if (printerType == -1) {
            if (AppState.useImageCommand) {
                // 打印图片图像
                printBitmapAsImage(os, bitmap);
            } else {
                // 打印光栅图
                printRasterBitmap(os, bitmap);
            }

        }

        // The column-buffer path brackets the bitmap with initBytes and relies on the static
        // buffer, so conversion and sending happen back to back.
        if (printerType == 0) {
            os.write(initBytes);
            convertBitmapToBuffer(bitmap);
            writeBitmapBuffer(os);
            os.write(initBytes);
        }

        return 0;
    }

    /**
     * For connection types 0 and 3 every byte is collected in memory and sent with one write and
     * flush; for other types the bytes go straight to the stream and are not flushed here. An
     * IOException returns 1.
     */
    public final int printRasterBitmap(OutputStream os, Bitmap bitmap) {
        EventBus.logCallbacks.log("PPPPPP printBmpGen2");
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // 部分连接方式先写入缓存，再一次性发送
            OutputStream out = os;
            if (needsBufferedOutput()) {
                // width*height is only the initial capacity; the buffer grows as needed.
                out = new ByteArrayOutputStream(width * height);
            }

            out.write(initBytes);
            out.write(centerBytes);

            byte[] data = {};
            out.write(data);
            data[0] = 0;
            data[1] = 0;
            data[2] = 0;

            byte[] header = {};
            header[2] = 33;
            header[3] = (byte) (width % 256);
            header[4] = (byte) (width / 256);

            // The image is sent in bands of 24 rows, height/24 + 1 of them. A height of 50 gives
            // three bands, with rows 48 and 49 in the last; a height of 48 also gives three, the
            // last one blank. Each column of a band goes out as three bytes.
            for (int r = 0; r < (height / 24) + 1; ++r) {
                // write header 5 bytes
                out.write(header, 0, 5);
                for (int x = 0; x < width; ++x) {
                    // 24 dots per column, written as 3 bytes
                    for (int i = 0; i < 24; ++i) {
                        int pixelY = r * 24 + i;

                        // Any pixel that is not exactly opaque white counts as a dot, so
                        // transparent pixels print black. Dot i of a column sets bit 0x80>>(i%8)
                        // of byte i/8, with the top dot in the high bit.
                        if (pixelY < height && bitmap.getPixel(x, pixelY) != Color.WHITE) {
                            data[i / 8] += (byte) (0x80 >> (i % 8));
                        }
                    }
                    out.write(data, 0, 3);
                    data[0] = 0;
                    data[1] = 0;
                    data[2] = 0;
                }
                out.write(emptyBytes);
            }
            out.write(lineFeedBytes);
            out.write(initBytes);
            out.write(suffixBytes);

            if (needsBufferedOutput()) {
                // The cast holds because out was replaced by a ByteArrayOutputStream under the
                // same needsBufferedOutput test, so connectionType must not change during the
                // call.
                ByteArrayOutputStream tempOut = (ByteArrayOutputStream) out;
                os.write(tempOut.toByteArray());
                os.flush();
                out.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return 1;
        }

        return 0;
    }

    /**
     * A null bitmap is ignored. The bitmap is encoded by ImageEncoder and, on CustomPrinter
     * instances, written through PrintJob.writeImage instead of directly. initBytes goes before
     * and after it, followed by suffixBytes and a flush.
     */
    public void printBitmapAsImage(OutputStream os, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return;
        }

        os.write(initBytes);
        os.write(centerBytes);

        byte[] picBuffer = ImageEncoder.encode(bitmap);
        if (this instanceof CustomPrinter) {
            PrintJob.writeImage(os, picBuffer);
        } else {
            os.write(picBuffer);
        }

        os.write(initBytes);
        os.write(suffixBytes);
        os.flush();
    }

    /**
     * Called before every special element so pending text prints ahead of it and is not sent
     * twice.
     */
    protected void flushBuffer(OutputStream os, StringBuffer buffer) throws IOException {
        printText(os, buffer.toString());
        buffer.setLength(0);
    }

    /**
     * Follows the same pattern as printRightText with centered alignment 1. Byte mode writes
     * centerBytes, the text and centerPrefixBytes; image mode prints a bitmap and resets. Returns
     * true in every case.
     */
    protected boolean printCenteredText(@Nullable OutputStream os, String content) throws IOException {
        if (os == null) {
            return true;
        }

        if (printAsImage && (advancedMode || currentJob.isAdvancedMode)) {
            Bitmap bitmap = PrintUtil.alignedTextToBitmap(content, 1, this);
            printBitmap(os, bitmap, bitmapMode);
            resetPrinter();
        } else {
            os.write(centerBytes);
            os.write(content.getBytes(encoding));
            os.write(centerPrefixBytes);
            os.flush();
        }

        return true;
    }

    /**
     * Byte mode writes the text in the printer's encoding with nothing added, so line breaks come
     * only from the strings themselves. Image mode renders the text with PrintUtil.textToBitmap
     * and then resets.
     */
    protected boolean printText(@Nullable OutputStream os, String content) throws IOException {
        if (os == null) {
            return true;
        }

        if (printAsImage && (advancedMode || currentJob.isAdvancedMode)) {
            Bitmap bitmap = PrintUtil.textToBitmap(content, this, true);
            printBitmap(os, bitmap, bitmapMode);
            resetPrinter();
        } else {

            os.write(content.getBytes(encoding));
            os.flush();
        }

        return true;
    }

    /**
     * Empty hook; doPrint sends PrintJobBase jobs here and then reports success.
     */
    protected void printSpecialJob(BaseReceipt printJob) {
    }

    /**
     * SystemClock.sleep ignores interruption, so interrupting the thread cannot cut short any wait
     * in this class.
     */
    protected void delay(long ms) {
        SystemClock.sleep(ms);
    }

    /**
     * Sends feedLines line feeds followed by one flush; write errors are logged and swallowed.
     */
    protected void feedPaper(BaseReceipt printJob) {
        OutputStream os = getOutputStream();
        if (os == null) {
            return;
        }

        try {
            for (int i = 0; i < feedLines; i++) {
                os.write(lineFeedBytes);
            }

            os.flush();
        } catch (Exception e) {
            EventBus.logCallbacks.log(e);
        }
    }

    public int getFeedLines() {
        return feedLines;
    }

    public float getLineSpacing() {
        return lineSpacingFactor;
    }

    /**
     * Connection types 0 and 3 get the in-memory collection in printRasterBitmap.
     */
    private boolean needsBufferedOutput() {
        return connectionType == 0 || connectionType == 3;
    }

    /**
     * Reprints never open the drawer.
     */
    private void openDrawerUnlessRetry(boolean isReprint) {
        if (isReprint) {
            return;
        }

        kickDrawer();
    }
}
