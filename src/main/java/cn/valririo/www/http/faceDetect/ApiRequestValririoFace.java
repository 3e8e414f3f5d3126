/*
 * Builds a Volley request whose body is multipart/form-data. Each form parameter becomes a text
 * part, and a bitmap, when one is set, is JPEG-compressed into a single file part, all framed by
 * one fixed boundary. The constructor sends the parsed answer to the caller's callback through
 * HttpClient.deliver. setFileInfo and setBitmap must be called before the queue asks for the body,
 * because getBody reads these fields only at that moment.
 */
package cn.valririo.www.http.faceDetect;

import android.graphics.Bitmap;

import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import api2.ApiRequest;
import app.callback.ApiCallback;
import app.callback.HttpClient;
import cn.valririo.www.http.vo.ApiRespondData;

/** Sends its params and one image as multipart/form-data to the face server. */
public class ApiRequestValririoFace<T> extends ApiRequest<T> {
    /**
     * getBodyContentType announces this boundary in the header. getBody writes it before each
     * part, and again with a trailing "--" after the last, so both must use this same value.
     */
    private static final String BOUNDARY = "----ValririoFaceBoundary";

    /**
     * This is the same map handed to super, and getBody iterates over it, so params must not be
     * null.
     */
    private final Map<String, String> formParams;
    private String fileField;
    private String fileName;
    private String mimeType;
    private Bitmap bitmap;

    public ApiRequestValririoFace(String url, Map<String, String> params, Class<T> resultClass, final ApiCallback callback) {
        super(url, params, resultClass, requestTag());
        this.formParams = params;
        setResponseListener(new Response.Listener<ApiRespondData>() {
            @Override
            public void onResponse(ApiRespondData response) {
                HttpClient.deliver(response, callback);
            }
        });
    }

    /**
     * Sets the file part's Content-Disposition name, its filename and its Content-Type. If this is
     * never called but a bitmap is set, Java string appending writes these values as the text
     * "null".
     */
    public void setFileInfo(String field, String name, String path, String mimeType) {
        this.fileField = field;
        this.fileName = name;
        this.mimeType = mimeType;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        // The head is built as text and encoded to UTF-8 once, and the JPEG bytes are then written
        // raw, so binary data never passes through a String.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder head = new StringBuilder();
        for (Map.Entry<String, String> entry : formParams.entrySet()) {
            // For example, {"a":"1"} yields "------ValririoFaceBoundary\r\nContent-Disposition:
            // form-data; name=\"a\"\r\n\r\n1\r\n".
            head.append("--").append(BOUNDARY).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n")
                    .append(entry.getValue()).append("\r\n");
        }
        if (bitmap != null) {
            // The file part's header goes last in the head, so the image bytes written next follow
            // directly after its blank line.
            head.append("--").append(BOUNDARY).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(fileField)
                    .append("\"; filename=\"").append(fileName).append("\"\r\n")
                    .append("Content-Type: ").append(mimeType).append("\r\n\r\n");
        }
        byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
        out.write(headBytes, 0, headBytes.length);
        if (bitmap != null) {
            // Compresses at quality 90 straight into the body stream. The CRLF after it closes the
            // part before the final delimiter.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            byte[] crlf = "\r\n".getBytes(StandardCharsets.UTF_8);
            out.write(crlf, 0, crlf.length);
        }
        // The closing delimiter ends the body. With no params and no bitmap, the body is only this
        // line.
        byte[] tail = ("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8);
        out.write(tail, 0, tail.length);
        return out.toByteArray();
    }
}
