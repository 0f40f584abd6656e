package co.jalbebex.jalbebex;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.english_southafrica.speech_notes.speechtotext.R;

import java.io.FileOutputStream;
import java.util.Locale;

import unnamed.SpeechRecognitionListener;
import unnamed.Recognizer;
import unnamed.SupportedLanguages;
import unnamed.LanguageGroups;
import unnamed.TextFormatter;
import unnamed.SessionController;

/**
 * Background service behind the home-screen widget: it runs speech recognition, keeps the current
 * session's text, and mirrors that text and the listening state onto the widget. Almost all state
 * is static, so the widget actions and MainActivity see the same values while the service lives.
 */
public class RecognizerService extends Service implements SpeechRecognitionListener {

    // used for auto-saving the content without affecting the public auto save file (in the main activity)
    public static int sessionCounter = 0;

    public static Recognizer recognizer;
    private CountDownTimer timeoutTimer = null;

    public static String languageCode = "en-US";
    public static String defaultLanguage = "en";

    public static boolean autoSave = true;
    public static boolean muteWhileListening = true;

    public static AudioManager audioManager;
    public static int previousVolume;
    public static boolean volumeWasZero;

    public static long timeLimit = 60000; // 1 minute
    public static boolean serviceRunning = false;

    public static SessionController sessionController;
    public static ToneGenerator toneGenerator;

    // reference to the applications preferences object
    public static SharedPreferences preferences;

    // editor used to programmatically save the user preferences
    public static SharedPreferences.Editor preferencesEditor;

    // data variables for the session
    public static String sessionContent = "";
    public static String sessionName = "";

    static Context appContext;

    /**
     * Appends recognized text to the session content, replacing the last replaceLength characters.
     *
     * @return the length of the inserted text
     */
    private int appendRecognizedText(String text, int replaceLength) {
        if (null == text || 1 > text.length()) {
            return 0;
        }

        boolean insertSpaceBeforeInsertedText = false;
        boolean insertInsertedTextAsUppercase = false;
        // Drops the last replaceLength characters, which hold the previous partial result of this
        // utterance. The result is clamped at 0, so a length longer than the content empties it
        // and never throws. For example, "Hello wor" with replaceLength 4 becomes "Hello".
        sessionContent = sessionContent.substring(0, Math.max(0, sessionContent.length() - replaceLength));
        // Only the last 10 characters decide capitalization and spacing, which keeps the
        // punctuation checks cheap on long sessions.
        String leftContext = sessionContent.substring(Math.max(0, sessionContent.length() - 10), sessionContent.length());
        // A single space skips formatting, case changes and the leading space, and is appended
        // exactly as given.
        if (!text.equals(" ")) {
            text = TextFormatter.format(text);
            text = TextFormatter.trimSpaces(text);

            // Nothing left to insert after processing
            if (0 == text.length()) {
                // Returning 0 here means the next partial result replaces nothing. The text it
                // would have replaced was already cut off above.
                return 0;
            }

            // Prepare text for insertion
            if (leftContext.length() == 0) {
                // No preceding text
                insertInsertedTextAsUppercase = true;
                insertSpaceBeforeInsertedText = false;
            } else {
                // Text precedes the insertion
                insertInsertedTextAsUppercase = MainActivity.endsWithSentenceEnd(leftContext);

                // Append leading space if needed
                insertSpaceBeforeInsertedText = (!MainActivity.endsWithOpeningPunctuation(leftContext)
                        && !MainActivity.startsWithClosingPunctuation(text)
                        && !MainActivity.isNumberChars(leftContext.charAt(leftContext.length() - 1), text.charAt(0)));
            }

            // Overrides some previous assumptions about inserting text for languages that need neither spacing nor capitalization
            if (LanguageGroups.noSpacingLanguages.contains(recognizer.getLanguageCode())) {
                // This overrides the punctuation rules above. It relies on recognizer being
                // non-null, which holds because this runs only from recognizer callbacks.
                insertSpaceBeforeInsertedText = false;
                insertInsertedTextAsUppercase = false;
            }

            // Adjust case and prepend a space as per previous assumptions
            if (insertInsertedTextAsUppercase) {
                text = MainActivity.capitalize(text);
            } else {
                text = MainActivity.decapitalize(text);
            }
            if (insertSpaceBeforeInsertedText) {
                text = " " + text;
            }
        }
        sessionContent = sessionContent + text;
        updateWidgetText(sessionContent);

        // The returned length includes any prepended space. That way the next replacement removes
        // the space along with the text.
        return text.length();
    }

