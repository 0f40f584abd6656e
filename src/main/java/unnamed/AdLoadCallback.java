/*
 * Subclasses must handle loaded ads; onError only prints the stack trace unless it is overridden.
 */
package unnamed;

public abstract class AdLoadCallback {
    public abstract void onAdLoaded(LoadedAds result);

    public void onError(Exception e) {
        e.printStackTrace();
    }

}
