package tagging;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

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
}
