/*
 * Starts suspend blocks through two start helpers, each with a completion that stores the Result
 * it gets, and reads that Result as soon as the call returns: the undispatched start must already
 * hold 42, and the cancellable one must hold the block's exception.
 */
package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Test

class CoroutineStartTest {
    @Test
    fun undispatchedStartCompletesOnTheCallingThread() {
        var got: Result<Int>? = null
        suspend { 42 }.startCoroutineUndispatched(Continuation(EmptyCoroutineContext) { got = it })
        assertEquals(42, got!!.getOrThrow())
    }

    @Test
    fun cancellableStartHandsAFailureToTheCompletion() {
        var got: Result<String>? = null
        val block: suspend (String) -> String = { throw IllegalStateException(it) }
        block.startCoroutineCancellable("boom", Continuation(EmptyCoroutineContext) { got = it })
        assertEquals("boom", got!!.exceptionOrNull()!!.message)
    }
}
