package cn.valririo.www.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/** Reads single members out of a JSON object text; a text that does not parse gives the default. */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    private static JSONObject parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /** The member as text (an object or array as its JSON), or null when it is missing. */
    public static String getString(String json, String key) {
        JSONObject object = parse(json);
        if (object == null || !object.has(key) || object.isNull(key)) {
            return null;
        }
        return String.valueOf(object.opt(key));
    }

    public static String getValue(String json, String key) {
        return getString(json, key);
    }

    public static int getInt(String json, String key, int defaultValue) {
        JSONObject object = parse(json);
        return object == null ? defaultValue : object.optInt(key, defaultValue);
    }

    public static int optInt(String json, String key, int defaultValue) {
        return getInt(json, key, defaultValue);
    }

    public static <T> T fromJson(String json, String key, Class<T> type) {
        String member = getString(json, key);
        return member == null ? null : GSON.fromJson(member, type);
    }

    public static <T> List<T> parseList(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        } catch (Exception e) {
            return null;
        }
    }
}
