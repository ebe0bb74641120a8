// Stand-in for Play Billing's QueryProductDetailsParams.Product.Builder (not served here): a product id and type.
package unnamed;

public final class DurationScaleHolder {
    public final byte kind;
    public String productId;
    public String productType;
    // Animation part (FrameScheduler): the registered duration scale listener, or null.
    public Object listener;

    public DurationScaleHolder() {
        this((byte) 0, false);
    }

    public DurationScaleHolder(byte kind, boolean unused) {
        this.kind = kind;
    }

    public DurationScaleHolder build() {
        if (productId == null)
            BillingPreconditions.fail("Product id must be provided.");
        if (productType == null)
            BillingPreconditions.fail("Product type must be provided.");
        return this;
    }
}
