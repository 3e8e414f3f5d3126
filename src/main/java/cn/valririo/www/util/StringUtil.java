package cn.valririo.www.util;

public class StringUtil {

    /** The folder name that the app's downloaded ads are kept under. */
    public static final String ADS_SEGMENT = "/ads/";

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isEmpty(String text) {
        return isNullOrEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !isNullOrEmpty(text);
    }

    public static boolean isNotNullOrEmpty(String text) {
        return !isNullOrEmpty(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    public static boolean hasText(String text) {
        return !isBlank(text);
    }

    /** The text with every blank taken out (null stays null). */
    public static String trimAll(String text) {
        return text == null ? null : text.replaceAll("\\s+", "");
    }

    /** Text that holds more than blanks and is not the word "null". */
    public static boolean isValidText(String text) {
        return !isBlank(text) && !"null".equalsIgnoreCase(text.trim());
    }

    public static String defaultIfEmpty(String text, String defaultText) {
        return isNullOrEmpty(text) ? defaultText : text;
    }

    public static String defaultIfNull(String text, String defaultText) {
        return text == null ? defaultText : text;
    }

    /** The text trimmed, its runs of blanks made one space; null becomes "". */
    public static String normalize(String text) {
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }

    /** The text without blanks or control characters (a scanned or typed code). */
    public static String sanitize(String text) {
        return text == null ? "" : text.replaceAll("[\\s\\p{Cntrl}]", "");
    }

    /** The last part of a path or URL, with characters a file name cannot hold replaced by '_'. */
    public static String toFileName(String name) {
        if (name == null) {
            return "";
        }
        String last = name.substring(name.lastIndexOf('/') + 1);
        return last.replaceAll("[\\\\:*?\"<>|]", "_");
    }

    /** Whether the text is a number, as 12, -3 or 4.5. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("-?\\d+(\\.\\d+)?");
    }

    /** The last n characters of the text, or all of it when shorter. */
    public static String lastChars(String text, int n) {
        if (text == null) {
            return "";
        }
        return text.length() <= n ? text : text.substring(text.length() - n);
    }

    /** Columns the text takes on the printer: a Chinese character two, others one. */
    public static int displayWidth(String text, app.printer.Printer printer) {
        return app.printer.PrintUtil.textWidth(text);
    }

    /** The text cut or padded with spaces to take exactly width columns on the printer. */
    public static String fitToWidth(int width, String text, app.printer.Printer printer) {
        StringBuilder sb = new StringBuilder();
        int used = 0;
        for (int i = 0; text != null && i < text.length(); ) {
            String ch = new String(Character.toChars(text.codePointAt(i)));
            int w = displayWidth(ch, printer);
            if (used + w > width) {
                break;
            }
            sb.append(ch);
            used += w;
            i += ch.length();
        }
        for (; used < width; used++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** The text after spaces that make it width columns wide on the printer (a wider text as is). */
    public static String padLeft(int width, String text, app.printer.Printer printer) {
        StringBuilder sb = new StringBuilder();
        for (int i = displayWidth(text, printer); i < width; i++) {
            sb.append(' ');
        }
        return sb.append(text).toString();
    }

    /** The text after pad characters that make it width columns wide on the printer (a wider text as is). */
    public static String padLeft(char pad, int width, String text, app.printer.Printer printer) {
        StringBuilder sb = new StringBuilder();
        for (int i = displayWidth(text, printer); i < width; i++) {
            sb.append(pad);
        }
        return sb.append(text).toString();
    }

    /** The text before pad characters that make it width columns wide on the printer (a wider text as is). */
    public static String padRight(char pad, int width, String text, app.printer.Printer printer) {
        StringBuilder sb = new StringBuilder(text);
        for (int i = displayWidth(text, printer); i < width; i++) {
            sb.append(pad);
        }
        return sb.toString();
    }

    /** The text with the block from start through the first end after it (both marks included) replaced; unchanged without the block. */
    public static String replaceBetween(String text, String start, String end, String replacement) {
        int from = text.indexOf(start);
        int to = from < 0 ? -1 : text.indexOf(end, from + start.length());
        return to < 0 ? text : text.substring(0, from) + replacement + text.substring(to + end.length());
    }

    /** The text with the first end mark after start replaced, the block's content kept; unchanged without the block. */
    public static String replaceBetweenEnd(String text, String start, String end, String replacement) {
        int from = text.indexOf(start);
        int to = from < 0 ? -1 : text.indexOf(end, from + start.length());
        return to < 0 ? text : text.substring(0, to) + replacement + text.substring(to + end.length());
    }
}
