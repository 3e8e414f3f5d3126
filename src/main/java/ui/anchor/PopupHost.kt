/*
 * Lets callers ask whether a popup may show, whether it is showing, and its trigger view id.
 */
package ui.anchor

import androidx.annotation.IdRes

/**
 * 弹窗宿主契约。
 *
 * - [canShow]：当前状态是否允许弹出
 * - [bindingTriggerViewId]：绑定的触发按钮 id
 * - [isShowing]：当前是否已显示
 */
interface PopupHost {
    fun canShow(): Boolean
    @get:IdRes val bindingTriggerViewId: Int
    val isShowing: Boolean
}