    /**
     * Helper method to trigger the initial filling the widget's text
     *
     * @param context the context of the main activity
     */
    public static void startFillInitial(Context context) {
        // The context is stored in a static field, so it outlives the call.
        appContext = context;

        Intent intent = new Intent(context, RecognizerService.class);
        intent.setAction("co.jalbebex.jalbebex.action.ACTION_FILL_INITIAL");
        context.startService(intent);
    }

    /**
     * If the service is running, stop it.
     *
     * @param context the context of the main activity
     */
    public static void stopIfRunning(Context context) {
        // The check reads a static flag, so when the service is not running no intent is sent and
        // no service is created just to be stopped.
        if (serviceRunning) {
            Intent recognizerServiceIntent = new Intent(context, RecognizerService.class);
            recognizerServiceIntent.setAction("co.jalbebex.jalbebex.action.ACTION_KILL");
            context.startService(recognizerServiceIntent);
        }
    }

    private void toggleListening() {
        if (null == recognizer) {
            // Lazily creates the recognizer if there is none, using the stored language.
            languageCode = preferences.getString("languageCode", defaultLanguage);
            recognizer = new Recognizer(this, this, languageCode, true, false);
            startListening();
        } else {
            if (recognizer.isListening()) {
                stopListening();
            } else {
                startListening();
            }
        }
    }

    private void startListening()
    {
        sessionController.start();

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        // Each listening start begins a fresh utterance, so the first partial result replaces
        // nothing.
        lastResultLength = 0;
        isNewUtterance = true;

        if (recognizer.startListening()) {
            showWidgetWaiting();

            // store the current volume and mute
            previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The volume is recorded before muting so stopListening can restore it. If it was
            // already 0, restoring is skipped.
            volumeWasZero = (previousVolume == 0);

            // Mute AudioManager stream
            if (muteWhileListening) {
                // From Android M on the stream is muted by adjusting its volume
                try {
                    // A failure to mute is only logged, and listening continues.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                    } else {
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs only when the recognizer started listening. timeoutTimer is created in
            // onCreate, so this assumes onCreate has already run.
            timeoutTimer.start();
        }
    }

    private void stopListening()
    {
        // Does nothing if the recognizer was never created. This method is also called from
        // onDestroy, new-session and open paths where listening may be off.
        if (recognizer != null) {
            if (sessionController != null) {
                sessionController.stop();
            }

            // stop listening
            if (recognizer.isListening()) {
                recognizer.stopListening();
            }

            // update the widget
            showWidgetIdle();

            // restore the volume once, unless it was already zero when listening started
            if (!volumeWasZero) {
                // From Android M on the stream is restored by setting its volume
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // This sets the volume back to the value captured at the last start, not just
                    // unmutes it.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, 0);
                } else {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                }
                // restored: a later stop while idle leaves the volume the person sets
                volumeWasZero = true;
            }

            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }

            // save the text so far to the shared preferences
            saveState();
        }
    }

    private void handleNewSession()
    {
        createNewSession();
    }

    private void handleSave()
    {
        saveSessionToFile();
    }

    private void handleShare()
    {
        shareText(sessionContent);
    }

    private void restoreLastSession()
    {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(
            "user-preferences", Context.MODE_PRIVATE
        );

        sessionContent = preferences.getString("lastSessionContent", "");
        sessionName = preferences.getString("lastSessionName", "");
        // The current counter is the fallback, so a missing key keeps the in-memory value.
        sessionCounter = preferences.getInt("lastSessionCounter", sessionCounter);

        // update the widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget);
        ComponentName widgetComponent = new ComponentName(this, WidgetProvider.class);

        remoteViews.setTextViewText(R.id.title, sessionName);
        remoteViews.setTextViewText(R.id.text_box, sessionContent);
        // Each RemoteViews push is partial, so padding is set again every time text is pushed.
        remoteViews.setViewPadding(R.id.text_box, 5, 5, 5, 5);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
    }

    public String buildSessionName(int sessionCounter) {
        // The session name is a localized title followed by the counter, and it is also used as
        // the file name in saveSessionToFile.
        return (getString(R.string.mainActivityGenerateNewSessionNameTitle) + sessionCounter);
    }

