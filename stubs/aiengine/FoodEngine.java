// Stand-in for the AI recognition SDK's food engine type (the vendor's recognition engine is not served):
// finds items in a photo and learns one found box as a product.
package aiengine;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.pospalai.bean.request.BaseAiRequest;

import java.util.List;

public interface FoodEngine {
    void recognize(BaseAiRequest request, FoodBakeCallback callback);

    int learnOffline(Bitmap bitmap, List<RectF> boxes, List<String> barcodes);

    String errorMessage(int code);
}
