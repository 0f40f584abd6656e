// Stand-in for the ad network SDK (obfuscated names kept): a native banner ad. A load succeeds
// with plain texts; a click on a registered view reports the click.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class p implements a {
    private o listener;
    private boolean loaded;

    public p(Context context, String placementId) {
    }

    public void a(o listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void i() {
        loaded = true;
        if (listener != null) {
            listener.c(this);
        }
    }

    /** Unregisters the views of an earlier binding. */
    public void u() {
    }

    /** Whether the ad has a call to action. */
    public boolean k() {
        return loaded;
    }

    /** Title. */
    public String m() {
        return "Sample ad";
    }

    /** Call to action. */
    public String n() {
        return "Install";
    }

    /** Social context. */
    public String o() {
        return "Free";
    }

    /** Sponsored label. */
    public String p() {
        return "Sponsored";
    }

    /** Registers the views that react to clicks. */
    public void a(View adView, AdIconView iconView, List<View> clickableViews) {
        final p ad = this;
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.d(ad);
                    }
                }
            });
        }
        if (listener != null) {
            listener.e(this);
        }
    }
}
