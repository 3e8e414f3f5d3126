package payflow;

import androidx.annotation.NonNull;

import cn.valririo.www.vo.PayQrCodeData;

/** The QR codes the pay service gave for a kiosk sale, or why it gave none. */
public interface PayQrCodeCallback {
    void onSuccess(@NonNull PayQrCodeData callbackData);

    void error(@NonNull String message);
}
