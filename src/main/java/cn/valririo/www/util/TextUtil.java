package cn.valririo.www.util;

public class TextUtil {
    /** A print template with its line ends as "\n"; "" for null. */
    public static String formatTemplate(String template) {
        if (template == null) {
            return "";
        }
        return template.replace("\r\n", "\n");
    }
}
