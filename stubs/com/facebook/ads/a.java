// Stand-in for the ad network SDK (obfuscated names kept): an ad, as the listeners receive it.
package com.facebook.ads;

public interface a {
}
