package app.pay

import api2.ApiCallback
import api2.ApiConfig
import api2.ApiRequest
import app.data.SessionState
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.vo.BrotherUser

/**
 * The stores of this store's brand, once fetched. A shopping card sold by another store is bound
 * to it, unless its card rule comes from one of these brand stores.
 */
object BrotherUserCache {
    private var brotherUsers: Array<BrotherUser>? = null

    /** Fetches the brand's stores from the cloud. */
    val api = Api

    object Api {
        fun queryBrotherUsers(tag: String, callback: ApiCallback<Array<BrotherUser>>) {
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryBrotherUsers")
            val request = ApiRequest(url, HashMap(ApiConfig.defaultParams), Array<BrotherUser>::class.java, tag, callback)
            ManagerApp.getRequestQueue().add(request)
        }
    }

    fun get(): Array<BrotherUser>? = brotherUsers

    fun put(users: Array<BrotherUser>?) {
        brotherUsers = users
    }

    fun isBound(shoppingCardRuleUid: Long, shoppingCardRuleUserId: Long, userId: Long): Boolean {
        if (userId == SessionState.currentShopUid()) {
            return false
        }
        return brotherUsers?.none { it.userId == shoppingCardRuleUserId } ?: true
    }

    fun isCardDisabled(shoppingCardRuleUid: Long, shoppingCardRuleUserId: Long, userId: Long): Boolean {
        return isBound(shoppingCardRuleUid, shoppingCardRuleUserId, userId)
    }
}
