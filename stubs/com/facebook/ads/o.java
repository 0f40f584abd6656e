// Stand-in for the ad network SDK (obfuscated names kept): listener of an ad's load and use.
package com.facebook.ads;

public interface o {
    /** Media downloaded. */
    void a(a ad);

    /** Load failed. */
    void a(a ad, c error);

    /** Loaded. */
    void c(a ad);

    /** Clicked. */
    void d(a ad);

    /** Impression logged. */
    void e(a ad);
}
