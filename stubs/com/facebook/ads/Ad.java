// Stand-in for the ad network SDK: an ad, as the listeners receive it.
package com.facebook.ads;

public interface Ad {
}
