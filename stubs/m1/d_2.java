// Stand-in for Play Billing's BillingResult: a (response code, debug message).
package m1;

public class d_2 {
    public final int a;
    public final String b;

    public d_2(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
