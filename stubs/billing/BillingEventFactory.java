// Stand-in for Play Billing's telemetry event factory, under a second readable name; events are
// null.
package billing;

public class BillingEventFactory {
    public static Object create(int reason, int operation, BillingResult result) {
        return null;
    }
}
