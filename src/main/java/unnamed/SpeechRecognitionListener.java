package unnamed;

/**
 * Receives what a Recognizer hears.
 */
public interface SpeechRecognitionListener {
    /**
     * Called as the input level changes, with that level in db.
     */
    void onVolumeChanged(float db);

    void onSpeechStarted();

    void onSpeechError();

    void onSpeechStopped();

    /** Reports the recognizer's error code before onSpeechError. */
    void onSpeechStatus(int status);

    /** A partial result of the current utterance. */
    void onTextInserted(String text);

    /** The final result of an utterance. */
    void onSpeechResult(String text, float utteranceConf);
}
