/*
 * Deep-copies a coupon through Java serialization: the whole object graph is written to an
 * in-memory byte array and read back as new objects.
 */
package cn.valririo.www.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import cn.valririo.www.vo.SdkPromotionCoupon;

/** Copies of coupons that share nothing with the original, for changing one code's coupon alone. */
public class CouponCopyUtils {

    public static SdkPromotionCoupon copy(SdkPromotionCoupon coupon) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(coupon);
            // Closing flushes the stream's buffered bytes; reading the array before this could see
            // an incomplete copy.
            out.close();
            return (SdkPromotionCoupon) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
