/*
 * Gson type token for reading JSON into a SelfserviceExtData object.
 */
package app.pay;

import cn.valririo.www.vo.SelfserviceExtData;

import com.google.gson.reflect.TypeToken;

class SelfserviceExtDataToken extends TypeToken<SelfserviceExtData> {
}
