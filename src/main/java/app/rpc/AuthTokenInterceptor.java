/*
 * Attaches credentials to outgoing calls. For each intercepted call it asks both token sources for
 * a token at once. When both fetch tasks have finished, it hands the two tasks and the header
 * applier to a completion callback on the default callback executor. The two header keys are built
 * once, in the static block, with the string marshaller, and every instance shares them.
 */
package app.rpc;

import app.core.DatabaseHolder;
import app.core.RequestDetails;

import async.CallbackExecutors;

import callbacks.CompletionCallback;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import credentials.TokenSource;

import java.util.BitSet;

import transport.CallCallbacks;
import transport.HeaderApplier;
import transport.HeaderKey;
import transport.HeaderNames;
import transport.Headers;
import transport.ValueMarshaller;

public final class AuthTokenInterceptor extends CallCallbacks {
    public static final HeaderKey AUTHORIZATION_KEY;
    public static final HeaderKey APP_CHECK_KEY;
    public final TokenSource authTokens;
    public final TokenSource appCheckTokens;

    static {
        ValueMarshaller marshaller = Headers.STRING_MARSHALLER;
        // Read only so that the key name rules are initialized first
        BitSet validChars = HeaderNames.VALID_CHARS;
        AUTHORIZATION_KEY = new HeaderKey("Authorization", marshaller);
        APP_CHECK_KEY = new HeaderKey("x-firebase-appcheck", marshaller);
    }

    public AuthTokenInterceptor(TokenSource provider1, TokenSource provider2) {
        this.authTokens = provider1;
        this.appCheckTokens = provider2;
    }

    @Override
    public final void interceptCall(RequestDetails call, DatabaseHolder listener, HeaderApplier headers) {
        Task authTask = this.authTokens.fetchToken();
        Task appCheckTask = this.appCheckTokens.fetchToken();
        // whenAll completes once both tasks have finished, whether they succeed or fail, so a
        // failed token fetch still reaches the callback instead of leaving the call waiting.
        Tasks.whenAll(authTask, appCheckTask).addOnCompleteListener(CallbackExecutors.DEFAULT,
                new CompletionCallback(authTask, headers, appCheckTask, 10));
    }
}
