// Stand-in for the AI recognition SDK's FoodBakeAiRequest (the vendor's recognition engine is not served).
package com.pospalai.bean.request;

public class FoodBakeAiRequest extends BaseAiRequest {
    public final float scaleFactor;

    public FoodBakeAiRequest(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
}
