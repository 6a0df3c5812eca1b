// Stand-in for Play Billing's ProductDetailsParams: the product details (a) and offer token (b)
// taken from the builder (common.ProductDetailsParamsBuilder kind 20).
package m1;

public class b_2 {
    public h_2 a;
    public String b;

    public b_2(Object builder) {
        common.ProductDetailsParamsBuilder params = (common.ProductDetailsParamsBuilder) builder;
        this.a = (h_2) params.c;
        this.b = (String) params.d;
    }
}
