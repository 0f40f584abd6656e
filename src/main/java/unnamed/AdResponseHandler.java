/*
 * Single-method callback that receives an ad response for processing.
 */
package unnamed;

public interface AdResponseHandler {
    void onResponse(AdResponse response);
}
