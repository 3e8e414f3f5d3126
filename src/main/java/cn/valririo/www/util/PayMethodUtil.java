package cn.valririo.www.util;

import app.data.SessionState;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/** Looks up the store's pay methods. */
public class PayMethodUtil {
    /** The store's pay method with this code, or null. */
    public static SdkCustomerPayMethod findPayMethod(int code) {
        for (SdkCustomerPayMethod method : SessionState.payMethods) {
            if (method.getCode() == code) {
                return method;
            }
        }
        return null;
    }
}
