// Stand-in for Play Billing's pending-purchases options (BillingClient builder).
package options;

public class BillingOptions {
    public BillingOptions(int flags) {
    }
}
