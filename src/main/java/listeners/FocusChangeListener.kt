/*
 * Callback for a view gaining or losing focus; the view may be null.
 */
package listeners

import android.view.View

/**
 * 控件焦点变化监听器
 */
interface FocusChangeListener {
    fun onFocusChange(view: View?,hasFocus:Boolean)
}
