package unnamed;

/**
 * A request together with the result its response gave.
 */
public class LoadedAds {
    /**
     * Keeps the result with its request, so a callback can tell which placement it answers.
     */
    private final NativeAdRequest request;
    private final AdLoadResult result;

    public LoadedAds(NativeAdRequest request, AdLoadResult result) {
        this.request = request;
        this.result = result;
    }

    public NativeAdRequest getRequest() {
        return request;
    }

    public AdLoadResult getResult() {
        return result;
    }
}
