// Stand-in for Play Billing's background calls: get buy intent (kind 2; the store's buy screen is
// not rebuilt, so the answer is OK with no intent) and acknowledge (kind 3; records the token and
// answers the listener on the UI handler).
package m1;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class k implements Callable {
    private final a_2 client;
    private final C5.d_2 ackParams;
    private final Object listener;

    public k(a_2 client, String productId, String productType, int kind) {
        this(client, (C5.d_2) null, null, kind);
    }

    public k(a_2 client, C5.d_2 params, Object listener, int kind) {
        this.client = client;
        this.ackParams = params;
        this.listener = listener;
    }

    @Override
    public Object call() {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        if (ackParams != null) {
            // Any token is recorded and answered OK without asking a store, where Play Billing
            // sends the acknowledgement to the Play Store service.
            a_2.acknowledgedTokens.add(ackParams.c);
            client.c().post(() -> ((app.callbacks.Callback) listener).onAcknowledgePurchaseResponse(p_2.i));
        }
        return answer;
    }
}
