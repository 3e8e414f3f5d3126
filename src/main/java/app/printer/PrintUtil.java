package app.printer;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Text layout on the printer's line: a character takes as many columns as it has bytes in
 * GB18030 (one for ASCII, two for Chinese).
 */
public class PrintUtil {
    private static final Charset GB18030 = Charset.forName("GB18030");
    private final Printer printer;
    /** In advanced mode the template lays the lines out itself. */
    private boolean advancedMode;

    public PrintUtil(Printer printer) {
        this.printer = printer;
    }

    public static int textWidth(String text) {
        return text.getBytes(GB18030).length;
    }

    private static String spaces(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** Splits text into pieces no wider than width; null is empty. */
    private static ArrayList<String> split(String text, int width) {
        ArrayList<String> pieces = new ArrayList<>();
        if (text == null) {
            text = "";
        }
        StringBuilder piece = new StringBuilder();
        int used = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            int w = textWidth(ch);
            if (used + w > width && used > 0) {
                pieces.add(piece.toString());
                piece.setLength(0);
                used = 0;
            }
            piece.append(ch);
            used += w;
            i += Character.charCount(cp);
        }
        if (used > 0 || pieces.isEmpty()) {
            pieces.add(piece.toString());
        }
        return pieces;
    }

    /** The text in pieces no wider than width, without line ends (label lines). */
    public ArrayList<String> wrapLines(String text, int width) {
        return split(text, width);
    }

    /** The text in pieces no wider than width, without line ends; centred pieces are padded to the middle. */
    public ArrayList<String> splitByWidth(String text, int width, boolean centered) {
        ArrayList<String> pieces = split(text == null ? "" : text, width);
        if (centered) {
            for (int i = 0; i < pieces.size(); i++) {
                pieces.set(i, spaces((width - textWidth(pieces.get(i))) / 2) + pieces.get(i));
            }
        }
        return pieces;
    }

    /** The text in pieces no wider than width, one a line, as one string. */
    public String wrapText(String text, int width) {
        StringBuilder sb = new StringBuilder();
        for (String piece : split(text, width)) {
            sb.append(piece).append(printer.lineEnd);
        }
        return sb.toString();
    }

    /**
     * One row of four columns: the last three right-aligned in a fifth of the line each, the
     * first in the rest; a first column too wide for its room gets a line of its own.
     */
    public String getFourColumnLine(String first, String second, String third, String fourth) {
        int width = printer.getLineWidth();
        int column = width / 5;
        StringBuilder row = new StringBuilder();
        for (String cell : new String[]{second, third, fourth}) {
            cell = cell == null ? "" : cell;
            row.append(spaces(Math.max(column - textWidth(cell), 1))).append(cell);
        }
        first = first == null ? "" : first;
        int room = width - textWidth(row.toString());
        if (textWidth(first) > room) {
            return first + printer.lineEnd + spaces(Math.max(room, 0)) + row + printer.lineEnd;
        }
        return first + spaces(room - textWidth(first)) + row + printer.lineEnd;
    }

    /**
     * One row of four columns: first in firstWidth, second and third right-aligned in their
     * widths, fourth right-aligned in the rest of the line; a first column too wide gets a line
     * of its own.
     */
    public String formatFourColumns(String first, String second, String third, String fourth, int firstWidth, int secondWidth, int thirdWidth) {
        first = first == null ? "" : first;
        StringBuilder row = new StringBuilder();
        row.append(spaces(Math.max(secondWidth - textWidth(second), 1))).append(second);
        row.append(spaces(Math.max(thirdWidth - textWidth(third), 1))).append(third);
        int rest = printer.getLineWidth() - firstWidth - secondWidth - thirdWidth;
        row.append(spaces(Math.max(rest - textWidth(fourth), 1))).append(fourth).append(printer.lineEnd);
        if (textWidth(first) > firstWidth) {
            return first + printer.lineEnd + spaces(firstWidth) + row;
        }
        return first + spaces(firstWidth - textWidth(first)) + row;
    }

