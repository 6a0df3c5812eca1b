// Stand-in for androidx privacy-sandbox's OutcomeReceiver-to-continuation adapter (compile-only):
// resumes the continuation with the outcome.
package callback;

import android.os.OutcomeReceiver;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public class ResumeCallback implements OutcomeReceiver {
    private final Continuation continuation;

    public ResumeCallback(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onResult(Object result) {
        continuation.resumeWith(result);
    }

    @Override
    public void onError(Throwable error) {
        continuation.resumeWith(ResultKt.createFailure(error));
    }
}
