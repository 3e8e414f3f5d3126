/*
 * Holds an attribute id array together with constants giving each attribute's position in it;
 * index constants 0 to 3 match the four array entries in order.
 */
package widget;

public final class CircleImageViewAttrs
{
    public static final int[] CircleImageView;

    public static final int CircleImageView_civ_border_color = 0;
    public static final int CircleImageView_civ_border_overlay = 1;
    public static final int CircleImageView_civ_border_width = 2;
    public static final int CircleImageView_civ_fill_color = 3;

    static
    {
        CircleImageView = new int[]
                {
                2130968764, 2130968765, 2130968766, 2130968767
        };
    }
}
