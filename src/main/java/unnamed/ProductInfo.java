package unnamed;

/**
 * A product offered in the store.
 */
public class ProductInfo {
    /**
     * Immutable. It holds only the product's sku.
     */
    private final String sku;

    public ProductInfo(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
