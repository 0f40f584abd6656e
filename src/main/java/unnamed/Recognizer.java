/*
 * Starts and stops the platform SpeechRecognizer and forwards its callbacks to one
 * SpeechRecognitionListener: partial results as onTextInserted, final ones as onSpeechResult, and
 * volume and the start and end of speech as they arrive. The listening flag is the state callers
 * read. It is set before the platform confirms anything, cleared by stopListening, destroy and
 * fatal errors, and checked in listenAgainOrStop to decide whether to restart after a result.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Wraps the device's SpeechRecognizer. While continuous and not stopped it listens again after a
 * result or after a no-match or time-out error.
 */
public class Recognizer implements RecognitionListener {
    private final Context context;
    private final SpeechRecognitionListener listener;
    private final String languageCode;
    private final boolean continuous;
    private final boolean preferOffline;
    /**
     * Created once per instance with this object as its listener; after destroy it cannot be
     * started again.
     */
    private final SpeechRecognizer speechRecognizer;
    /**
     * True from startListening until stopListening, destroy, a non-retried error, or a final
     * result in non-continuous mode.
     */
    private boolean listening = false;

    public Recognizer(Context context, SpeechRecognitionListener listener, String languageCode,
                      boolean continuous, boolean preferOffline) {
        this.context = context;
        this.listener = listener;
        this.languageCode = languageCode;
        this.continuous = continuous;
        this.preferOffline = preferOffline;
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        speechRecognizer.setRecognitionListener(this);
    }

    /**
     * @return false when the device offers no recognition, else true once listening started
     */
    public boolean startListening() {
        // Checked before every start, restarts included.
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            return false;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);
        // Partial results drive onPartialResults, which lets the listener show text while it is
        // spoken.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, preferOffline);
        speechRecognizer.startListening(intent);
        // Set at once, before any callback confirms that the recognizer is ready.
        listening = true;
        return true;
    }

    public void stopListening() {
        // Cleared first, so results that arrive after the stop do not restart listening.
        listening = false;
        speechRecognizer.stopListening();
    }

    public boolean isListening() {
        return listening;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void destroy() {
        listening = false;
        speechRecognizer.destroy();
    }

    private void listenAgainOrStop() {
        // Restarts only while the session is still wanted and continuous; a one-shot recognizer
        // ends here.
        if (listening && continuous) {
            startListening();
        } else {
            listening = false;
        }
    }

    private static String best(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // The first entry is the best match; a missing or empty list gives "".
        return (texts == null || texts.isEmpty()) ? "" : texts.get(0);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
        listener.onSpeechStarted();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        listener.onVolumeChanged(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        listener.onSpeechStopped();
    }

    @Override
    public void onError(int error) {
        // Every error code is reported before the listening flag is updated.
        listener.onSpeechStatus(error);
        // These two errors are retried in a continuous session; any other error ends it.
        if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
            listenAgainOrStop();
        } else {
            listening = false;
        }
        // Called after the flag is set, so the listener reads the new state.
        listener.onSpeechError();
    }

    @Override
    public void onResults(Bundle results) {
        float[] scores = results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
        // The confidence of the best match, or 0 when no scores are given.
        listener.onSpeechResult(best(results), (scores == null || scores.length == 0) ? 0f : scores[0]);
        // Runs after the listener has received the result, so its text is placed before the next
        // session starts.
        listenAgainOrStop();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        listener.onTextInserted(best(partialResults));
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
