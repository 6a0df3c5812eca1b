// Stand-in for Play Billing's get-buy-intent call (compile-only).
package m1;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class l_2 implements Callable {
    public l_2(a_2 client, int apiVersion, String productId, String productType, c_2 params, Bundle extras) {
    }

    @Override
    public Object call() {
        // Answers null, not a bundle from the billing service.
        return null;
    }
}
