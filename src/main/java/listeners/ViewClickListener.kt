/*
 * Callback for a click on a view, which may be null.
 */
package listeners

import android.view.View

/**
 * View 点击监听器
 *
 */
interface ViewClickListener {
    fun onViewClicked(view: View?)
}
