@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine

import kotlinx.coroutines.internal.t_2

/** X: completes the scope coroutine once with [proposedUpdate] (kotlinx.coroutines' makeCompletingOnce). */
internal fun <T> t_2<T>.X(proposedUpdate: Any?): Any? = makeCompletingOnce(proposedUpdate)
