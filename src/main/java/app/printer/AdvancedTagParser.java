package app.printer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the options an advanced-mode template line carries after its text, each written
 * "-name<value>" (-scalePercent<80>, -#align<center>, -isFullWidth<true>).
 */
public class AdvancedTagParser {
    private static final Pattern OPTION = Pattern.compile("-#?[A-Za-z]+<[^>]*>");

    private final AbstractEscPrinter printer;

    public AdvancedTagParser(AbstractEscPrinter printer) {
        this.printer = printer;
    }

    /** The line's text without its options, or null when it has none. */
    public String resolveTags(String line) {
        Matcher matcher = OPTION.matcher(line);
        if (!matcher.find()) {
            return null;
        }
        return matcher.replaceAll("").replace(printer.lineEnd, "").trim();
    }

    /** The -scalePercent option, 100 without one. */
    public int getScalePercent(String line) {
        Matcher matcher = Pattern.compile("-scalePercent<(\\d+)>").matcher(line);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 100;
    }

    /** The line without its options, cut before each centre and right mark of the printer. */
    public List<String> splitSegments(String line) {
        String text = OPTION.matcher(line).replaceAll("");
        List<String> segments = new ArrayList<>();
        int start = 0;
        for (int i = 1; i < text.length(); i++) {
            if (startsMark(text, i, printer.centerText) || startsMark(text, i, printer.rightText)) {
                segments.add(text.substring(start, i));
                start = i;
            }
        }
        segments.add(text.substring(start));
        return segments;
    }

    private static boolean startsMark(String text, int index, String mark) {
        return !mark.isEmpty() && text.startsWith(mark, index);
    }
}
