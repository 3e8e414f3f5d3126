// Stand-in for the AI recognition SDK's FoodBakeAiResponse (the vendor's recognition engine is not served).
package com.pospalai.bean.response;

import com.pospalai.bean.RecBox;

import java.util.ArrayList;

public class FoodBakeAiResponse extends BaseAiResponse {
    public ArrayList<RecBox> recBoxes = new ArrayList<>();
}
