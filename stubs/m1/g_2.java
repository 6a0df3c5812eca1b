// Stand-in for Play Billing's subscription offer details: a is the offer token.
package m1;

public class g_2 {
    public String a;
}
