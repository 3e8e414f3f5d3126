package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;
import java.util.List;

/** The answer to cancelling a third-party coupon: how many were cancelled, and a message per coupon. */
public class CancelCouponDetailResponseDTO implements Serializable {
    private int success;
    private List<Detail> detailDTOList;

    public int getSuccess() {
        return success;
    }

    public List<Detail> getDetailDTOList() {
        return detailDTOList;
    }

    public static class Detail implements Serializable {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
