/*
 * Callback for keyboard shown or hidden, with its height.
 */
package listeners

/**
 *  键盘显示变化监听器
 */
interface KeyboardVisibilityListener {
    fun onVisibilityChanged(visible: Boolean,keyboardHeight:Int)
}
