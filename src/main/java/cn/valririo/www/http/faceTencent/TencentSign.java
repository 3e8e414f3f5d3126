package cn.valririo.www.http.faceTencent;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signs a Tencent Cloud API request: the sorted parameters, signed with the secret key. */
public class TencentSign {

    /** method + host + path + "?" + the parameters as k=v joined by '&', in key order. */
    public static String makeSignPlainText(TreeMap<String, Object> params, String method, String host, String path) {
        StringBuilder sb = new StringBuilder(method).append(host).append(path).append('?');
        boolean first = true;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
            first = false;
        }
        return sb.toString();
    }

    /** Base64 of the HMAC (algorithm e.g. "HmacSHA1") of the text under the secret key. */
    public static String sign(String secretKey, String text, String algorithm) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), algorithm));
            return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
