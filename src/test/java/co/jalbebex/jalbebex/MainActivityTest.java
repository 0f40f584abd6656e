/*
 * Exercises the main note screen under Robolectric, one flow per test: dictation, the custom
 * keyboard, the note file actions, export and reopening, settings, the upgrade dialog and saving
 * on leave. Each test seeds the last session into the "user-preferences" store through open before
 * the activity is built. It then presses buttons by their visible text and checks the editor, the
 * static session label, the note files and the intents that were started.
 */
package co.jalbebex.jalbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cyrerix.customprototypes.PunctuationKeyboardView;
import com.english_southafrica.speech_notes.speechtotext.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import unnamed.StoreBilling;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * commit writes synchronously rather than in the background as apply does, so the values are
     * stored before setup runs onCreate and onResume. The caret goes at the end of content, e.g.
     * 10 for "dear diary".
     */
    ActivityController<MainActivity> open(String name, String content) {
        app.getSharedPreferences("user-preferences", 0).edit().putString("lastSessionName", name)
                .putString("lastSessionContent", content).putInt("caret-position", content.length()).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Decodes with the platform default charset and returns the whole file; RecognizerServiceTest
     * reuses it.
     */
    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void micDictatesAtTheCaretAndStopsOnTheNextPress() {
        TestSupport.makeRecognitionAvailable();
        MainActivity main = open("Note 1", "Done.").get();
        TestSupport.clickText(main, "Dictate");
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("en-ZA", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The partial is joined to the existing text with a space and a capital letter, since
        // "Done." ends a sentence.
        shadowOf(recognizer).triggerOnPartialResults(TestSupport.heard("hello"));
        assertEquals("Done. Hello", main.editor.getText().toString());
        // Each later partial and the final replace the one before rather than append, so "hello
        // wor" leaves no trace. After a final, a new partial starts a new stretch of text.
        shadowOf(recognizer).triggerOnPartialResults(TestSupport.heard("hello wor"));
        shadowOf(recognizer).triggerOnResults(TestSupport.heard("hello world"));
        shadowOf(recognizer).triggerOnPartialResults(TestSupport.heard("again"));
        assertEquals("Done. Hello world again", main.editor.getText().toString());
        // The volume callback reaches the wave view: an RMS of 10 leaves its amplitude field at 1,
        // and the view is switched on.
        shadowOf(recognizer).triggerOnRmsChanged(10f);
        assertEquals(1f, (float) ReflectionHelpers.getField(main.waveView, "amplitude"), 0f);
        assertTrue(ReflectionHelpers.<Boolean>getField(main.waveView, "isOn"));

        // A second press on the same button stops listening and switches the wave off.
        TestSupport.clickText(main, "Dictate");
        assertFalse(main.recognizer.isListening());
        assertFalse(ReflectionHelpers.<Boolean>getField(main.waveView, "isOn"));
    }

    @Test
    public void keyboardTypesDeletesSwitchesLayoutsAndKeepsCustomKeys() {
        MainActivity main = open("Note 1", "").get();
        PunctuationKeyboardView view = main.keyboardView;
        // The listener is fetched by reflection so keys can be fed as codes without touching the
        // drawn keys; the keyboard starts as type 2.
        KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(view, "getOnKeyboardActionListener");
        assertEquals(2, view.getCurrentType());
        // The two -5 codes equal Keyboard.KEYCODE_DELETE. After '!', 0x1F600 and 10 (a newline)
        // are typed, the two deletes leave only the "!".
        for (int code : new int[]{'!', 0x1F600, 10, -5, -5}) {
            keys.onKey(code, null);
        }
        assertEquals("!", main.editor.getText().toString());
        // Shift toggles the first key between 'q' and '.', and a second press toggles it back.
        keys.onKey(Keyboard.KEYCODE_SHIFT, null);
        assertEquals('q', view.getKeyboard().getKeys().get(0).codes[0]);
        keys.onKey(Keyboard.KEYCODE_SHIFT, null);
        assertEquals('.', view.getKeyboard().getKeys().get(0).codes[0]);
        // Code -101 moves to type 3, and two mode changes from there land on type 1.
        keys.onKey(-101, null);
        assertEquals(3, view.getCurrentType());
        assertEquals("\uD83D\uDE00", view.getKeyboard().getKeys().get(10).label.toString());
        keys.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        keys.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        assertEquals(1, view.getCurrentType());

        // a person holds the first custom key and gives it a text
        Keyboard.Key first = view.getKeyboard().getKeys().get(0);
        // The touch point is the key's centre shifted by the view's padding, because key
        // coordinates are measured from inside the padding. Holding it for one second of looper
        // time opens the dialog that gives the key its text.
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                first.x + first.width / 2f + view.getPaddingLeft(), first.y + first.height / 2f + view.getPaddingTop(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("best regards");
        // Confirming and then idling lets the posted keyboard update run before the layout is read
        // again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Key 20 of this layout is a shift key. Shift turns key 0 into code 0x1F601; after
        // shifting back, -101 shows key 0 labelled "BR".
        assertEquals(Keyboard.KEYCODE_SHIFT, view.getKeyboard().getKeys().get(20).codes[0]);
        keys.onKey(Keyboard.KEYCODE_SHIFT, null);
        assertEquals(0x1F601, view.getKeyboard().getKeys().get(0).codes[0]);
        keys.onKey(Keyboard.KEYCODE_SHIFT, null);
        keys.onKey(-101, null);
        assertEquals("BR", view.getKeyboard().getKeys().get(0).label.toString());
        // Code 131 types the stored text after the earlier "!".
        keys.onKey(131, null);
        assertEquals("!best regards", main.editor.getText().toString());
    }

    @Test
    public void newSaveOpenPickAndShareHandleTheNotes() throws Exception {
        // New saves the current text to "Note 1.txt" in app storage and moves the session to "Note
        // 2".
        MainActivity main = open("Note 1", "first").get();
        TestSupport.clickText(main, "New");
        assertEquals("first", read(main.getFileStreamPath("Note 1.txt")));
        assertEquals("Note 2", MainActivity.sessionLabel.getText().toString());
        main.editor.setText("second");
        TestSupport.clickText(main, "Save");
        assertEquals("second", read(main.getFileStreamPath("Note 2.txt")));
        assertEquals("Saved: Note 2", ShadowToast.getTextOfLatestToast());
        // Makes Note 1 far older than Note 2. The list puts a back row at position 0 and sorts
        // notes newest first, so Note 2 sits at position 1 and Note 1 at position 2.
        main.getFileStreamPath("Note 1.txt").setLastModified(1000000);

        TestSupport.clickText(main, "Open");
        Intent notes = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Open_Note.class.getName(), notes.getComponent().getClassName());
        // Open_Note answers with the tapped row as its result code: code 2 loads Note 1, and code
        // 0, the back row, leaves that note open.
        shadowOf(main).receiveResult(notes, 2, null);
        assertEquals("first", main.editor.getText().toString());
        shadowOf(main).receiveResult(notes, 0, null);
        assertEquals("Note 1", main.sessionName);

        main.editor.setText("first, edited");
        // Tapping the session label opens a list dialog. Its item 0 saves the edited Note 1 and
        // returns to Note 2 with that note's saved text.
        TestSupport.clickText(main, "Note 1");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("first, edited", read(main.getFileStreamPath("Note 1.txt")));
        assertEquals("Note 2", MainActivity.sessionLabel.getText().toString());
        assertEquals("second", main.editor.getText().toString());

        // Share goes through a system chooser whose inner intent carries the editor text as
        // EXTRA_TEXT.
        TestSupport.clickText(main, "Share");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("second", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exportWritesTheNoteAndTheChosenFileOpens() throws Exception {
        MainActivity main = open("Trip", "pack bags").get();
        // Export writes the note under JalbebexExport on external storage and starts the file
        // chooser for a result. New then moves to another session, so the reopen can be seen.
        TestSupport.clickText(main, "Export");
        assertEquals("pack bags", read(new File(Environment.getExternalStorageDirectory(), "JalbebexExport/Trip.txt")));
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        TestSupport.clickText(main, "New");

        // The chooser is built from the intent the main screen sent; row 0 comes before the
        // entries, so position 1 holds Trip.txt, and tapping it finishes the chooser with its
        // result.
        FileChooserActivity files = Robolectric.buildActivity(FileChooserActivity.class, chooser).setup().get();
        shadowOf(files.getListView()).performItemClick(1);
        assertTrue(files.isFinishing());
        shadowOf(main).receiveResult(chooser, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        assertEquals("Trip", MainActivity.sessionLabel.getText().toString());
        assertEquals("pack bags", main.editor.getText().toString());
    }

    @Test
    public void settingsOpenAndTheEditorTakesTheTextSettingsOnReturn() {
        ActivityController<MainActivity> controller = open("Note 1", "text");
        MainActivity main = controller.get();
        TestSupport.clickText(main, "Settings");
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Stores the values in the default preferences, as the settings screen would; commit makes
        // them readable at once.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString("key_text_size", "24").putString("key_text_type", "DejaVuSerif").commit();
        // Pausing and resuming makes the editor read the settings again. Size "24" is taken in sp,
        // so the expected size is 24 times scaledDensity, e.g. 48 px at a scale of 2.
        controller.pause().resume();
        assertEquals(24 * main.getResources().getDisplayMetrics().scaledDensity, main.editor.getTextSize(), 0.01f);
        assertTrue(shadowOf(main.editor.getTypeface()).getFontDescription().getFamilyName().contains("DejaVuSerif"));
    }

    @Test
    public void upgradeOffersTwoOptionsAndTheStoreAnswersUnpaid() {
        MainActivity main = open("Note 1", "").get();
        TestSupport.clickText(main, "Upgrade");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String[] options = main.getResources().getStringArray(R.array.upgrade_options);
        assertEquals(options[0], ((RadioButton) dialog.findViewById(R.id.item_radio_button)).getText().toString());
        assertEquals(options[1], ((RadioButton) dialog.findViewById(R.id.subscription_radio_button)).getText().toString());
        // Buying while the store reports unpaid shows a toast naming the product and keeps the
        // dialog open; cancel then closes it.
        dialog.findViewById(R.id.buy_upgrade_button).performClick();
        assertEquals("The purchase of premium_upgrade was not paid.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel_upgrade_button).performClick();
        assertFalse(dialog.isShowing());

        // setPaid is static and outlives this test, so finally resets it even when an assertion
        // fails.
        StoreBilling.setPaid(true);
        try {
            TestSupport.clickText(main, "Upgrade");
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.findViewById(R.id.buy_upgrade_button).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            StoreBilling.setPaid(false);
        }
    }

    @Test
    public void leavingSavesTheStateAndOpeningRestoresItAndStopsTheWidgetService() throws Exception {
        // Marking the widget service as running before the activity is built makes its start send
        // ACTION_KILL. The static flag is cleared right after.
        RecognizerService.serviceRunning = true;
        ActivityController<MainActivity> controller = open("Diary", "dear diary");
        RecognizerService.serviceRunning = false;
        java.util.List<Intent> services = shadowOf(app).getAllStartedServices();
        assertEquals("co.jalbebex.jalbebex.action.ACTION_KILL", services.get(services.size() - 1).getAction());
        MainActivity main = controller.get();
        assertEquals("Diary", MainActivity.sessionLabel.getText().toString());
        // The caret comes back at 10, the length of "dear diary" that open stored.
        assertEquals(10, main.editor.getSelectionStart());

        main.editor.setText("dear diary, today");
        main.editor.setSelection(4);
        // Pausing sends ACTION_FILL_INITIAL to the service, stores the text, caret, session name
        // and a counter of 1, and writes the note file.
        controller.pause();
        services = shadowOf(app).getAllStartedServices();
        assertEquals("co.jalbebex.jalbebex.action.ACTION_FILL_INITIAL", services.get(services.size() - 1).getAction());
        android.content.SharedPreferences state = app.getSharedPreferences("user-preferences", 0);
        assertEquals("dear diary, today", state.getString("lastSessionContent", null));
        assertEquals(4, state.getInt("caret-position", -1));
        assertEquals("Diary", state.getString("lastSessionName", null));
        assertEquals(1, state.getInt("lastSessionCounter", -1));
        assertEquals("dear diary, today", read(main.getFileStreamPath("Diary.txt")));

        // With auto-save off, the next pause leaves the file as the earlier pause wrote it.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("key_auto_save", false).commit();
        controller.resume();
        main.editor.setText("not saved");
        controller.pause();
        assertEquals("dear diary, today", read(main.getFileStreamPath("Diary.txt")));
    }
}
