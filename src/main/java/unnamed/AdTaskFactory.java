/*
 * Creates the response handler that pairs an ad request with the callback it notifies.
 */
package unnamed;

public interface AdTaskFactory {
    AdResponseHandler createHandler(NativeAdRequest nativeAd, AdLoadCallback callback);
}
