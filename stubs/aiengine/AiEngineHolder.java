// Stand-in for the AI recognition engines (the vendor's recognition engine and its models are not served):
// no engine is loaded on this machine, so both holders answer null and the screens say recognition is off.
package aiengine;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.pospalai.bean.request.BaseAiRequest;

import java.util.List;

public class AiEngineHolder {
    /** The engine that finds items in a photo and learns one found box as a product. */
    public interface FoodEngine {
        void recognize(BaseAiRequest request, FoodBakeCallback callback);

        int learnOffline(Bitmap bitmap, List<RectF> boxes, List<String> barcodes);

        String errorMessage(int code);
    }

    /** The engine that learns a whole photo as a product. */
    public interface BakeEngine {
        int learnOffline(Bitmap bitmap, String barcode);

        String errorMessage(int code);
    }

    public static FoodEngine foodEngine() {
        return null;
    }

    public static BakeEngine bakeEngine() {
        return null;
    }
}
