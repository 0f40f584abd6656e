package unnamed;

/**
 * An item or subscription the user owns.
 */
public class Purchase {
    private final String sku;
    /**
     * Stored as given. MainActivity buys with "inapp" or "subs".
     */
    private final String type;

    public Purchase(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
