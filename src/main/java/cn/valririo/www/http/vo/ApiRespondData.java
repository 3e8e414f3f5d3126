/*
 * Holds one parsed answer of the cloud API along with context from the request it came from: the
 * success flag, the typed result, the raw text and JSON, the server's messages and error code, and
 * any Volley network error. Most members are plain accessors. The derived ones turn the message
 * fields and the network error into display text, and they prefer what the server said over the
 * network error.
 */
package cn.valririo.www.http.vo;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.Map;

/**
 * One answer of the cloud API: {"status":"success"|"error","result":...,"messages":[...],"errorCode":n}.
 */
public class ApiRespondData<T> {
    private String tag;
    private boolean success;
    private T result;
    private String raw;
    private JSONObject rawJson;
    /**
     * Starts as an empty array, so getMessage and getAllErrorMessage give "" before any setter
     * runs. Their null checks still cover setMessages(null).
     */
    private String[] messages = new String[0];
    private Integer errorCode;
    private int requestType;
    private VolleyError volleyError;
    /**
     * When set, this wins over the server's messages in getMessage.
     */
    private String message;
    private String status;
    private Map requestMap;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public JSONObject getRawJson() {
        return rawJson;
    }

    public void setRawJson(JSONObject rawJson) {
        this.rawJson = rawJson;
    }

    public String[] getMessages() {
        return messages;
    }

    public void setMessages(String[] messages) {
        this.messages = messages;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    public void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    public String getVolleyErrorMessage() {
        // Returns null when there is no network error, whereas the static form returns "" for
        // null.
        return volleyError == null ? null : getVolleyErrorString(volleyError);
    }

    /** The text of a network error: its message, else its name. */
    public static String getVolleyErrorString(VolleyError volleyError) {
        if (volleyError == null) {
            return "";
        }
        // Falls back to toString(), which names the exception class when the exception has no
        // message.
        return volleyError.getMessage() != null ? volleyError.getMessage() : volleyError.toString();
    }

    /**
     * Gives the same result as getVolleyErrorMessage, including null when there is no error.
     */
    public String getVolleyErrorString() {
        return getVolleyErrorMessage();
    }

    /** The message set on the answer, else the server's first message, else "". */
    public String getMessage() {
        if (message != null) {
            return message;
        }
        // For example, messages {"a","b"} with no message set gives "a".
        return messages != null && messages.length > 0 ? messages[0] : "";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Map getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(Map requestMap) {
        this.requestMap = requestMap;
    }

    /** The server's messages joined by new lines, else the network error. */
    public String getAllErrorMessage() {
        // For example, {"a","b"} gives "a\nb". An empty or null array falls through to the network
        // error, and gives "" when there is none either.
        if (messages != null && messages.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String message : messages) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(message);
            }
            return sb.toString();
        }
        String volley = getVolleyErrorMessage();
        return volley == null ? "" : volley;
    }
}
