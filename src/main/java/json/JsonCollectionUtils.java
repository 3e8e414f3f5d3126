package json;

import java.util.List;

import cn.valririo.www.util.JsonUtil;

/** JSON list readers under the name some screens use; the work is JsonUtil's. */
public class JsonCollectionUtils {

    public static <T> List<T> jsonToList(String json, Class<T> type) {
        return JsonUtil.parseList(json, type);
    }
}
