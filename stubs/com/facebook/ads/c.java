// Stand-in for the ad network SDK (obfuscated names kept): an ad error.
package com.facebook.ads;

public class c {
    private final String message;

    public c(String message) {
        this.message = message;
    }

    /** The error's message. */
    public String b() {
        return message;
    }
}