    public void saveState()
    {
        // check whether auto save setting is enabled
        if (autoSave) {
            saveSessionToFile();
        }

        // write any pending changes to the preferences
        preferencesEditor.putInt("lastSessionCounter", sessionCounter);
        // The caret is stored at the end of the content.
        preferencesEditor.putInt("caret-position", sessionContent.length());
        preferencesEditor.putString("lastSessionName", sessionName);
        preferencesEditor.putString("lastSessionContent", sessionContent);
        preferencesEditor.putBoolean("was-last-activity-main", false);

        // commit() is synchronous, so the values are on disk before the service can be destroyed.
        preferencesEditor.commit();
    }

    @Override
    public void onVolumeChanged(float db) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // create and attach the observer to the session
        sessionController = new SessionController(this);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Obtain a reference to the user preferences
        preferences = getApplicationContext().getSharedPreferences("user-preferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // Captured here too, but nothing is muted yet, so a stopListening before any start
        // restores nothing.
        previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeWasZero = true;

        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
        // Restores the counter so new session names continue numbering across restarts.
        sessionCounter = preferences.getInt("lastSessionCounter", sessionCounter);

        // get the languages supported on the phone
        new SupportedLanguages();

        // the device locale is queried, but a fixed default language is used
        Locale.getDefault().getLanguage();
        // Whatever the device locale is, the fallback language is fixed to en-ZA.
        defaultLanguage = "en-ZA";
        // get the language code previously set by the user
        languageCode = preferences.getString("languageCode", defaultLanguage);

        recognizer = new Recognizer(this, this, languageCode, true, false);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        autoSave = sharedPref.getBoolean(
                getResources().getString(R.string.key_auto_save),
                getResources().getBoolean(R.bool.default_pref_auto_save));

        // Muting is the inverse of the beep preference, so when beeps are wanted the stream stays
        // audible.
        muteWhileListening = (!sharedPref.getBoolean(
                getResources().getString(R.string.key_should_beep),
                getResources().getBoolean(R.bool.default_pref_should_beep)));

        String timeLimitStr = sharedPref.getString(
                getResources().getString(R.string.key_limit_time),
                getResources().getString(R.string.default_pref_time_limit));
        // The stored value is parsed as milliseconds. A non-numeric preference throws here and
        // fails service creation.
        timeLimit = Long.parseLong(timeLimitStr);

        // The tick interval is half the limit, but onTick does nothing, so only onFinish matters.
        // The timer is restarted on every result, so the limit counts silence since the last text,
        // not total listening time.
        timeoutTimer = new CountDownTimer(timeLimit, timeLimit / 2)
        {
            @Override
            public void onFinish()
            {
                // Stops only if still listening, so it will not save twice after a manual stop.
                if (recognizer.isListening()) {
                    stopListening();
                }
            }

            @Override
            public void onTick(long millisUntilFinished)
            {
            }
        };
        serviceRunning = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the volume and saves the text before the recognizer is released.
        stopListening();
        recognizer.destroy();
        toneGenerator.release();
        serviceRunning = false;
    }

    @Override
    public void onSpeechStarted() {
        showWidgetListening();
    }

    @Override
    public void onSpeechError() {
        showWidgetWaiting();
    }

    @Override
    public void onSpeechStopped() {
        showWidgetWaiting();
    }

