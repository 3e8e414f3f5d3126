// Stand-in for the AI recognition SDK's RecBox (the vendor's recognition engine is not served): one item
// the engine found in a photo, its box in the photo's pixels and its score.
package com.pospalai.bean;

import android.graphics.RectF;

public class RecBox {
    public RectF box;
    public float score;

    public RecBox(RectF box, float score) {
        this.box = box;
        this.score = score;
    }
}
