// Stand-in for Play Billing's background calls (acknowledge, get buy intent) (compile-only).
package m1;

import java.util.concurrent.Callable;

public class k implements Callable {
    public k(a_2 client, String productId, String productType, int kind) {
    }

    public k(a_2 client, C5.d_2 params, Object listener, int kind) {
    }

    @Override
    public Object call() {
        return null;
    }
}
