package cn.valririo.www.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** Single values read out of a JSON text by key. */
public class JsonUtil {

    private static JsonElement member(String json, String key) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonElement value = ((JsonObject) root).get(key);
            return value == null || value.isJsonNull() ? null : value;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The key's value as text (an object or array as its JSON); null when there is none. */
    public static String getString(String json, String key) {
        JsonElement value = member(json, key);
        if (value == null) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static String getValue(String json, String key) {
        return getString(json, key);
    }

    public static int getInt(String json, String key, int defaultValue) {
        JsonElement value = member(json, key);
        try {
            return value == null ? defaultValue : value.getAsInt();
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static int optInt(String json, String key, int defaultValue) {
        return getInt(json, key, defaultValue);
    }

    public static <T> T fromJson(String json, String key, Class<T> type) {
        JsonElement value = member(json, key);
        return value == null ? null : GsonUtil.getGson().fromJson(value, type);
    }

    /** The items of a JSON array; empty when the text is none. */
    public static <T> List<T> parseList(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            if (root.isJsonArray()) {
                for (JsonElement item : (JsonArray) root) {
                    list.add(GsonUtil.getGson().fromJson(item, type));
                }
            }
        } catch (RuntimeException e) {
            // not a list
        }
        return list;
    }
}
