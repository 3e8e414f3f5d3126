// Stand-in for the AI recognition SDK's BaseAiRequest (the vendor's recognition engine is not served).
package com.pospalai.bean.request;

import android.graphics.Bitmap;

public class BaseAiRequest {
    public Bitmap bitmap;
}
