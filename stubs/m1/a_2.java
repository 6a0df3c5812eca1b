// Stand-in for Play Billing's BillingClientImpl (its shrunk names; billing.BillingClientImpl adds
// the readable ones). There is no Play Store billing service: the client is ready and plays a store
// that answers every purchase query with no purchase, lists the products asked for, sells nothing
// (the buy flow ends as if the buyer backed out) and records acknowledgements. Only a test's own
// call may make it not ready or give it purchases.
package m1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class a_2 {
    protected static volatile boolean testReady = true;
    /** The purchase tokens the store has had acknowledged. */
    protected static final Set<String> acknowledgedTokens = Collections.synchronizedSet(new HashSet<>());

    /** The purchases-updated listener. */
    protected final i_2 updatesListener;
    /** The purchases-updated broadcast holder; b is the listener it hands results to. */
    public billing.ReceiverHolder d = new billing.ReceiverHolder();
    /** The application context. */
    public final Context e;
    /** The main-looper handler. */
    public final Handler c;
    /** The library version. */
    public final String b = "stand-in";
    /** Feature flags of the billing service: subscriptions (i), acknowledgements (l) and
     *  purchases with product details (p) are supported. */
    public boolean i = true, k, l = true, m, n, o, p = true, u;

    private final ExecutorService background = Executors.newSingleThreadExecutor();

    public a_2(Context context, i_2 updatesListener) {
        this.e = context;
        this.updatesListener = updatesListener;
        d.b = updatesListener;
        this.c = new Handler(Looper.getMainLooper());
    }

    /** isReady() */
    public boolean a() {
        // Readiness comes from one static flag shared by every client, which starts true, not from
        // a service connection as in Play Billing.
        return testReady;
    }

    /** logs a failure event (no telemetry here) */
    public void g(Object event) {
    }

    /** Gives a result to the purchases-updated listener with no purchases. */
    public void d(d_2 result) {
        updatesListener.onPurchasesUpdated(result, null);
    }

    /** executeAsync(callable, timeout, onTimeout, handler) */
    public Future f(Callable callable, long timeoutMs, Runnable onTimeout, Handler handler) {
        // The timeout, onTimeout and handler are ignored: the call runs on one background thread
        // and never times out, unlike Play Billing's client.
        return background.submit(callable);
    }

    /** the UI handler */
    public Handler c() {
        return c;
    }

    /** the service-timeout result */
    public d_2 e() {
        return billing.BillingResponses.SERVICE_TIMEOUT;
    }
}
