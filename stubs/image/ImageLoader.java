package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/**
 * Stand-in for the image-loading library's with(context).load(url).into(view) chain: the image is
 * fetched with Volley and set on the view when it arrives.
 */
public class ImageLoader {
    private static RequestQueue queue;
    private final Context context;
    private String url;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public void into(final ImageView view) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        queue.add(new ImageRequest(url, view::setImageBitmap, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, null));
    }
}
