// Stand-in for Play Billing's product-details query call (compile-only: the client is never ready
// with the feature).
package billing;

import java.util.concurrent.Callable;

public class BillingCallable implements Callable {
    public BillingCallable(BillingClientImpl client, billingparams.ProductQuery query, m1.i_2 listener, int kind) {
    }

    @Override
    public Object call() {
        return null;
    }
}
