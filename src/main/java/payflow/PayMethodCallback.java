package payflow;

import androidx.annotation.NonNull;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/** The pay method a kiosk customer paid the sale with, or why the payment did not go through. */
public interface PayMethodCallback {
    void onMethodSelected(@NonNull SdkCustomerPayMethod method);

    void error(@NonNull String message);
}
