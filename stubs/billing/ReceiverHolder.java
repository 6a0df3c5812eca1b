// Stand-in for Play Billing's broadcast manager (purchase-update receivers); b holds the listener.
package billing;

import android.content.Context;

import java.util.List;

public class ReceiverHolder {
    public com.google.android.gms.measurement.internal.w_2 receiver;
    public Context context;
    public SecondaryReceiver secondaryReceiver;
    public Listener listener;
    public Object b;

    public static class SecondaryReceiver {
        public void unregister(Context context) {
        }
    }

    public interface Listener {
        void onResult(BillingResult result, List purchases);
    }
}
