package app.evvovel.adapter

import cn.valririo.www.hostclient.objects.LianTaiConfig
import cn.valririo.www.vo.SdkRestaurantTable
import java.io.Serializable

/** One joined-tables setup (its config: title, mark number) and the tables joined under it. */
class CombinedAreaItem(
    val lianTaiConfig: LianTaiConfig,
    val tables: List<SdkRestaurantTable>,
) : Serializable
