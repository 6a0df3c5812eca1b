/*
 * A forwarding call whose real call is placed in the first slot of a shared array after
 * construction; until that slot is filled, starting waits on the ready task.
 */
package app.rpc;

import com.google.android.gms.tasks.Task;

import com.google.android.gms.common.internal.Preconditions;

import listeners.TaskListener;

import transport.Call;
import transport.ForwardingCall;

public final class DeferredCall extends ForwardingCall {
    public final Call[] calls;
    public final Task ready;
    public final RpcChannel owner;

    public DeferredCall(RpcChannel owner, Call[] calls, Task ready) {
        this.owner = owner;
        this.calls = calls;
        this.ready = ready;
    }

    @Override
    public final void awaitStart() {
        // While the slot is empty, the start is deferred to a success listener on the owner's
        // async queue executor; once the slot is filled, start goes straight to the base class.
        if (this.calls[0] == null) {
            this.ready.addOnSuccessListener(this.owner.asyncQueue.executor, new TaskListener(28));
        } else {
            super.awaitStart();
        }
    }

    @Override
    public final Call requireCall() {
        // Throws IllegalStateException if the call is used before the slot has been set.
        Preconditions.checkState(this.calls[0] != null, "ClientCall used before onOpen() callback");
        return this.calls[0];
    }
}
