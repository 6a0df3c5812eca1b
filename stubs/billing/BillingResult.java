// Stand-in for Play Billing's BillingResult under a readable name (see m1.d_2).
package billing;

public class BillingResult extends m1.d_2 {
    public BillingResult(int a, String b) {
        super(a, b);
    }
}
