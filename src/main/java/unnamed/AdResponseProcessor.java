/*
 * Turns one server response into an AdLoadResult and hands it to the callback, paired with the
 * original request in LoadedAds; a parse failure goes to onError instead.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's answer to one request into a result for its callback. A good answer holds
 * {"ads": [ad, ...]}; the first ad is taken.
 */
public class AdResponseProcessor implements AdResponseHandler {
    private final NativeAdRequest request;
    private final AdLoadCallback callback;

    public AdResponseProcessor(NativeAdRequest request, AdLoadCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onResponse(AdResponse response) {
        AdLoadResult result;
        // With ads turned off, the body is not read and an UNKNOWN result is still delivered.
        if (!AdsConfig.enabled) {
            result = new AdLoadResult(AdLoadResult.ResultKind.UNKNOWN);
        } else if (!response.isSuccessful()) {
            // A status outside 200–299 becomes an error result that carries the body and the code.
            result = new AdErrorResult(response.getBody(), response.getStatusCode(), null);
        } else {
            try {
                JSONArray ads = new JSONObject(response.getBody()).getJSONArray("ads");
                // An empty "ads" array is not treated as an error; it gives an UNKNOWN result.
                if (ads.length() == 0) {
                    result = new AdLoadResult(AdLoadResult.ResultKind.UNKNOWN);
                } else {
                    AdItem ad = new AdItem(ads.getJSONObject(0));
                    result = new AdSuccessResult(ad, ad.getTitle(), ad.getBody(), ad.getFooter());
                }
            } catch (JSONException e) {
                callback.onError(e);
                return;
            }
        }
        callback.onAdLoaded(new LoadedAds(request, result));
    }
}
