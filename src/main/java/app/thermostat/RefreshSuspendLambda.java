package app.thermostat;

import app.core.AsyncRequest;

/**
 * Suspend-lambda body. Each run calls load with the repository's current state and returns without
 * suspending.
 */
public final class RefreshSuspendLambda extends T5.i_2 implements a6.p_2 {
  public final AsyncRequest repository;

  public RefreshSuspendLambda(AsyncRequest repository, R5.d_2 continuation) {
    this.repository = repository;
    super(2, continuation);
  }

  @Override
  public final R5.d_2 create(Object value, R5.d_2 continuation) {
    // A fresh instance per continuation keeps runs from sharing state.
    return new RefreshSuspendLambda(repository, continuation);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((RefreshSuspendLambda) create((j6.A_2) scope, (R5.d_2) continuation)).invokeSuspend(O5.h_2.a);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    S5.a_2 suspended = S5.a_2.COROUTINE_SUSPENDED;
    z3.b_2.y(result);
    AsyncRequest repository = this.repository;
    repository.load(repository.state);
    return O5.h_2.a;
  }
}
