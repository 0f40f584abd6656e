// Stand-in for the push service. Once started it posts each promotion it receives as a
// notification and then calls the listener; receive() is where the push server hands one in.
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class PromoNotifications {
    private static PromoNotifications instance;
    private final Context context;
    private Listener listener;
    private boolean started;

    private PromoNotifications(Context context) {
        this.context = context;
    }

    public static PromoNotifications with(Context context) {
        if (instance == null) {
            instance = new PromoNotifications(context.getApplicationContext());
        }
        return instance;
    }

    public PromoNotifications setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        started = true;
    }

    public void receive(PromoNotification promotion) {
        if (!started) {
            return;
        }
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
