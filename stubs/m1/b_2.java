// Stand-in for Play Billing's ProductDetailsParams (compile-only: no product details are ever
// found).
package m1;

public class b_2 {
    public h_2 a;
    public String b;

    public b_2(Object builder) {
    }
}
