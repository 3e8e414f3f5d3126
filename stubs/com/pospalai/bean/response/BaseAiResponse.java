// Stand-in for the AI recognition SDK's BaseAiResponse (the vendor's recognition engine is not served).
package com.pospalai.bean.response;

public class BaseAiResponse {
}
