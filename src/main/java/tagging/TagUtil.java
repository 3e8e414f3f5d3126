package tagging;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.SdkProductAttribute;

/** Product tags (attributes) as a line keeps them. */
public class TagUtil {
    /** The tags with each tag uid once, in first-seen order; a repeated tag adds its quantity to the first. */
    public static List<SdkProductAttribute> optimize(List<SdkProductAttribute> tags) {
        List<SdkProductAttribute> result = new ArrayList<>();
        for (SdkProductAttribute tag : tags) {
            SdkProductAttribute same = null;
            for (SdkProductAttribute kept : result) {
                if (kept.getUid() == tag.getUid()) {
                    same = kept;
                    break;
                }
            }
            if (same == null) {
                result.add(tag);
            } else {
                BigDecimal qty = same.getQuantity() == null ? BigDecimal.ONE : same.getQuantity();
                same.setQuantity(qty.add(tag.getQuantity() == null ? BigDecimal.ONE : tag.getQuantity()));
                same.setSelectedQty(same.getSelectedQty() + tag.getSelectedQty());
            }
        }
        return result;
    }

    /** A web order item's tags as product tags; none for null. */
    public static List<SdkProductAttribute> toTagList(List<ItemAttribute> attributes) {
        List<SdkProductAttribute> tags = new ArrayList<>();
        for (int i = 0; attributes != null && i < attributes.size(); i++) {
            ItemAttribute attribute = attributes.get(i);
            SdkProductAttribute tag = new SdkProductAttribute();
            tag.setUid(attribute.getProductAttributeUid());
            tag.setAttributeGroup(attribute.getAttributeGroup());
            tag.setAttributeName(attribute.getAttributeName());
            tag.setAttributeValue(attribute.getAttributeValue());
            tags.add(tag);
        }
        return tags;
    }

    /** A web order item's tags as the text SessionState.formatAttributes reads (JSON); null for none. */
    public static String toAttributeString(List<ItemAttribute> attributes) {
        return attributes == null || attributes.isEmpty() ? null : cn.valririo.www.util.GsonUtil.getInstance().toJson(toTagList(attributes));
    }
}
