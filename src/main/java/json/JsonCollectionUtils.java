package json;

import java.util.List;

import cn.valririo.www.util.JsonUtil;

/** JSON list readers under the name some screens use; the work is JsonUtil's. */
public class JsonCollectionUtils {

    public static <T> List<T> jsonToList(String json, Class<T> type) {
        return JsonUtil.parseList(json, type);
    }

    /** The object under the key of a JSON object; null when there is none. */
    public static <T> T parseObject(String json, String key, Class<T> type) {
        return JsonUtil.fromJson(json, key, type);
    }

    /** A JSON object as the type. */
    public static <T> T getBean(String json, Class<T> type) {
        return new com.google.gson.Gson().fromJson(json, type);
    }

    /** The list under the key of a JSON object; null when there is none. */
    public static <T> List<T> parseList(String json, String key, Class<T> type) {
        String list = JsonUtil.getString(json, key);
        return list == null ? null : JsonUtil.parseList(list, type);
    }
}
