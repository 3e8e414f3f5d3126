/*
 * Captures the generic type List<ItemAttribute> so Gson can deserialize attribute JSON arrays into
 * it.
 */
package app.db

import cn.valririo.www.vo.ItemAttribute
import com.google.gson.reflect.TypeToken

class ItemAttributeListType : TypeToken<List<ItemAttribute>>()
