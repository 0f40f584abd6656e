// Stand-in for the push service. Once started it posts each promotion it receives as a
// notification and then calls the listener; deliver() is where the push server hands one in.
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class PromoNotifications {
    private static PromoNotifications started;
    private final Context context;
    private Listener listener;

    private PromoNotifications(Context context) {
        this.context = context;
    }

    public static PromoNotifications with(Context context) {
        return new PromoNotifications(context);
    }

    public PromoNotifications setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        started = this;
    }

    /** A promotion arrives from the push server. */
    public static void deliver(PromoNotification promotion) {
        if (started != null) {
            started.receive(promotion);
        }
    }

    private void receive(PromoNotification promotion) {
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentTitle(promotion.content.title)
                .setContentText(promotion.content.url.toString())
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(promotion.notificationId, notification);
        if (listener != null) {
            listener.onReceived(promotion);
        }
    }

    public interface Listener {
        void onReceived(PromoNotification notification);
    }
}
