// Stand-in for Play Billing's SubscriptionUpdateParams.
package I5;

public class a_2 {
    public String b;
    public String c;
    public int d;

    public a_2(int kind) {
    }
}
