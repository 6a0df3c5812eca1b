// Stand-in for Play Billing's QueryProductDetailsParams.
package billingparams;

public class ProductQuery {
    public final Object productList;

    public ProductQuery(com.google.android.gms.common.api.internal.N_2 builder) {
        this.productList = builder.c;
    }
}
