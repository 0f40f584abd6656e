/*
 * Sets up the application process: it starts RecognizerService's initial fill, installs MultiDex
 * and starts PromoNotifications with a listener. For each promotion received, the listener takes
 * the package name from the store URL. If that package is already installed, it cancels the
 * notification.
 */
package co.jalbebex.jalbebex;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import unnamed.PromoNotification;
import unnamed.PromoNotifications;

public class mApp extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        RecognizerService.startFillInitial(this);
        MultiDex.install(this);


        PromoNotifications.with(this)
                .setListener(new PackageCheckListener())
                .start();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, in attachBaseContext, runs before onCreate, so secondary dex classes
        // are available when onCreate runs.
        MultiDex.install(this);
    }

    // Dismisses the notification when the promoted app is already installed
    class PackageCheckListener implements PromoNotifications.Listener {
        @Override
        public void onReceived(PromoNotification notification) {
            // Removing the store URL prefix leaves just the text after id=, which is then looked
            // up as an installed package name.
            if(isPackageInstalled(mApp.this, notification.content.url.toString().replace("https://play.google.com/store/apps/details?id=", ""))){
                clearNotification(mApp.this, notification.notificationId);
            }
        }
    }

    public static boolean isPackageInstalled(Context ctx,String packageName){
        try{
            // getApplicationInfo throws NameNotFoundException when the package is absent, which
            // maps to false.
            ctx.getPackageManager().getApplicationInfo(packageName,0);
            return true;
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }
    public static void clearNotification(Context context, int notificationId){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
        // cancelAll also removes every other notification this app has posted, not only the
        // promotion that matched.
        notificationManager.cancelAll();
    }

}
