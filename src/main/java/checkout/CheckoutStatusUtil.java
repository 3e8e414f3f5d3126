package checkout;

import cn.valririo.www.vo.OrderStateResult;

/** Whether a web order checked out on the server still needs its local ticket. */
public class CheckoutStatusUtil {

    /** 0: make the ticket (checked out now, or earlier without its ticket); 1: it has its ticket already. */
    public static int getCheckoutStatus(boolean success, OrderStateResult result) {
        return success || result.getIsDirty() == 0 ? 0 : 1;
    }
}
