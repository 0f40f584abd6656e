// Stand-in for the ad network SDK (obfuscated names kept): the AdChoices view of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class b extends TextView {
    public b(Context context, p ad, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
