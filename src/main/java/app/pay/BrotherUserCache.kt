package app.pay

import app.data.SessionState
import cn.valririo.www.vo.BrotherUser

/**
 * The stores of this store's brand, once fetched. A shopping card sold by another store is bound
 * to it, unless its card rule comes from one of these brand stores.
 */
object BrotherUserCache {
    private var brotherUsers: Array<BrotherUser>? = null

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
