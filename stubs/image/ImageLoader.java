package image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the image-loading library under its readable names: with(context).load(url).into(view)
 * hands on to the imageloader.ImageLoader stand-in, which loads the picture through Volley.
 */
public class ImageLoader {
    private final imageloader.ImageLoader.Request request;

    private ImageLoader(Context context) {
        request = imageloader.ImageLoader.with(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        request.t(url);
        return this;
    }

    public void into(ImageView view) {
        request.u0(view);
    }
}
