/*
 * Default factory: each call builds a new AdResponseProcessor for the given request and callback.
 */
package unnamed;

public class AdTaskFactoryImpl implements AdTaskFactory {
    @Override
    public AdResponseHandler createHandler(NativeAdRequest nativeAd, AdLoadCallback callback) {
        return new AdResponseProcessor(nativeAd, callback);
    }
}
