/*
 * Runs an AsyncRequest's background work as a two-argument coroutine body: invoke makes a new
 * instance bound to the given continuation through create, then runs invokeSuspend, which calls
 * doInBackground with the stored arguments and stores what it returns in the request's result
 * field.
 */
package app.thermostat;

import app.core.AsyncRequest;

import java.util.Arrays;

public final class ArrayCopyCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
	public final AsyncRequest request;
	public final Object[] args;

	public ArrayCopyCoroutine(AsyncRequest request, Object[] args, kotlin.coroutines.Continuation continuation) {
		super(2, continuation);
		this.request = request;
		this.args = args;
	}

	@Override
	public final kotlin.coroutines.Continuation create(final Object o, final kotlin.coroutines.Continuation continuation) {
        return new ArrayCopyCoroutine(this.request, this.args, continuation);
    }

	@Override
	public final Object invoke(final Object o, final Object o2) {
        // The first argument is cast to CoroutineScope but create does not use it; only the
        // continuation carries over to the new instance.
        return ((ArrayCopyCoroutine) create((kotlinx.coroutines.CoroutineScope) o, (kotlin.coroutines.Continuation) o2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

	@Override
	public final Object invokeSuspend(Object result) {
        z3.b_2.y(result);
        // Arrays.copyOf makes a shallow copy of equal length, so doInBackground gets its own array
        // and changes it makes to that array do not reach args.
        final Object[] argsCopy = Arrays.copyOf(this.args, this.args.length);
        this.request.result = this.request.doInBackground(argsCopy);
        return kotlin.Unit.INSTANCE;
    }
}
