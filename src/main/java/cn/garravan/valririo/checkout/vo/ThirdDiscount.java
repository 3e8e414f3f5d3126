package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A discount given by a third party, with the combo groups it was built for.
 */
public class ThirdDiscount {
    private List<Long> comboGroupUids = new ArrayList<>();

    public List<Long> getComboGroupUids() {
        return comboGroupUids;
    }

    public boolean hasComboGroupUid(long comboGroupUid) {
        return comboGroupUids.contains(comboGroupUid);
    }
}
