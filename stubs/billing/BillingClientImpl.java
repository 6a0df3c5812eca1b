// Stand-in for Play Billing's BillingClientImpl, under its readable names (the shrunk names are on
// m1.a_2, which it extends). There is no Play Store billing service: the client is ready and finds
// no purchase. Only a test may make it not ready or give it purchases (setReadyForTest,
// setPurchasesForTest, deliverPurchasesUpdated); isAcknowledgedForTest tells what was acknowledged.
package billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import options.BillingOptions;

public class BillingClientImpl extends m1.a_2 {
    private static final Map<String, List<Purchase>> testPurchases = new HashMap<>();

    public boolean productDetailsSupported = true;
    public ReceiverHolder receiverHolder;
    public ReceiverHolder broadcast;
    public BillingConnection connection;
    public Object service;
    public ExecutorService executor;
    public final Context context;
    public int connectionState;
    public final String libraryVersion = b;

    public BillingClientImpl(BillingOptions options, Context context, m1.i_2 updatesListener) {
        super(context.getApplicationContext(), updatesListener);
        this.context = e;
    }

    /** For tests only: makes the client not ready (or ready again, the default). */
    public static void setReadyForTest(boolean ready) {
        testReady = ready;
    }

    /** For tests only: the purchases a query of the given type ("subs", "inapp") finds. */
    public static void setPurchasesForTest(String productType, List<Purchase> purchases) {
        synchronized (testPurchases) {
            if (purchases == null) testPurchases.remove(productType);
            else testPurchases.put(productType, new ArrayList<>(purchases));
        }
    }

    /** For tests only: whether the purchase with this token was acknowledged. */
    public static boolean isAcknowledgedForTest(String purchaseToken) {
        return acknowledgedTokens.contains(purchaseToken);
    }

    /** For tests only: delivers purchases to the purchases-updated listener, as after a buy flow. */
    public void deliverPurchasesUpdated(List<Purchase> purchases) {
        updatesListener.onPurchasesUpdated(BillingResults.ok, purchases);
    }

    public boolean isReady() {
        return a();
    }

    public void logFailure(Object event) {
        g(event);
    }

    public void logEvent(Object event) {
    }

    public Future executeAsync(Callable callable, long timeoutMs, Runnable onTimeout, Handler handler) {
        return f(callable, timeoutMs, onTimeout, handler);
    }

    public Handler getUiHandler() {
        return c();
    }

    public BillingResponse timeoutResult() {
        m1.d_2 r = e();
        return new BillingResponse(r.a, r.b);
    }

    /** queryPurchasesAsync(params, listener): answers on the main thread with the purchases found. */
    public void queryPurchasesAsync(playlog.TagLog params, m1.i_2 listener) {
        List<Purchase> found;
        synchronized (testPurchases) {
            // Purchases come only from the test map, never from the Play Store. When the client is
            // not ready this answers an empty list with no error, whereas Play Billing's
            // queryPurchasesAsync reports a service-disconnected result.
            List<Purchase> list = testReady ? testPurchases.get(params.tag) : null;
            found = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchases(found));
    }
}
