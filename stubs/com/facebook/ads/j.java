// Stand-in for the ad network SDK (obfuscated names kept): listener of an interstitial; a(ad) is
// "shown", b(ad) "closed".
package com.facebook.ads;

public interface j extends o {
    void b(a ad);
}
