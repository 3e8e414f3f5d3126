package ui;

import cn.valririo.www.app.ManagerApp;

/** Marks a keyword in a text, as HTML for Html.fromHtml. */
public class HighlightHelper {

    /** The text with each occurrence of the keyword in the colour (a colour resource); null text gives "". */
    public static String highlight(String text, String keyword, int colorRes) {
        if (text == null) {
            return "";
        }
        if (keyword == null || keyword.isEmpty()) {
            return text;
        }
        int color = ManagerApp.getContext().getResources().getColor(colorRes) & 0xFFFFFF;
        return text.replace(keyword, String.format("<font color='#%06X'>%s</font>", color, keyword));
    }
}
