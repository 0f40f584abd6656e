/*
 * Tests the background recognizer service and its home-screen widget, with two custom shadows:
 * HomeScreen applies a provider-wide update to each widget of that provider, and
 * SystemPendingIntent stores a copy of each service intent. setUp seeds the last session as "Note
 * 3" with "Done." and counter 3, then places one widget. startService writes the settings, creates
 * the service and sends FILL_INITIAL; send then delivers each later action straight to
 * onStartCommand. The widget's title colour and text box show what the service did.
 */
package co.jalbebex.jalbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.english_southafrica.speech_notes.speechtotext.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecognizerServiceTest.HomeScreen.class, RecognizerServiceTest.SystemPendingIntent.class})
public class RecognizerServiceTest {
    /** The home screen applies an update sent to the provider to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Resolves the provider to its widget IDs and updates each one, so views read through
            // getViewFor change.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    // Prefix of every action sent to the service; tests append the suffix, e.g. "START_PAUSE".
    static final String ACTION = "co.jalbebex.jalbebex.action.ACTION_";
    /** The system keeps a copy of the intent a pending intent is made from, as a device does. */
    @Implements(PendingIntent.class)
    public static class SystemPendingIntent extends ShadowPendingIntent {
        @Implementation
        protected static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
            // Because of the copy, a later change to the caller's intent, such as a new action,
            // does not alter what an earlier pending intent sends.
            return ShadowPendingIntent.getService(context, requestCode, new Intent(intent), flags);
        }
    }

    Application app = RuntimeEnvironment.getApplication();
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    int widgetId;
    RecognizerService service;

    @Before
    public void setUp() {
        TestSupport.makeRecognitionAvailable();
        app.getSharedPreferences("user-preferences", 0).edit().putString("lastSessionName", "Note 3")
                .putString("lastSessionContent", "Done.").putInt("lastSessionCounter", 3).commit();
        // Drops the services started so far, so the first test sees only the start caused by
        // placing the widget.
        shadowOf(app).clearStartedServices();
        // Placing the widget runs its provider, which starts the service with FILL_INITIAL.
        widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget);
    }

    /** Creates the service with these settings and fills the widget from the last session. */
    void startService(String... settings) {
        // Settings come as key, value pairs and are stored as strings before creation, so onCreate
        // reads them; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settings.length; i += 2) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(settings[i], settings[i + 1]).commit();
        }
        service = Robolectric.buildService(RecognizerService.class).create().get();
        send("FILL_INITIAL");
    }

    void send(String action) {
        // Calls onStartCommand on this instance directly with start ID 1, without a service start
        // through the application.
        service.onStartCommand(new Intent(ACTION + action), 0, 1);
    }

    TextView widget(int id) {
        return widgets.getViewFor(widgetId).findViewById(id);
    }

    int titleColour() {
        return ((ColorDrawable) widget(R.id.title).getBackground()).getColor();
    }

    void hear(String text, boolean partial) {
        if (partial) {
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnPartialResults(TestSupport.heard(text));
        } else {
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(TestSupport.heard(text));
        }
    }

    @Test
    public void widgetSendsItsActionsToTheServiceAndShowsTheLastSession() {
        assertEquals(ACTION + "FILL_INITIAL", shadowOf(app).getNextStartedService().getAction());
        View view = widgets.getViewFor(widgetId);
        int[] buttons = {R.id.start_pause_btn, R.id.new_btn, R.id.save_btn, R.id.share_btn, R.id.title, R.id.text_box};
        String[] actions = {"START_PAUSE", "NEW", "SAVE", "SHARE", "OPEN", "OPEN"};
        // Each widget view fires a pending intent that starts RecognizerService with its action;
        // the title and the text box both map to OPEN.
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(app).getNextStartedService();
            assertEquals(ACTION + actions[i], sent.getAction());
            assertEquals(RecognizerService.class.getName(), sent.getComponent().getClassName());
        }
        startService();
        assertEquals("Note 3", widget(R.id.title).getText().toString());
        assertEquals("Done.", widget(R.id.text_box).getText().toString());
    }

    @Test
    public void startPauseListensShowsItsStateMutesAndSavesOnStop() throws Exception {
        // Volume 7 is set first so the test can see the music muted while listening and the level
        // restored afterwards.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        startService();
        send("START_PAUSE");
        assertEquals(0xFFFFFF00, titleColour());
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // The beginning of speech changes the title colour; the end of speech returns it to the
        // listening colour.
        RecognizerService.recognizer.onBeginningOfSpeech();
        assertEquals(0xFF00FF00, titleColour());
        hear("hello", false);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnEndOfSpeech();
        assertEquals(0xFFFFFF00, titleColour());

        // Stopping restores the volume of 7. NEW leaves a volume set after that alone and saves
        // the heard text to Note 3.
        send("START_PAUSE");
        assertEquals(0xFFCCCCCC, titleColour());
        assertFalse(RecognizerService.recognizer.isListening());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        send("NEW");
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Done. Hello", MainActivityTest.read(app.getFileStreamPath("Note 3.txt")));
        // With key_should_beep unset, no tone plays.
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void withBeepsOnListeningIsNotMutedAndBeepsAsItStartsAndStops() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_should_beep", true).commit();
        startService();
        send("START_PAUSE");
        // With beeps on, the music is not muted and one tone marks each start and each stop; NEW
        // adds none.
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        send("START_PAUSE");
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        send("NEW");
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void resultsBuildTheSessionTextWithSpacingAndCapitalRules() {
        startService();
        send("START_PAUSE");
        // Results follow the spacing and capital rules: "12" then "34" join as "1234" with no
        // space, and the spaces inside the brackets and before "." are removed.
        hear("hello", true);
        assertEquals("Done. Hello", widget(R.id.text_box).getText().toString());
        hear("hello world", false);
        hear("it costs 12", false);
        hear("34", false);
        hear(" ( see ) .", false);
        assertEquals("Done. Hello world it costs 1234 (see).", widget(R.id.text_box).getText().toString());

        // With ja-JP as the language, results join with no spaces and no capital, so "hello" and
        // "world" follow "Done." directly; the new service reloads "Done." from the stored
        // session.
        app.getSharedPreferences("user-preferences", 0).edit().putString("languageCode", "ja-JP").commit();
        startService();
        send("START_PAUSE");
        hear("hello", false);
        hear("world", false);
        assertEquals("Done.helloworld", widget(R.id.text_box).getText().toString());
    }

    @Test
    public void theTimeLimitStopsListeningAfterThatLongWithoutNewText() {
        // With a 2000 ms limit, the partial at 1500 ms restarts the count. Listening therefore
        // goes on at 3000 ms and stops 2100 ms after that text, with the stopped title colour.
        startService("key_limit_time", "2000");
        send("START_PAUSE");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        hear("still talking", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(RecognizerService.recognizer.isListening());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(RecognizerService.recognizer.isListening());
        assertEquals(0xFFCCCCCC, titleColour());
    }

    @Test
    public void newSaveShareOpenAndKillHandleTheSession() throws Exception {
        startService();
        // SAVE writes the current text to the session's file, and SHARE sends it through a
        // chooser.
        send("SAVE");
        assertEquals("Done.", MainActivityTest.read(app.getFileStreamPath("Note 3.txt")));
        send("SHARE");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals("Done.", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        // NEW moves to Note 4 with an empty text box.
        send("NEW");
        assertEquals("Note 4", widget(R.id.title).getText().toString());
        assertEquals("", widget(R.id.text_box).getText().toString());
        send("START_PAUSE");
        // OPEN stops listening and starts the main screen.
        send("OPEN");
        assertFalse(RecognizerService.recognizer.isListening());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).clearStartedServices();
        // stopIfRunning starts the service with a kill intent, which is handed to this instance
        // with start ID 2. After stopSelf, onDestroy clears the running flag and stores counter 4
        // and the name Note 4.
        RecognizerService.stopIfRunning(app);
        Intent kill = shadowOf(app).getNextStartedService();
        service.onStartCommand(kill, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        service.onDestroy();
        assertFalse(RecognizerService.serviceRunning);
        assertEquals(4, app.getSharedPreferences("user-preferences", 0).getInt("lastSessionCounter", 0));
        assertEquals("Note 4", app.getSharedPreferences("user-preferences", 0).getString("lastSessionName", null));
    }
}
