// Stand-in for the push service: one promotion as the push server sends it.
package unnamed;

import android.net.Uri;

public class PromoNotification {
    public final int notificationId;
    public final Content content;

    public PromoNotification(int notificationId, String title, Uri url) {
        this.notificationId = notificationId;
        this.content = new Content(title, url);
    }

    public static class Content {
        public final String title;
        public final Uri url;

        Content(String title, Uri url) {
            this.title = title;
            this.url = url;
        }
    }
}
