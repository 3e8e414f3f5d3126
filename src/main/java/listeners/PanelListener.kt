/*
 * Callbacks for a PopupHost panel being attached, opened, closed and resized, with the size change
 * giving orientation plus old and new dimensions.
 */
package listeners

import ui.anchor.PopupHost

/**
 * PopupPanel 事件监听器
 *
 */
interface PanelListener {

    /**
     * Popup 关联的控件加载完成
     * @param panel
     */
    fun onPanelAttached(panel: PopupHost)

    fun onPanelOpened()
    fun onPanelClosed()

    fun onPanelSizeChanged(
        panel: PopupHost,
        portrait: Boolean,
        oldWidth: Int,
        oldHeight: Int,
        width: Int,
        height: Int
    )
}
