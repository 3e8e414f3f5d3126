@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package sd

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.unboxState

/** kotlinx.coroutines' job-state helpers under the names coroutine.UndispatchedStart uses. */
object CoroutineUtils {
    @JvmField
    val WAITING_MARKER: Any = COMPLETING_WAITING_CHILDREN

    fun unwrapState(state: Any?): Any? = state.unboxState()
}
