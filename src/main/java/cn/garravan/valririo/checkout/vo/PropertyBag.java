package cn.garravan.valririo.checkout.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * Named flags a calculation leaves on a basket item.
 */
public class PropertyBag {
    private final Map<String, Object> properties = new HashMap<>();

    public void putProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }
}
