/*
 * Turns callback-based MeasurementManager calls into Kotlin suspend functions. The status and
 * registration methods wrap the caller's Continuation in a CancellableContinuationImpl and pass it
 * to the platform inside a ResumeCallback. They then return either the value already delivered or
 * COROUTINE_SUSPENDED. The platform callbacks use a DirectExecutor in mode 0, so they run on
 * whichever thread the platform delivers the outcome on. The manager is fetched once in the
 * constructor and shared by every call.
 */
package ads.measurement;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;
import android.net.Uri;
import android.view.InputEvent;

import callback.ResumeCallback;

import kotlinx.coroutines.CancellableContinuationImpl;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.jvm.internal.Intrinsics;

public final class MeasurementClient {
    public final MeasurementManager manager;

    public MeasurementClient(Context context) {
        Object system = context.getSystemService(MeasurementManager.class);
        // Throws a NullPointerException with this message if the service is missing on this
        // device, so manager is never null after construction.
        Intrinsics.checkNotNullExpressionValue(system, "context.getSystemService…:class.java\n            )");
        this.manager = (MeasurementManager) system;
    }

    public Object getApiStatus(Continuation result) {
        // Intercepting the caller's continuation lets the coroutine resume on the caller's
        // dispatcher instead of on the platform's callback thread.
        CancellableContinuationImpl cancellable = new CancellableContinuationImpl(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(result), 1);
        // This must run before the continuation is handed to the platform, so that cancelling the
        // parent job is seen by this wait.
        cancellable.initCancellability();
        this.manager.getMeasurementApiStatus(new DirectExecutor(0), new ResumeCallback(cancellable));
        // Returns COROUTINE_SUSPENDED while the callback has not fired yet; if the callback has
        // already completed, it returns the delivered status or throws the delivered exception.
        Object result2 = cancellable.getResult();
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        return result2;
    }

    public Object deleteData(DeletionParams params, Continuation result) {
        CancellableContinuationImpl cancellable = new CancellableContinuationImpl(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(result), 1);
        cancellable.initCancellability();
        AdsMeasurementHelper.createDeletionRequest();
        throw null;
    }

    public Object clearTopics(ClearTopicsRequest request, Continuation result) {
        CancellableContinuationImpl cancellable = new CancellableContinuationImpl(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(result), 1);
        cancellable.initCancellability();
        AdsMeasurementHelper.beforeClearTopics();
        throw null;
    }

    public Object resetLimits(CancelListener listener, Continuation result) {
        CancellableContinuationImpl cancellable = new CancellableContinuationImpl(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(result), 1);
        cancellable.initCancellability();
        AdsMeasurementHelper.beforeResetLimits();
        throw null;
    }

    /**
     * Registers an attribution source; inputEvent distinguishes a click from a view and is passed
     * to the platform unchanged.
     */
    public Object registerSource(Uri sourceUri, InputEvent inputEvent, Continuation result) {
        CancellableContinuationImpl cancellable = new CancellableContinuationImpl(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(result), 1);
        cancellable.initCancellability();
        this.manager.registerSource(sourceUri, inputEvent, new DirectExecutor(0), new ResumeCallback(cancellable));
        Object resultOr = cancellable.getResult();
        // COROUTINE_SUSPENDED is passed up so the coroutine machinery parks the caller; the value
        // is delivered later through the continuation.
        if (resultOr == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return resultOr;
        }
        // A completion that arrives synchronously is reported as Unit, and any value the callback
        // delivered is dropped.
        return Unit.INSTANCE;
    }

    /**
     * Same suspend pattern as registerSource, for a conversion trigger URI with no input event.
     */
    public Object registerTrigger(Uri triggerUri, Continuation result) {
        CancellableContinuationImpl cancellable = new CancellableContinuationImpl(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(result), 1);
        cancellable.initCancellability();
        this.manager.registerTrigger(triggerUri, new DirectExecutor(0), new ResumeCallback(cancellable));
        Object resultOr = cancellable.getResult();
        if (resultOr == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return resultOr;
        }
        return Unit.INSTANCE;
    }
}
