@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package sd

import kotlinx.coroutines.CompletedExceptionally

/** A failed final state of a coroutine: kotlinx.coroutines' CompletedExceptionally, with its cause as [exception]. */
internal class FailureWrapper(val exception: Throwable) : CompletedExceptionally(exception)
