package dispatch

import api2.ApiConfig
import app.data.SessionState

/**
 * Finds the server that serves an account. This build has one server, the one the "apiBaseUrl"
 * setting names (ApiConfig), so every account is dispatched there at once.
 */
object DispatchRequester {

    /** Gives the account's user id (0 before its first sign-in) and its server. */
    @JvmStatic
    fun request(account: String, callback: (Int, String) -> Unit) {
        val saved = SessionState.account
        val userId = if (saved != null && saved.account == account) saved.userId.toInt() else 0
        callback(userId, ApiConfig.baseUrl)
    }

    /** Gives 0 (found) and the account's server. */
    @JvmStatic
    fun requestDispatch(account: String, callback: (Int, String) -> Unit) {
        callback(0, ApiConfig.baseUrl)
    }
}
