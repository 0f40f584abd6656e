package co.jalbebex.jalbebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * What the tests of this package share: the steps a person or the host takes.
 */
public class TestSupport {

    /** Runs the main looper until the activity starts another, as the splash does after its task. */
    public static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        // Up to 300 rounds of 100 ms, about 30 s; the sleep lets real time pass for work done off
        // the main looper.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no activity was started");
    }

    /** Clicks the view that shows this text. */
    public static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // This matches views whose text contains the given text, ignoring case; only the first
        // match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            throw new AssertionError("nothing shows " + text);
        }
        found.get(0).performClick();
        // Runs what the click posted before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device offers a speech recognition service. */
    public static void makeRecognitionAvailable() {
        ComponentName service = new ComponentName("org.example.asr", "org.example.asr.Recognition");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The recognizer is found only if a service is registered with a filter for the
        // recognition interface, so both are needed.
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    /** What the recognizer reports having heard. */
    public static Bundle heard(String text) {
        Bundle results = new Bundle();
        // A single hypothesis, as the recognizer reports it under RESULTS_RECOGNITION.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        return results;
    }
}
