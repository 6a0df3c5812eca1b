// Stand-in for Play Billing's product-details query call: the store lists each product asked for
// (a subscription with one base offer) and answers on the client's UI handler.
package billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class BillingCallable implements Callable {
    private final BillingClientImpl client;
    private final billingparams.ProductQuery query;
    private final m1.i_2 listener;

    public BillingCallable(BillingClientImpl client, billingparams.ProductQuery query, m1.i_2 listener, int kind) {
        this.client = client;
        this.query = query;
        this.listener = listener;
    }

    @Override
    public Object call() throws JSONException {
        ArrayList<m1.h_2> details = new ArrayList<>();
        // Every requested product gets details built locally, whereas Play Billing asks the Play
        // Store, which leaves out products it does not know.
        for (Object item : (List) query.productList) {
            Product product = (Product) item;
            m1.h_2 entry = new m1.h_2();
            entry.c = product.productId;
            entry.d = product.productType;
            entry.b = new JSONObject().put("productId", product.productId).put("type", product.productType);
            entry.f = "";
            if ("subs".equals(product.productType)) {
                m1.g_2 offer = new m1.g_2();
                offer.a = product.productId + ":base";
                entry.h = Collections.singletonList(offer);
            }
            details.add(entry);
        }
        client.getUiHandler().post(() -> listener.onProductDetailsResponse(BillingResults.ok, details));
        return null;
    }
}
