// Stand-in for the AI recognition SDK's bake engine type (the vendor's recognition engine is not served):
// learns a whole photo as a product.
package aiengine;

import android.graphics.Bitmap;

public interface BakeEngine {
    int learnOffline(Bitmap bitmap, String barcode);

    String errorMessage(int code);
}
