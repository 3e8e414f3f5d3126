package app.util;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkProductAttribute;

/** Product attribute (tag) lists as the order items keep them. */
public class TagUtil {
    /** A list of its own holding the attributes; null stays null. */
    public static List<SdkProductAttribute> toProductAttributeList(List<SdkProductAttribute> attributes) {
        return attributes == null ? null : new ArrayList<>(attributes);
    }
}
