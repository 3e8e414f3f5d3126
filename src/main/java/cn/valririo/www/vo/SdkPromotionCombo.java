package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One combo of a promotion combo group, as the combo select screens offer it: a combo item row
 * (SyncPromotionCombo) as the combo item table keeps it.
 */
public class SdkPromotionCombo extends cn.garravan.valririo.sync.entity.SyncPromotionCombo implements Serializable {
}
