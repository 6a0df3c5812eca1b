package app.thermostat;

import app.core.AsyncRequest;

import java.util.Arrays;

/**
 * Coroutine body that runs the request's background work on a copy of the arguments.
 */
public final class ArrayCopyCoroutine extends T5.i_2 implements a6.p_2 {
	public final AsyncRequest request;
	public final Object[] args;

	public ArrayCopyCoroutine(AsyncRequest rqst, Object[] args, R5.d_2 continuation) {
		super(2, continuation);
		this.request = rqst;
		this.args = args;
	}

	@Override
	public final R5.d_2 create(final Object o, final R5.d_2 continuation) {
        return new ArrayCopyCoroutine(this.request, this.args, continuation);
    }

	@Override
	public final Object invoke(final Object o, final Object o2) {
        return ((ArrayCopyCoroutine) create((j6.A_2) o, (R5.d_2) o2)).invokeSuspend(O5.h_2.a);
    }

	@Override
	public final Object invokeSuspend(Object result) {
        S5.a_2 coroutine_SUSPENDED = S5.a_2.COROUTINE_SUSPENDED;
        z3.b_2.y(result);
        // This is a shallow copy: the array is new, but its elements are shared with the caller.
        final Object[] argsCopy = Arrays.copyOf(this.args, this.args.length);
        // The result is stored on the request rather than returned; the coroutine itself returns
        // the unit value.
        this.request.result = this.request.doInBackground(argsCopy);
        return O5.h_2.a;
    }
}
