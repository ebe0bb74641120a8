// Stand-in for Play Billing's ProductDetails with its one-time offer (not served here): product id and formatted price.
package unnamed;

public final class ProPrice {
    public final String productId;
    public final String formattedPrice;

    public ProPrice(String productId, String formattedPrice) {
        this.productId = productId;
        this.formattedPrice = formattedPrice;
    }
}
