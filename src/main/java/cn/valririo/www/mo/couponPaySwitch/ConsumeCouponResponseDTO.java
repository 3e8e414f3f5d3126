package cn.valririo.www.mo.couponPaySwitch;

import java.util.List;

import java.io.Serializable;

/** The answer to a coupon consume: the coupons it prepared. */
public class ConsumeCouponResponseDTO implements Serializable {
    private List<PrepareCouponResponseDTO> prepareCouponResponseDTOs;

    public List<PrepareCouponResponseDTO> getPrepareCouponResponseDTOs() {
        return prepareCouponResponseDTOs;
    }

    public void setPrepareCouponResponseDTOs(List<PrepareCouponResponseDTO> prepareCouponResponseDTOs) {
        this.prepareCouponResponseDTOs = prepareCouponResponseDTOs;
    }
}
