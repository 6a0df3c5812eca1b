// Stand-in for Play Billing's BillingResult under a second readable name (see m1.d_2).
package billing;

public class BillingResponse extends m1.d_2 {
    public BillingResponse(int a, String b) {
        super(a, b);
    }
}
