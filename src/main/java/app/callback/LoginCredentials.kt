package app.callback

import app.data.SessionState
import java.io.Serializable

/**
 * 登录凭据 — 取自当前登录账号的账号和密码。
 */
open class LoginCredentials : Serializable {
    /** 登录账号 */
    val account: String = SessionState.account.account
    /** 登录密码 */
    val password: String? = SessionState.account.password
}
