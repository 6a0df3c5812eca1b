// Stand-in for Play Billing's AcknowledgePurchaseParams: c is the purchase token.
package C5;

public class d_2 {
    public String c;
}
