package unnamed;

/**
 * What was asked of the ad server: one native ad for a placement.
 */
public class NativeAdRequest {
    /**
     * Fixed at construction and never checked here.
     */
    private final String placementId;

    public NativeAdRequest(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
