/*
 * Runs suspend blocks immediately on the calling thread instead of dispatching them, and delivers
 * the outcome either to a completion continuation or to the caller. The two
 * startCoroutineUndispatched variants switch to the context's thread context around the call. They
 * report a synchronous result or exception to the completion and leave suspended runs to complete
 * it later. runUndispatched instead hands the outcome to a ScopeCoroutine and returns it, or
 * returns COROUTINE_SUSPENDED.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * 不经调度，在当前线程中立即启动给定挂起块的协程。
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    // probeCoroutineCreated returns the continuation used in place of completion, so every result
    // below goes to probeCompletion.
    val probeCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // 执行期间切换到协程上下文对应的线程上下文
        val oldValue = updateThreadContext(context, null)
        // Invoking the lambda as a function with an extra Continuation parameter runs its body up
        // to the first suspension. It returns either COROUTINE_SUSPENDED or the final value.
        try {
            (this as (Continuation<T>) -> Any?).invoke(probeCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        probeCompletion.resumeWith(Result.failure(e))
        // Returning here keeps the success branch below from resuming the same continuation a
        // second time.
        return
    }

    // A suspended coroutine resumes probeCompletion itself when it finishes.
    if (result !== COROUTINE_SUSPENDED) {
        probeCompletion.resumeWith(Result.success(result as T))
    }
}

/**
 * 不经调度，在当前线程中立即以 [receiver] 启动给定挂起块的协程。
 */
@Suppress("UNCHECKED_CAST")
internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    // Same steps as the receiver-less variant, with receiver passed as the block's first argument.
    val probeCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // 执行期间切换到协程上下文对应的线程上下文
        val oldValue = updateThreadContext(context, null)
        try {
            (this as (R, Continuation<T>) -> Any?).invoke(receiver, probeCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        probeCompletion.resumeWith(Result.failure(e))
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        probeCompletion.resumeWith(Result.success(result as T))
    }
}

/*
 * 以 receiver 直接运行 block，并用其结果（或异常）完成 cont；
 * 需要挂起时返回 COROUTINE_SUSPENDED。
 */
@Suppress("UNCHECKED_CAST")
internal fun <T, R> runUndispatched(cont: ScopeCoroutine<T>, receiver: R, block: suspend R.() -> T): Any? {
    // A throw becomes a CompletedExceptionally and goes to cont.makeCompletingOnce like any result, instead
    // of escaping here.
    val value: Any? = try {
        (block as (R, Continuation<T>) -> Any?).invoke(receiver, cont)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (value === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    // makeCompletingOnce fixes the coroutine's final state. A failed state rethrows its cause to
    // the caller, and any other state is unboxed and returned.
    val result = cont.makeCompletingOnce(value)
    // COMPLETING_WAITING_CHILDREN from cont.makeCompletingOnce is reported to the caller as suspension.
    if (result === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (result is CompletedExceptionally) throw result.cause
    return result.unboxState()
}
