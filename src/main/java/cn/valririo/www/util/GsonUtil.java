package cn.valririo.www.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The app's one Gson. */
public class GsonUtil {
    private static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().create();

    public static Gson gson() {
        return getGson();
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }

    /** The items of a JSON array text, each read as the class. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> fromJsonList(String json, Class<T> type) {
        return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    /** 0 when the text is a JSON object, 1 when it is a JSON array, -1 otherwise. */
    public static int getJsonType(String text) {
        if (text == null) {
            return -1;
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                return 0;
            }
            if (element.isJsonArray()) {
                return 1;
            }
        } catch (RuntimeException e) {
            // plain text
        }
        return -1;
    }
}
