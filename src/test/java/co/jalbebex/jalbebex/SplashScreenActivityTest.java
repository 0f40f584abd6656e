/*
 * Robolectric tests drive the splash screen down each of its paths. With the three permissions
 * granted, it stores the bundled ad feed, registers its kits in order and opens the exit page, and
 * the exit page's Start result then makes it open the main activity. With no network it waits
 * three seconds before opening the exit page, and pressing back cancels that wait. Results sent to
 * onActivityResult with request code 10000 open a rating link, ask for permissions or finish the
 * splash. The last test checks what the application does at startup and how promotion
 * notifications are filtered.
 */
package co.jalbebex.jalbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.android.support.exitpage.StartActivity;
import com.english_southafrica.speech_notes.speechtotext.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import unnamed.AdsDbHelper;
import unnamed.AnalyticsKit;
import unnamed.KitRegistry;
import unnamed.PromoNotification;
import unnamed.PromoNotifications;
import unnamed.ReportingKit;
import unnamed.ServerAds;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    /**
     * Each test runs against a fresh Robolectric application, so permissions, started services and
     * notifications set in one test do not carry into the next.
     */
    Application app = RuntimeEnvironment.getApplication();

    SplashScreenActivity splash() {
        // setup() runs create, start and resume, so the splash has already begun its work when
        // this returns.
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    void grantPermissions() {
        // The test that calls this runs with all three permissions already held.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
    }

    void noNetwork() {
        // A null active network makes the connectivity manager report no connection, which sends
        // the splash down the offline path the second and third tests use.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    String startedClass(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row see two
        // different starts, and a call with nothing started fails with a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startStoresTheBundledFeedThenExitPageStartOpensMain() throws Exception {
        grantPermissions();
        SplashScreenActivity splash = splash();
        // This polls rather than idling once because the splash's work may finish off the main
        // thread; the helper gives up after about 30 seconds.
        Intent exitPage = TestSupport.awaitStartedActivity(splash);
        assertEquals(StartActivity.class.getName(), exitPage.getComponent().getClassName());

        Cursor stored = new AdsDbHelper(app).getReadableDatabase().rawQuery("SELECT server_data FROM AdsData", null);
        // Exactly one row shows that the feed was stored once, not appended.
        assertEquals(1, stored.getCount());
        stored.moveToFirst();
        assertEquals(4, ServerAds.appNames.size());
        assertEquals(4, ServerAds.bannerUrls.size());
        // The stored JSON text must contain the fourth app name, so the whole feed was kept, not
        // only the part already parsed.
        assertTrue(stored.getString(0).contains("\"app_name\": \"" + ServerAds.appNames.get(3) + "\""));
        // Order matters here: the reporting kit is registered first and the analytics kit second.
        assertTrue(KitRegistry.kits.get(0) instanceof ReportingKit && KitRegistry.kits.get(1) instanceof AnalyticsKit);

        // The exit page is built from the very intent the splash started, so it gets whatever
        // extras the splash put in it.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, exitPage).setup().get();
        ListView apps = start.findViewById(R.id.app_list);
        assertEquals(ServerAds.appNames.get(0), apps.getAdapter().getItem(0));
        TestSupport.clickText(start, "Start");
        assertTrue(start.isFinishing());
        // This hands the exit page's result code back to the splash as a framework delivery would,
        // and that result makes the splash open the main activity.
        shadowOf(splash).receiveResult(exitPage, shadowOf(start).getResultCode(), null);
        assertEquals(MainActivity.class.getName(), startedClass(splash));
    }

    @Test
    public void withoutNetworkTheSplashWaitsThreeSecondsAndBackCancelsTheWait() {
        noNetwork();
        SplashScreenActivity splash = splash();
        // At 2900 ms nothing has started yet; another 200 ms carries the clock past 3000 ms, and
        // only then does the exit page start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(StartActivity.class.getName(), startedClass(splash));

        SplashScreenActivity left = splash();
        // Back is pressed before the three seconds are up, and four seconds later nothing has
        // started, so back removes the pending start.
        left.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void exitPageAnswersRateExitAndAsksForPermissions() {
        noNetwork();
        SplashScreenActivity splash = splash();
        Intent exitPage = new Intent(splash, StartActivity.class);
        // Result code 39999 opens a market link to the app's own package.
        splash.onActivityResult(10000, 39999, null);
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()),
                shadowOf(splash).getNextStartedActivity().getData());

        // no store app answers: the web page opens
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("org.example.browser", "Browser"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("org.example.browser", "Browser"),
                newViewFilter("https"));
        // With activity checking on, a start that no activity resolves fails. Only the https
        // filter is registered, so the market link fails and the splash falls back to the web
        // page. Checking is switched off again afterwards so the starts below are not refused.
        shadowOf(app).checkActivities(true);
        splash.onActivityResult(10000, 39999, null);
        assertEquals("https", shadowOf(splash).getNextStartedActivity().getData().getScheme());
        shadowOf(app).checkActivities(false);

        // permissions: asked, denied (toast, asked again), interrupted, granted, denied for good
        splash.onActivityResult(10000, Activity.RESULT_OK, exitPage);
        Object asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(257, shadowOf(splash).getLastRequestedPermission().requestCode);
        // With rationale allowed for the third permission, denying it (-1) brings a toast and a
        // new request object.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(splash.permissions[2], true);
        answerPermissions(splash, 0, 0, -1);
        assertEquals("Please grant permission", ShadowToast.getTextOfLatestToast());
        assertNotSame(asked, asked = shadowOf(splash).getLastRequestedPermission());
        // An empty results array stands for an interrupted request: the splash keeps running and
        // does not finish.
        answerPermissions(splash);
        assertEquals(false, splash.isFinishing());
        // All three results are 0, granted, so the splash opens the main activity.
        answerPermissions(splash, 0, 0, 0);
        assertEquals(MainActivity.class.getName(), startedClass(splash));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(splash.permissions[2], false);
        // With rationale refused, a denial is final: no new request is made (the same object is
        // still the last one), and the main activity opens anyway.
        answerPermissions(splash, 0, 0, -1);
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(), startedClass(splash));

        SplashScreenActivity exiting = splash();
        // Result code 29999 finishes the splash.
        exiting.onActivityResult(10000, 29999, null);
        assertTrue(exiting.isFinishing());
    }

    /** The person answers the permission question; the framework ends the request first. */
    static void answerPermissions(SplashScreenActivity splash, int... results) {
        ReflectionHelpers.setField(splash, "mHasCurrentPermissionsRequest", false);
        // The splash's own permissions array is passed, so each result lines up with its
        // permission by index.
        splash.onRequestPermissionsResult(257, splash.permissions, results);
    }

    /**
     * An implicit VIEW start for a URI matches only activities whose filter has the default
     * category and the URI's scheme.
     */
    static android.content.IntentFilter newViewFilter(String scheme) {
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    @Test
    public void appRestoresTheWidgetAndClearsPromotionsOfInstalledApps() {
        // Creating the application starts the fill-initial service, and that start is waiting in
        // the shadow's queue.
        assertEquals("co.jalbebex.jalbebex.action.ACTION_FILL_INITIAL", shadowOf(app).getNextStartedService().getAction());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String store = "https://play.google.com/store/apps/details?id=";
        // A promotion for the app's own package, which is installed, posts nothing. A promotion
        // for a package that is not installed posts one notification.
        PromoNotifications.deliver(new PromoNotification(7, "Try it", Uri.parse(store + app.getPackageName())));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        PromoNotifications.deliver(new PromoNotification(8, "Try it", Uri.parse(store + "org.example.missing")));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
