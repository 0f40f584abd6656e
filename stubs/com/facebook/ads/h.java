// Stand-in for the ad network SDK (obfuscated names kept): an interstitial ad. A load always
// succeeds; showing it reports it shown and then closed, as a person closing it would.
package com.facebook.ads;

import android.content.Context;

public class h implements a {
    private j listener;
    private boolean loaded;
    private boolean destroyed;

    public h(Context context, String placementId) {
    }

    /** Loads the ad. */
    public void a() {
        loaded = !destroyed;
        if (loaded && listener != null) {
            listener.c(this);
        }
    }

    /** Whether an ad is loaded and ready to show. */
    public boolean c() {
        return loaded;
    }

    public void a(j listener) {
        this.listener = listener;
    }

    /** Shows the loaded ad once. */
    public void d() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.a(this);
            listener.e(this);
            listener.b(this);
        }
    }

    /** Destroys the ad. */
    public void b() {
        destroyed = true;
        loaded = false;
    }
}
