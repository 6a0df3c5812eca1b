// Stand-in for Play Billing's telemetry event factory, under a readable name; events are null.
package billing;

public class BillingLogEvents {
    public static Object failure(int reason, int operation, BillingResponse result) {
        return null;
    }

    public static Object event(int operation) {
        return null;
    }
}
