// Stand-in for Play Billing's listener interfaces (purchases updated, purchases queried, product
// details, setup finished), which the shrinker merged into one. The app's listeners name the
// methods differently; the defaults bridge the names.
package m1;

import java.util.ArrayList;
import java.util.List;

public interface i_2 extends billing.PurchaseUpdateListener {
    default void b(List purchases) {
    }

    default void onPurchasesChecked(List purchases) {
    }

    default void onPurchasesUpdated(d_2 result, List purchases) {
    }

    default void onBillingResult(d_2 result) {
    }

    default void launchBillingFlow(d_2 result, ArrayList productDetails) {
    }

    /** onBillingSetupFinished */
    default void onBillingSetupFinished(d_2 result) {
        onBillingResult(result);
    }

    /** onProductDetailsResponse */
    default void onProductDetailsResponse(d_2 result, ArrayList productDetails) {
        launchBillingFlow(result, productDetails);
    }

    /** onQueryPurchasesResponse */
    @Override
    default void onPurchases(List purchases) {
        b(purchases);
        onPurchasesChecked(purchases);
    }
}
