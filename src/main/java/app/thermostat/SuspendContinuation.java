/*
 * Continuation used by AsyncRequest.runSuspend. When resumed, invokeSuspend stores the result,
 * sets the top bit of state, and calls runSuspend again with its owner and itself.
 */
package app.thermostat;

import app.core.AsyncRequest;

public final class SuspendContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public final AsyncRequest owner;
    public int state;
    public AsyncRequest task;

    public SuspendContinuation(AsyncRequest owner, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= 0x80000000;
        return AsyncRequest.runSuspend(this.owner, null, this);
    }
}
