package facepay;

import android.app.Activity;

import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.wxfacepay.FacePayCallBack;

/**
 * Stand-in for the Alipay face pay device SDK (a camera device and a payment service). There is no
 * face device here: no face token is ever given, so the attempt fails and nothing is paid.
 */
public class AlipayFaceHelper {

    public static void startAlipayFacePay(Activity activity, SdkCustomerPayMethod payMethod, int type,
                                          FacePayCallBack callBack, BigDecimal amount) {
        callBack.payFail("No Alipay face device: not paid");
    }
}
