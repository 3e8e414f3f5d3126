/*
 * Gson type token capturing List<SdkDiscountDetail> for generic deserialization.
 */
package app.pay;

import cn.valririo.www.mo.SdkDiscountDetail;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class DiscountDetailListToken extends TypeToken<List<SdkDiscountDetail>> {
}
