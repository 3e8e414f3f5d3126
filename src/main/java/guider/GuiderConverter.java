package guider;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.vo.SdkGuider;

/** Turns the guiders chosen for a sale into the sale guiders a ticket stores. */
public class GuiderConverter {
    /** The sale guiders for the one guider chosen for the sale; none when no guider is chosen. */
    public static List<SdkSaleGuider> convert(SdkGuider guider) {
        return toSaleGuiders(guider == null ? null : java.util.Collections.singletonList(guider));
    }

    public static List<SdkSaleGuider> toSaleGuiders(List<SdkGuider> guiders) {
        List<SdkSaleGuider> saleGuiders = new ArrayList<>();
        if (guiders != null) {
            for (SdkGuider guider : guiders) {
                SdkSaleGuider saleGuider = new SdkSaleGuider();
                saleGuider.setGuiderUid(guider.getUid());
                saleGuider.setGuiderName(guider.getName());
                saleGuider.setGuiderJobNumber(guider.getJobNumber());
                saleGuiders.add(saleGuider);
            }
        }
        return saleGuiders;
    }

    /** The guider a stored sale guider stands for (a table's guider back on the cart); null for null. */
    public static SdkGuider toGuider(SdkSaleGuider saleGuider) {
        if (saleGuider == null) {
            return null;
        }
        SdkGuider guider = new SdkGuider();
        guider.setUid(saleGuider.getGuiderUid());
        guider.setName(saleGuider.getGuiderName());
        guider.setJobNumber(saleGuider.getGuiderJobNumber());
        return guider;
    }

    /** The sale guiders of one ticket item: the product's own guiders; null when it has none. */
    public static List<SdkSaleGuider> toItemSaleGuiders(List<SdkGuider> guiders, Product product) {
        if (guiders == null || guiders.isEmpty()) {
            return null;
        }
        return toSaleGuiders(guiders);
    }
}
