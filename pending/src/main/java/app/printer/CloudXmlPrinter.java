/*
 * Builds a cloud label as XML-like markup in the inherited labelBuffer instead of sending bytes to
 * a stream. The base printer's hooks for label size, direction, text lines, barcodes and QR codes
 * each append one element to that buffer. The elements therefore appear in the same order the
 * caller invokes those hooks. Text goes through printTextLine or printTextRaw, which ignore the
 * OutputStream argument and only append to labelBuffer.
 */
package app.printer;

import android.text.TextUtils;

import app.data.AppState;
import app.util.Globals;
import cn.valririo.www.mo.SdkCloudPrinter;

import java.io.OutputStream;

public class CloudXmlPrinter extends AbstractCloudTscPrinter {
    /**
     * 增加文本
     */
    private void appendTextWithFont(int x, int y, String textStr, int fontSize) {
        // Null or empty text adds nothing, so no empty TEXT element is written.
        if (TextUtils.isEmpty(textStr)) {
            return;
        }

        Globals.logger.debug("", textStr + x + y);
        // The font code is 12 or 11 depending on AppState.language; appendTextRaw repeats the same
        // choice, so changing one needs the other.
        int font = !AppState.language.equalsIgnoreCase("") && !AppState.language.equalsIgnoreCase("") ? 12 : 11;
        int xmul =1;
        int ymul =1;
        // Maps the size code to magnification: 1 doubles height only, 2 doubles both, 3 doubles
        // width only, and any other value keeps 1 by 1. For example fontSize 3 writes xmul 2 and
        // ymul 1.
        switch (fontSize) {
            case 1:
                ymul = 2;
                break;
            case 2:
                xmul = 2;
                ymul =2;
                break;
            case 3:
                xmul = 2;
                break;
        }

        labelBuffer.append("<TEXT x='").append(x).append("").append(y).append("' "
                + "font='").append(font).append("").append(xmul).append("").append(ymul).append("" +
                "").append("0").append("'>").append(textStr).append("</TEXT>");
    }

    /**
     * Writes the same TEXT element as appendTextWithFont, but the caller supplies the multipliers
     * directly instead of a size code.
     */
    private void appendTextRaw(int x, int y, String textStr, int xmul, int ymul) {
        if (TextUtils.isEmpty(textStr)) {
            return;
        }

        Globals.logger.debug("", textStr + x + y);
        int font = !AppState.language.equalsIgnoreCase("") && !AppState.language.equalsIgnoreCase("") ? 12 : 11;
        labelBuffer.append("<TEXT x='").append(x).append("").append(y).append("' "
                + "font='").append(font).append("").append(xmul).append("").append(ymul).append("" +
                "").append("0").append("'>").append(textStr).append("</TEXT>");
    }

    /**
     * 设置打印机方向
     */
    @Override
    protected void setOptionFlag(boolean isPositive) {
        // Reverse orientation writes direction 1 and normal writes 0.
        if (!isPositive) {
            labelBuffer.append("<DIRECTION>1</DIRECTION> ");
        } else {
            labelBuffer.append("<DIRECTION>0</DIRECTION> ");
        }
    }

    /**
     * 绘制一维条码
     */
    @Override
    protected void drawBarcode(String barcode, int locationX, int locationY, int barHeight,
            int length) {
        labelBuffer.append("").append("").append(locationX).append("' ").append("")
                .append(locationY)
                .append("' ").append("").append(length).append("' ").append("").append("").append(barHeight).append("'>").append(barcode)
                .append("");
    }

    /**
     * 构造函数
     */
    public CloudXmlPrinter(SdkCloudPrinter cloudPrinter) {
        super(cloudPrinter);
    }

    @Override
    protected boolean isEnabled() {
        // Reports the inherited hasPrinter flag.
        return hasPrinter;
    }

    /**
     * 绘制二维码
     */
    @Override
    protected void drawQrCode(String qrCode, int locationX, int locationY) {
        labelBuffer.append("").append("").append(locationX).append("").append(locationY)
                .append("'>")
                .append(qrCode).append("");
    }

    @Override
    public void close() {
    }


    /**
     * 设置标签大小
     */
    @Override
    protected void setLabelSize(int width, int height) {
        // Width and height go in as a comma-separated pair inside one SIZE element.
        labelBuffer.append("<SIZE>").append(width).append(",").append(height).append("</SIZE>");
    }

    @Override
    protected void printTextRaw(OutputStream outputStream, int offset, int index, int fontSize
            , String str, int xmul , int ymul) {
        // fontSize and outputStream are not used; only the explicit multipliers affect the
        // element.
        appendTextRaw(offset, index, str, xmul, ymul);
    }

    @Override
    protected void printTextLine(OutputStream outputStream, int offset, int index, String str,
            int fontSize) {
        appendTextWithFont(offset, index, str, fontSize);
    }

    @Override
    public String getName() {
        return AbstractCloudTscPrinter.cloudLabelName;
    }
}
