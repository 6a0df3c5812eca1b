/*
 * A coroutine body that reloads an AsyncRequest using that request's own current state, then
 * finishes with Unit. invoke builds a fresh copy bound to the given continuation through create
 * and runs it with invokeSuspend at once.
 */
package app.thermostat;

import app.core.AsyncRequest;

public final class RefreshSuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
  public final AsyncRequest repository;

  public RefreshSuspendLambda(AsyncRequest repository, kotlin.coroutines.Continuation continuation) {
    super(2, continuation);
    this.repository = repository;
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
    // Each run gets its own instance and continuation but shares the same repository reference;
    // the value argument is ignored.
    return new RefreshSuspendLambda(repository, continuation);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((RefreshSuspendLambda) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
    z3.b_2.y(result);
    AsyncRequest repository = this.repository;
    // The repository's own state field is passed back into its load method.
    repository.load(repository.state);
    // The body returns Unit directly and never returns the suspended marker.
    return kotlin.Unit.INSTANCE;
  }
}
