/*
 * Starts or resumes coroutines through their context's interceptor in cancellable mode. Any
 * exception thrown while creating or starting one goes to the given completion continuation as a
 * failure. All three entry points go through runSafely. startCoroutineCancellable also wraps its
 * completion so that it can report a cancellation that arrives before its body has begun.
 */
@file:OptIn(InternalCoroutinesApi::class)

package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * 经拦截器以可取消方式恢复此延续，
 * 出现异常时以失败恢复 [fatalCompletion]。
 */
public fun Continuation<Unit>.resumeCoroutine(fatalCompletion: Continuation<*>) {
    runSafely(fatalCompletion) {
        intercepted().resumeCancellableWith(Result.success(Unit))
    }
}

/**
 * 创建未拦截的协程，再经拦截器以可取消方式启动。
 * 创建或启动时出现异常，则以失败恢复 [completion]。
 */
public fun <T> (suspend () -> T).startCoroutine(completion: Continuation<T>) {
    runSafely(completion) {
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    }
}

/**
 * 带接收者的版本：创建未拦截的协程，再经拦截器以可取消方式启动，
 * 取消时调用 [onCancellation]。
 */
fun <R, T> (suspend (R) -> T).startCoroutineCancellable(
        receiver: R,
        completion: Continuation<T>,
        onCancellation: ((cause: Throwable) -> Unit)? = null
) = runSafely(completion) {
    // onCancellation is called with the cause if the start is cancelled (the library's resume no
    // longer takes it).
    var started = false
    // started is set only once the body actually begins, which lets guarded tell a cancellation
    // before start from one raised later by the body.
    val body: suspend (R) -> T = { r ->
        started = true
        this@startCoroutineCancellable(r)
    }
    val guarded = object : Continuation<T> {
        // Reusing completion's context means the new coroutine is intercepted and cancelled
        // through the caller's context.
        override val context get() = completion.context
        override fun resumeWith(result: Result<T>) {
            val e = result.exceptionOrNull()
            // onCancellation runs before completion is resumed, and completion is resumed in every
            // case.
            if (!started && e is CancellationException) onCancellation?.invoke(e)
            completion.resumeWith(result)
        }
    }
    body.createCoroutineUnintercepted(receiver, guarded).intercepted().resumeCancellableWith(Result.success(Unit))
}

// 执行 block，其抛出的异常用于以失败恢复 completion
private inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}
