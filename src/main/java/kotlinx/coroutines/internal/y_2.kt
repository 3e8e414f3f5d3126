@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.internal

import kotlin.coroutines.CoroutineContext

/** The thread-context switch that coroutine.UndispatchedStart names y_2: kotlinx.coroutines' own. */
object y_2 {
    fun c(context: CoroutineContext, countOrElement: Any?): Any? = updateThreadContext(context, countOrElement)

    fun a(context: CoroutineContext, oldState: Any?) = restoreThreadContext(context, oldState)
}
