// Stand-in for the image loading library (not served here), under the short names the app calls:
// with(context).t(url).u0(imageView) loads the picture at the URL into the view through Volley.
package imageloader;

import android.content.Context;
import android.widget.ImageView;

import cn.valririo.www.app.ManagerApp;

public class ImageLoader {

    public static Request with(Context context) {
        return new Request();
    }

    public static class Request {
        private String url;

        /** The picture's URL. */
        public Request t(String url) {
            this.url = url;
            return this;
        }

        /** Loads the picture into the view. */
        public void u0(ImageView view) {
            if (url == null || url.isEmpty()) {
                return;
            }
            ManagerApp.getImageLoader().get(url, com.android.volley.toolbox.ImageLoader.getImageListener(view, 0, 0));
        }
    }
}
