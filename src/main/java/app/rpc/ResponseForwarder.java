/*
 * Moves call callbacks onto a stream listener. Each callback wraps its payload in a task and puts
 * it on the listener's serial queue, so the listener handles events in queue order. Any throwable
 * raised while queuing is reported to the owner's async queue as a failure, and half-close is
 * ignored.
 */
package app.rpc;

import app.core.SerialQueue;

import stream.StreamListener;

import transport.Call;
import transport.CallCallbacks;
import transport.CallStatus;
import transport.Headers;

import work.MessageTask;

public final class ResponseForwarder extends CallCallbacks {
    public final RpcChannel owner;
    public final StreamListener delegate;
    public final Call[] calls;

    public ResponseForwarder(RpcChannel owner, StreamListener delegate, Call[] calls) {
        this.owner = owner;
        this.delegate = delegate;
        this.calls = calls;
    }

    @Override
    public final void onHalfClose() {
    }

    @Override
    public final void onMessage(com.google.protobuf.a_2 object) {
        try {
            StreamListener listener = this.delegate;
            // The task carries the new count, e.g. 5 after four earlier messages; the field is
            // updated only after the enqueue succeeds, so a failed enqueue leaves it unchanged.
            int count = listener.messageCount + 1;
            MessageTask task = new MessageTask(listener, count, object, 2);
            ((SerialQueue) listener.queue).enqueue(task);
            listener.messageCount = count;
            // The next message is requested only after this one is queued, so messages are pulled
            // one at a time.
            this.calls[0].requestNext();
        } catch (Throwable e) {
            this.owner.asyncQueue.fail(e);
        }
    }

    @Override
    public final void onReady(Headers object) {
        try {
            StreamListener listener = this.delegate;
            com.applovin.impl.sdk.A_2 task = new com.applovin.impl.sdk.A_2(11, listener, object);
            ((SerialQueue) listener.queue).enqueue(task);
        } catch (Throwable e) {
            this.owner.asyncQueue.fail(e);
        }
    }

    @Override
    public final void onStart(CallStatus object, Headers trailers) {
        try {
            StreamListener listener = this.delegate;
            com.applovin.impl.sdk.A_2 task = new com.applovin.impl.sdk.A_2(12, listener, object);
            ((SerialQueue) listener.queue).enqueue(task);
        } catch (Throwable e) {
            this.owner.asyncQueue.fail(e);
        }
    }
}
