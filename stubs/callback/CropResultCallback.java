// Stand-in for the image-crop library's crop result callback (the library is not served here):
// told the saved file's Uri, or the failure.
package callback;

import android.net.Uri;

public interface CropResultCallback {

    void onCropSuccess(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
