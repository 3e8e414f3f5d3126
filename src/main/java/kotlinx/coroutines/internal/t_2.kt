@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.internal

/** The scope coroutine that coroutine.UndispatchedStart names t_2: kotlinx.coroutines' ScopeCoroutine. */
internal typealias t_2<T> = ScopeCoroutine<T>
