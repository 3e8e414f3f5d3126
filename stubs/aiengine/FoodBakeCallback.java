// Stand-in for the AI recognition engine's callback (the vendor's recognition engine is not served).
package aiengine;

import com.pospalai.bean.response.BaseAiResponse;

public interface FoodBakeCallback {
    void onSuccess(BaseAiResponse response);

    void error(String msg);
}