    @Override
    public void onSpeechStatus(int status) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The super return value is kept, so the restart behavior stays the Service default.
        int returnVal = super.onStartCommand(intent, flags, startId);
        handleIntent(intent);
        return returnVal;
    }

    public void shareText(String text) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        // A service has no activity task, so starting an activity needs NEW_TASK on both the inner
        // intent and the chooser.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        sendIntent.setType("text/plain");

        Intent shareIntent = Intent.createChooser(
                sendIntent, getString(R.string.mainActivitySendTextTo));

        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(shareIntent);
    }

    protected void handleIntent(Intent intent) {
        // A null intent does nothing, and unknown actions are ignored.
        if (intent != null) {
            String action = intent.getAction();
            if ("co.jalbebex.jalbebex.action.ACTION_START_PAUSE".equals(action)) {
                toggleListening();
            } else if ("co.jalbebex.jalbebex.action.ACTION_NEW".equals(action)) {
                handleNewSession();
            } else if ("co.jalbebex.jalbebex.action.ACTION_SAVE".equals(action)) {
                handleSave();
            } else if ("co.jalbebex.jalbebex.action.ACTION_SHARE".equals(action)) {
                handleShare();
            } else if ("co.jalbebex.jalbebex.action.ACTION_FILL_INITIAL".equals(action)) {
                restoreLastSession();
            } else if ("co.jalbebex.jalbebex.action.ACTION_KILL".equals(action)) {
                // stopSelf leads to onDestroy, which stops listening and clears serviceRunning.
                shutdown();
            } else if ("co.jalbebex.jalbebex.action.ACTION_OPEN".equals(action)) {
                openMainActivity();
            }
        }
    }

    public void shutdown() {
        stopSelf();
    }

    public void openMainActivity() {
        stopListening();

        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        mainActivityIntent.setAction(Intent.ACTION_MAIN);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainActivityIntent);
    }

    public void updateWidgetText(String text) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget);
        ComponentName widgetComponent = new ComponentName(this, WidgetProvider.class);

        remoteViews.setTextViewText(R.id.text_box, text);
        remoteViews.setViewPadding(R.id.text_box, 5, 5, 5, 5);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
    }

    public void createNewSession() {
        // Stopping first saves the old session under its old name before the counter and name
        // change.
        stopListening();

        // increment the session number and create a new session name
        sessionCounter++;
        sessionName = buildSessionName(sessionCounter);
        sessionContent = "";

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget);
        ComponentName widgetComponent = new ComponentName(this, WidgetProvider.class);

        remoteViews.setTextViewText(R.id.title, sessionName);
        remoteViews.setTextViewText(R.id.text_box, sessionContent);
        remoteViews.setViewPadding(R.id.text_box, 5, 5, 5, 5);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
    }

    public void showWidgetWaiting() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget);
        ComponentName widgetComponent = new ComponentName(this, WidgetProvider.class);

        remoteViews.setImageViewResource(R.id.start_pause_btn, R.drawable.ic_mic_none_white_36dp);
        // The title colour shows state: yellow while waiting, green while speech is heard, grey
        // when idle.
        remoteViews.setInt(R.id.title, "setBackgroundColor", 0xFFFFFF00);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
    }

    public void showWidgetListening() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget);
        ComponentName widgetComponent = new ComponentName(this, WidgetProvider.class);

        remoteViews.setImageViewResource(R.id.start_pause_btn, R.drawable.ic_mic_none_white_36dp);
        remoteViews.setInt(R.id.title, "setBackgroundColor", 0xFF00FF00);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
    }

    public void showWidgetIdle() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget);
        ComponentName widgetComponent = new ComponentName(this, WidgetProvider.class);

        remoteViews.setImageViewResource(R.id.start_pause_btn, R.drawable.ic_mic_white_36dp);
        remoteViews.setInt(R.id.title, "setBackgroundColor", 0xFFCCCCCC);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
    }

    public void saveSessionToFile()
    {
        String fileName = sessionName + ".txt";

        // overwrite an existing file so that deletions are saved as well
        if (getFileStreamPath(fileName).exists() || sessionContent.length() > 0) {
            try (FileOutputStream outputStream = openFileOutput(fileName, Context.MODE_PRIVATE)) {
                // The default charset of the platform is used for encoding.
                outputStream.write(sessionContent.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Member variables for recognized text appending
     */
    public static int lastResultLength;
    public static boolean isNewUtterance;

    /**
     * Append text to session and widget as it is speech recognized
     */
    @Override
    public void onTextInserted(String text) {
        if (isNewUtterance) {
            // lastResultLength tracks the length of the current partial result, so the next
            // partial result replaces it instead of appending to it.
            lastResultLength = appendRecognizedText(text, 0);
        } else {
            lastResultLength = appendRecognizedText(text, lastResultLength);
        }
        isNewUtterance = false;

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer.start();
    }

    /**
     * Appends a final speech result and starts a new utterance
     */
    @Override
    public void onSpeechResult(String text, float utteranceConf) {
        if (isNewUtterance) {
            // A final result replaces the last partial one. Afterwards the counters reset, so the
            // next text is appended and does not overwrite it.
            appendRecognizedText(text, 0);
        } else {
            appendRecognizedText(text, lastResultLength);
        }
        lastResultLength = 0;
        isNewUtterance = true;

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer.start();
    }
}