    /**
     * One row of three columns: first at the start and second ending at firstWidth, third ending
     * at the line end (thirdWidth); a first column too wide gets a line of its own.
     */
    public String formatThreeColumns(String first, String second, String third, int firstWidth, int thirdWidth) {
        first = first == null ? "" : first;
        second = second == null ? "" : second;
        third = third == null ? "" : third;
        String rest = spaces(Math.max(thirdWidth - textWidth(third), 1)) + third + printer.lineEnd;
        int gap = firstWidth - textWidth(first) - textWidth(second);
        if (gap < 1) {
            return first + printer.lineEnd + spaces(Math.max(firstWidth - textWidth(second), 0)) + second + rest;
        }
        return first + spaces(gap) + second + rest;
    }

    /** The text at the end of the line. */
    public ArrayList<String> formatRightAligned(String text) {
        return formatTwoColumns("", text);
    }

    public String getDividerLine() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < printer.getLineWidth(); i++) {
            sb.append('-');
        }
        return sb.append(printer.lineEnd).toString();
    }

    public ArrayList<String> wrapText(String text) {
        ArrayList<String> lines = new ArrayList<>();
        for (String piece : split(text, printer.getLineWidth())) {
            lines.add(piece + printer.lineEnd);
        }
        return lines;
    }

    public ArrayList<String> centerText(String text) {
        ArrayList<String> lines = new ArrayList<>();
        int width = printer.getLineWidth();
        for (String piece : split(text, width)) {
            lines.add(spaces((width - textWidth(piece)) / 2) + piece + printer.lineEnd);
        }
        return lines;
    }

    public void setAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    /** Centred lines in the printer's wide print. */
    public ArrayList<String> emphasizedLines(String text) {
        ArrayList<String> lines = new ArrayList<>();
        // Wide print takes two columns a character; a plain printer (no wide codes) prints it normal.
        int width = printer.wideStart.isEmpty() ? printer.getLineWidth() : printer.getLineWidth() / 2;
        for (String piece : splitByWidth(text, width, true)) {
            lines.add(printer.wideStart + piece + printer.wideEnd + printer.lineEnd);
        }
        return lines;
    }

    public ArrayList<String> getTitleLines(String title) {
        return centerText(title);
    }

    /** left at the start and right at the end of the line; a long left wraps and right ends its last line, or the next. */
    public ArrayList<String> formatTwoColumns(String left, String right) {
        right = right == null ? "" : right;
        int width = printer.getLineWidth();
        ArrayList<String> lines = new ArrayList<>();
        ArrayList<String> pieces = split(left, width);
        String last = pieces.remove(pieces.size() - 1);
        for (String piece : pieces) {
            lines.add(piece + printer.lineEnd);
        }
        int gap = width - textWidth(last) - textWidth(right);
        if (gap < 1) {
            lines.add(last + printer.lineEnd);
            last = "";
            gap = width - textWidth(right);
        }
        lines.add(last + spaces(Math.max(gap, 1)) + right + printer.lineEnd);
        return lines;
    }

    /** The text (less its line end) in pieces no wider than width, each with a line end when withLineEnd. */
    public ArrayList<String> splitLines(String text, int width, boolean withLineEnd) {
        if (text != null && text.endsWith(printer.lineEnd)) {
            text = text.substring(0, text.length() - printer.lineEnd.length());
        }
        ArrayList<String> lines = new ArrayList<>();
        for (String piece : split(text, width)) {
            lines.add(withLineEnd ? piece + printer.lineEnd : piece);
        }
        return lines;
    }

    /** The line in the printer's bold print. */
    public ArrayList<String> boldLines(String line) {
        if (line.endsWith(printer.lineEnd)) {
            line = line.substring(0, line.length() - printer.lineEnd.length());
        }
        ArrayList<String> lines = new ArrayList<>();
        lines.add(printer.emphasisStart + line + printer.emphasisEnd + printer.lineEnd);
        return lines;
    }

    /** A placeholder written after this mark prints in double width. */
    private static final String WIDE_MARK = "#wide";

    /** How many columns a character of the placeholder's text takes: 2 when the template marks it wide, else 1. */
    public static int getFontType(String printStr, String placeholder) {
        return printStr != null && printStr.contains(WIDE_MARK + placeholder) ? 2 : 1;
    }

    /** The placeholder as the template writes it for this font type. */
    public static String getTargetStrWithFontType(int fontType, String placeholder) {
        return fontType == 2 ? WIDE_MARK + placeholder : placeholder;
    }

    /** The text in lines that fit the line in this font type, joined by line ends; wide lines in the printer's wide print. */
    public String splitWithFontType(int fontType, String text) {
        StringBuilder sb = new StringBuilder();
        for (String piece : split(text, printer.getLineWidth() / Math.max(fontType, 1))) {
            if (sb.length() > 0) {
                sb.append(printer.lineEnd);
            }
            sb.append(fontType == 2 ? printer.wideStart + piece + printer.wideEnd : piece);
        }
        return sb.toString();
    }

    /** formatTwoColumns' lines as one string (a row of an advanced-mode table). */
    public String printStartEndRow(String left, String right) {
        StringBuilder sb = new StringBuilder();
        for (String line : formatTwoColumns(left, right)) {
            sb.append(line);
        }
        return sb.toString();
    }

    public String printBlankLines(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(printer.lineEnd);
        }
        return sb.toString();
    }

    /** A promotion's name as a receipt line starts it; none prints as empty. */
    public String promotionString(String name) {
        return name == null ? "" : name;
    }

    /** Sizes in dots of a printed QR code: the usual one, and one as wide as 58 mm paper. */
    public static final CodeSizes codeGenerator = new CodeSizes();
    /** Told when a logo is larger than the printer can take. */
    public static final LogoSize logoSize = new LogoSize();
    /** The image files a template names. */
    public static final ImageFiles imageFiles = new ImageFiles();

    public static class CodeSizes {
        public int getDefaultSize() {
            return 200;
        }

        public int getFullSize() {
            return 384;
        }
    }

    public static class LogoSize {
        public void onSizeExceeded(int maxWidth, int maxHeight) {
            app.log.EventBus.uiHooks.showToastMessage("logo > " + maxWidth + "*" + maxHeight);
        }
    }

    public static class ImageFiles {
        public boolean exists(String path) {
            return new java.io.File(path).exists();
        }
    }

    /** The printable width in dots: 576 on 80 mm paper (more than 32 characters a line), else 384. */
    public static int getPrintWidth(AbstractEscPrinter printer) {
        return printer.getLineWidth() > 32 ? 576 : 384;
    }

    /** The text drawn as the printer's lines, left-aligned, for printers that print text as an image. */
    public static android.graphics.Bitmap textToBitmap(String text, AbstractEscPrinter printer, boolean left) {
        return alignedTextToBitmap(text, left ? 0 : 1, printer);
    }

    /** The text drawn black on white as wide as the paper; align 0 left, 1 centre, 2 right. */
    public static android.graphics.Bitmap alignedTextToBitmap(String text, int align, AbstractEscPrinter printer) {
        int width = getPrintWidth(printer);
        android.text.TextPaint paint = new android.text.TextPaint();
        paint.setColor(android.graphics.Color.BLACK);
        paint.setTextSize(24);
        String[] lines = text.split("\n");
        int lineHeight = (int) Math.ceil(paint.getFontSpacing() * (1 + printer.getLineSpacing() / 4));
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, Math.max(1, lineHeight * lines.length), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        for (int i = 0; i < lines.length; i++) {
            float textWidth = paint.measureText(lines[i]);
            float x = align == 1 ? (width - textWidth) / 2 : align == 2 ? width - textWidth : 0;
            canvas.drawText(lines[i], Math.max(0, x), (i + 1) * lineHeight - paint.descent(), paint);
        }
        return bitmap;
    }
}
