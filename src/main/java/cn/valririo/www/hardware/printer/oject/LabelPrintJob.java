package cn.valririo.www.hardware.printer.oject;

import app.data.AppState;
import app.printer.PrintUtil;

/**
 * A label job: its lines go to a label printer.
 */
public abstract class LabelPrintJob extends BaseReceipt {
    /** 1 when the template is a JSON one that goes to the printer whole; 0 for a text template. */
    protected int printType;
    /** The label's size in mm; 40 by 30 until a template gives its own. */
    protected int labelWidth = 40;
    protected int labelHeight = 30;

    public int getPrintType() {
        return printType;
    }

    /** A label job without lines prints nothing unless it says otherwise. */
    public boolean skipWhenNullOrEmpty() {
        return true;
    }

    /** How many labels of this job to print. */
    public int getLabelPrintTimes() {
        return 1;
    }

    /** The text with its line ends made plain newlines. */
    protected String normalizeText(String text) {
        return text.replace("\r\n", "\n").replace('\r', '\n');
    }

    /** The text with each line broken to the label's line width. */
    protected String wrapText(String text) {
        StringBuilder sb = new StringBuilder();
        String[] lines = text.split("\n", -1);
        for (int n = 0; n < lines.length; n++) {
            int used = 0;
            for (int i = 0; i < lines[n].length(); ) {
                int cp = lines[n].codePointAt(i);
                String ch = new String(Character.toChars(cp));
                int w = PrintUtil.textWidth(ch);
                if (used + w > AppState.labelLineWidth && used > 0) {
                    sb.append('\n');
                    used = 0;
                }
                sb.append(ch);
                used += w;
                i += Character.charCount(cp);
            }
            if (n < lines.length - 1) {
                sb.append('\n');
            }
        }
        return sb.toString();
    }
}
