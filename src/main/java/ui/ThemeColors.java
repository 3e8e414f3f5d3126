package ui;

/** Colours the current theme gives its screens. */
public class ThemeColors {
    /** Text colour of a selected list row. */
    public static int selectedTextColor = 0xFFE65100;
}
