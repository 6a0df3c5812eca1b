// Stand-in for Play Billing's QueryProductDetailsParams.Product.
package billing;

public class Product {
    public final String productId;
    public final String productType;

    public Product(common.ProductParams params) {
        this.productId = params.value;
        this.productType = params.extra;
    }
}
