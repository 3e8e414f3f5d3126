package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One combo of a promotion combo group, as the combo select screens offer it.
 */
public class SdkPromotionCombo implements Serializable {
}
