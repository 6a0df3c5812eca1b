// Stand-in for Play Billing's purchases listener, under a readable name (see m1.i_2).
package billing;

import java.util.List;

public interface PurchaseUpdateListener {
    void onPurchases(List purchases);
}
