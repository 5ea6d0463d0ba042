/*
 * Builds coroutines on a CoroutineScope and switches context inside a suspend function.
 * asyncCoroutine and launchCoroutine both derive a context from the scope and the given context,
 * then create a lazy or eager coroutine according to start. They start it with the function and
 * return it as a handle, differing only in whether that handle is a DeferredResult or a
 * CoroutineJob. withContext compares the new context with the caller's and, from that, either runs
 * the block in place or dispatches it elsewhere.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart

fun CoroutineScope.asyncCoroutine(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    function: Function2<CoroutineScope, Continuation<Unit>, Any>
): DeferredResult {
    val newContext = CoroutineContexts.newScopeContext(this, context)
    // A lazy coroutine keeps the function so it runs only when started; otherwise it starts here.
    val coroutine = if (start.isLazy) {
        LazyDeferredCoroutine(newContext, function)
    } else {
        DeferredCoroutine(newContext, true)
    }
    // The coroutine is passed as the receiver, so function runs with the coroutine itself as its
    // CoroutineScope.
    coroutine.start(start, coroutine, function)
    return coroutine
}

fun CoroutineScope.launchCoroutine(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    function: Function2<CoroutineScope, Continuation<Unit>, Any>
): CoroutineJob {
    val newContext = CoroutineContexts.newScopeContext(this, context)
    // This makes the same lazy-or-eager choice as asyncCoroutine, but the returned handle is a
    // CoroutineJob.
    val coroutine = if (start.isLazy) {
        LazyJobCoroutine(newContext, function)
    } else {
        JobCoroutine(newContext, true)
    }
    coroutine.start(start, coroutine, function)
    return coroutine
}

suspend fun <T> CoroutineContext.withContext(
    block: Function2<CoroutineScope, Continuation<Unit>, Any?>
): T {
    // The lambda must return either the finished result or the suspension marker, which this call
    // passes on to the caller.
    return suspendCoroutineUninterceptedOrReturn { continuation ->
        val oldContext = continuation.context
        // The context is built from the caller's context and the receiver context, and the
        // identity and dispatcher checks below compare it with the caller's.
        val newContext = CoroutineContexts.newChildContext(oldContext, this@withContext)
        // A cancelled context fails here, before block ever runs.
        JobChecks.ensureActive(newContext)
        // Same context: run the block right here without dispatching.
        if (newContext === oldContext) {
            // The caller's continuation is wrapped so that, if the block suspends, its eventual
            // result resumes the caller.
            val coroutine = UndispatchedCoroutine(newContext, continuation)
            return@suspendCoroutineUninterceptedOrReturn UndispatchedStart.startUndispatchedOrReturn(
                coroutine,
                coroutine,
                block
            )
        }
        // Same dispatcher: run without dispatching, but with the new thread context applied.
        if (newContext[ContinuationInterceptor] == oldContext[ContinuationInterceptor]) {
            val coroutine = UndispatchedCoroutine(newContext, continuation)
            val threadContext = coroutine.context
            // The block runs on this thread until its first suspension, so the thread context is
            // set before it. The finally restores the context even if the block throws.
            val oldState = ThreadContexts.updateThreadContext(threadContext, null)
            return@suspendCoroutineUninterceptedOrReturn try {
                UndispatchedStart.startUndispatchedOrReturn(coroutine, coroutine, block)
            } finally {
                ThreadContexts.restoreThreadContext(threadContext, oldState)
            }
        }
        // Different dispatcher: dispatch the block and wait for its result.
        val coroutine = DispatchedCoroutine<T>(newContext, continuation)
        // Unlike the branches above, the block is handed to the new context's dispatcher, so it
        // runs elsewhere and the caller normally suspends until it finishes.
        block.startCancellable(coroutine, coroutine)
        // What this returns is handed back as the result or the suspension marker.
        coroutine.getResult()
    }
}
