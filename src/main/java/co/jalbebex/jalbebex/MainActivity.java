/*
 * Runs the note editor. Recognized speech comes from Recognizer through the
 * SpeechRecognitionListener callbacks into insertRecognizedText, which formats it and places it at
 * the caret. The punctuation keyboard's onKey edits the same Editable. The note's name, counter,
 * caret and text are kept in the "user-preferences" store, written in onPause and read back in
 * onCreate. Notes are .txt files in the app's files folder, listed newest first into the static
 * fileNames list, which both the open result and the picker index into. lastResultLength and
 * isNewUtterance together let each partial result overwrite the previous one until the final
 * result ends the utterance.
 */
package co.jalbebex.jalbebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.continuousspeechrecognitizer.AudioWaveView;
import com.cyrerix.customprototypes.CEditText;
import com.cyrerix.customprototypes.PunctuationKeyboardView;
import com.english_southafrica.speech_notes.speechtotext.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import unnamed.CustomKeyLabels;
import unnamed.LanguageGroups;
import unnamed.LanguagePickerDialog;
import unnamed.Recognizer;
import unnamed.ServiceException;
import unnamed.SpeechRecognitionListener;
import unnamed.StoreBilling;
import unnamed.TextFormatter;
import unnamed.UpgradeDialog;

/**
 * The main screen: speech becomes text at the editor's caret, an in-app keyboard types
 * punctuation and emoji, and the buttons handle the note, which is saved as NAME.txt in the
 * app's files folder.
 */
public class MainActivity extends Activity implements SpeechRecognitionListener,
        KeyboardView.OnKeyboardActionListener, PunctuationKeyboardView.OnLongPressListener,
        LanguagePickerDialog.PickerDialogListener, UpgradeDialog.SelectionListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    static final int REQUEST_OPEN_NOTE = 1;
    static final int REQUEST_CHOOSE_FILE = 2;
    /**
     * Product ids for StoreBilling.buy; the subscription id goes with type "subs", the item id
     * with "inapp".
     */
    static final String SKU_ITEM = "premium_upgrade";
    static final String SKU_SUBSCRIPTION = "premium_subscription";

    // the label showing the current note's name
    public static TextView sessionLabel;
    // names of the saved notes, newest first
    public static List<String> fileNames = new ArrayList<>();

    /**
     * The named "user-preferences" store holds the session state and the language code; the
     * auto-save switch is read from the default preferences instead.
     */
    SharedPreferences preferences;
    CEditText editor;
    AudioWaveView waveView;
    Button micButton;
    PunctuationKeyboardView keyboardView;
    /**
     * Made on the first toggleListening and reused afterwards, so its language code stays as read
     * at that moment until the screen is destroyed.
     */
    Recognizer recognizer;

    /**
     * Shown on the label and used as the file name without ".txt"; sessionCounter numbers the
     * generated names and only rises, once for each New.
     */
    String sessionName;
    int sessionCounter;
    // length of the current utterance's partial result, which the next result replaces
    int lastResultLength = 0;
    /**
     * True until the first partial result of an utterance, so that result replaces nothing; set
     * again by each final result and by each start of listening.
     */
    boolean isNewUtterance = true;

    /** Ends in '.', '!', '?' or a newline, trailing spaces ignored. */
    public static boolean endsWithSentenceEnd(String text) {
        // Only spaces are stripped, so "end.  " counts as a sentence end, and so does a newline
        // followed by spaces.
        String trimmed = text.replaceAll(" +$", "");
        return trimmed.endsWith(".") || trimmed.endsWith("!") || trimmed.endsWith("?") || trimmed.endsWith("\n");
    }

    /** Ends in a space, a newline or an opening mark. */
    public static boolean endsWithOpeningPunctuation(String text) {
        // Gives false for empty text, so insertRecognizedText checks for an empty left context
        // separately.
        return text.length() > 0 && " \n([{\"".indexOf(text.charAt(text.length() - 1)) >= 0;
    }

    /**
     * True when the text begins with a closing or joining mark such as ',' or ')', before which no
     * space is wanted; empty text gives false.
     */
    public static boolean startsWithClosingPunctuation(String text) {
        return text.length() > 0 && ".,!?:;)]}\"".indexOf(text.charAt(0)) >= 0;
    }

    /**
     * Digits on both sides of the join make insertRecognizedText add no space, so a number split
     * across results, such as "12" then "5", is written as "125".
     */
    public static boolean isNumberChars(char left, char right) {
        return Character.isDigit(left) && Character.isDigit(right);
    }

    /**
     * Upper-cases only the first char; empty text is returned unchanged.
     */
    public static String capitalize(String text) {
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Lower-cases only the first char, for words that continue a sentence; empty text is returned
     * unchanged.
     */
    public static String decapitalize(String text) {
        return text.isEmpty() ? text : Character.toLowerCase(text.charAt(0)) + text.substring(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the editor reads the text settings as it is made, so they need their defaults first
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        setContentView(R.layout.activity_main);
        // the widget's service must not dictate into the note while this screen does
        RecognizerService.stopIfRunning(this);
        // A named store, separate from the default preferences read for auto-save in onPause.
        preferences = getSharedPreferences("user-preferences", MODE_PRIVATE);

        sessionLabel = findViewById(R.id.session_label);
        editor = findViewById(R.id.editor);
        waveView = findViewById(R.id.wave_view);
        micButton = findViewById(R.id.mic_button);
        keyboardView = findViewById(R.id.keyboard_view);
        // This screen receives both key presses and long presses; see onKey and onKeyLongPress.
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setOnLongPressListener(this);
        keyboardView.setEmojiHelper(new CustomKeyLabels().setPreferences(preferences).setKeyboardView(keyboardView));
        keyboardView.showPunctuationKeyboard();

        // reopen the last note, as this screen or the widget's service left it
        sessionCounter = preferences.getInt("lastSessionCounter", 1);
        // An empty saved name means no session has been stored yet, so a name is generated from
        // the counter, which starts at 1.
        String name = preferences.getString("lastSessionName", "");
        showNote(name.isEmpty() ? buildSessionName(sessionCounter) : name,
                preferences.getString("lastSessionContent", ""));
        // The saved caret is clamped to the restored text's length, because a stored position can
        // exceed it; showNote had already put the caret at the end.
        editor.setSelection(Math.min(preferences.getInt("caret-position", 0), editor.length()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so it also runs after a return from SettingsActivity.
        editor.applyPreferences();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dictation stops before the screen leaves; toggleListening also resets the mic icon and
        // the wave.
        if (recognizer != null && recognizer.isListening()) {
            toggleListening();
        }
        // commit() writes at once rather than in the background, so the stored state is complete
        // before RecognizerService is started on the next line.
        preferences.edit()
                .putInt("lastSessionCounter", sessionCounter)
                .putInt("caret-position", editor.getSelectionStart())
                .putString("lastSessionName", sessionName)
                .putString("lastSessionContent", editor.getText().toString())
                .commit();
        RecognizerService.startFillInitial(this);
        // Auto-save falls back to the resource default when the setting is unset; saveNote skips
        // an empty note that has no file yet.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                getString(R.string.key_auto_save), getResources().getBoolean(R.bool.default_pref_auto_save))) {
            saveNote();
        }
    }

    @Override
    protected void onDestroy() {
        // recognizer is null when the mic was never used on this screen.
        if (recognizer != null) {
            recognizer.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode > 0 excludes both RESULT_CANCELED (0) and RESULT_OK (-1).
        if (requestCode == REQUEST_OPEN_NOTE && resultCode > 0) {
            // result n is the n-th newest note, 0 the current one
            listNotes();
            // fileNames is refreshed just before this, so index resultCode - 1 matches the folder
            // as it is now; a result of 2 opens the second newest note.
            openNote(new File(getFilesDir(), fileNames.get(resultCode - 1) + ".txt"));
        } else if (requestCode == REQUEST_CHOOSE_FILE && resultCode == RESULT_OK
                && data != null && data.hasExtra("path")) {
            // The chooser returns a full path that may lie outside the files folder; the file's
            // name still becomes the session name.
            openNote(new File(data.getStringExtra("path")));
        }
    }

    /**
     * Counter 3 gives the title string followed by "3".
     */
    String buildSessionName(int counter) {
        return getString(R.string.mainActivityGenerateNewSessionNameTitle) + counter;
    }

    /**
     * Replaces the editor text without saving it and puts the caret at the end; onNewClick and
     * onItemPicked save the current note before calling this.
     */
    void showNote(String name, String content) {
        sessionName = name;
        sessionLabel.setText(name);
        editor.setText(content);
        editor.setSelection(content.length());
    }

    /**
     * Reads the whole file into one array sized by its length and decodes it with the platform
     * charset; if the read fails, the note is shown empty under the file's name.
     */
    void openNote(File file) {
        String content = "";
        try (DataInputStream input = new DataInputStream(new FileInputStream(file))) {
            byte[] data = new byte[(int) file.length()];
            input.readFully(data);
            content = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Strips only a trailing ".txt", so "a.txt.txt" becomes "a.txt".
        showNote(file.getName().replaceAll("\\.txt$", ""), content);
    }

    /**
     * Replaces the file's content with the text encoded in the platform charset; write errors are
     * only logged.
     */
    static void writeFile(File file, String content) {
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(content.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void saveNote() {
        // getFileStreamPath resolves into the same files folder that listNotes and the open paths
        // read from.
        File file = getFileStreamPath(sessionName + ".txt");
        // overwrite an existing file so that deletions are saved as well
        if (file.exists() || editor.length() > 0) {
            writeFile(file, editor.getText().toString());
        }
    }

    /** Fills fileNames with the saved notes, newest first. */
    void listNotes() {
        File[] files = getFilesDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Only files with this suffix are listed, and its 4 chars are cut off further
                // down.
                return name.endsWith(".txt");
            }
        });
        // listFiles returns null when the folder cannot be read; that case is treated as no notes.
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // file2 is compared with file1 to reverse the order, so the newest lastModified
                // comes first.
                return Long.valueOf(file2.lastModified()).compareTo(file1.lastModified());
            }
        });
        // Cleared in place, because fileNames is one static list that other code reads too.
        fileNames.clear();
        for (File file : files) {
            // Drops the 4-char ".txt" suffix, so "Note 3.txt" becomes "Note 3".
            fileNames.add(file.getName().substring(0, file.getName().length() - 4));
        }
    }

    /**
     * Saves before the editor text is replaced; the counter rises so that the new name differs
     * from the last generated one.
     */
    public void onNewClick(View view) {
        saveNote();
        sessionCounter++;
        showNote(buildSessionName(sessionCounter), "");
    }

    /**
     * The toast shows even when nothing was written, which happens for an empty note that has no
     * file yet.
     */
    public void onSaveClick(View view) {
        saveNote();
        Toast.makeText(this, getString(R.string.mainActivityNoteSaved) + sessionName, Toast.LENGTH_SHORT).show();
    }

    public void onOpenClick(View view) {
        // The chosen position comes back as the result code; see onActivityResult.
        startActivityForResult(new Intent(this, Open_Note.class), REQUEST_OPEN_NOTE);
    }

    public void onSessionLabelClick(View view) {
        // fileNames is refreshed before the picker shows it, so the index received in onItemPicked
        // matches the list on screen.
        listNotes();
        LanguagePickerDialog picker = new LanguagePickerDialog();
        picker.setItems(fileNames.toArray(new String[0]));
        picker.show(getFragmentManager(), "notes");
    }

    @Override
    public void onItemPicked(int groupPosition, int itemPosition) {
        saveNote();
        openNote(new File(getFilesDir(), fileNames.get(itemPosition) + ".txt"));
    }

    public void onShareClick(View view) {
        // Sends the whole editor text as plain text through the system chooser.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, editor.getText().toString());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.mainActivitySendTextTo)));
    }

    /**
     * Writes a copy of the note to a folder on external storage, then opens FileChooserActivity,
     * whose pick returns under REQUEST_CHOOSE_FILE.
     */
    public void onExportClick(View view) {
        File folder = new File(Environment.getExternalStorageDirectory(), "JalbebexExport");
        // mkdirs returns false when the folder already exists; its result is not checked, and
        // writeFile logs any failure.
        folder.mkdirs();
        writeFile(new File(folder, sessionName + ".txt"), editor.getText().toString());
        startActivityForResult(new Intent(this, FileChooserActivity.class), REQUEST_CHOOSE_FILE);
    }

    public void onSettingsClick(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void onUpgradeClick(View view) {
        // This screen is the listener, so the user's choice arrives in onOptionSelected.
        new UpgradeDialog(this)
                .setOptions(getResources().getStringArray(R.array.upgrade_options))
                .setListener(this)
                .buildDialog()
                .show();
    }

    @Override
    public void onOptionSelected(AlertDialog dialog, int position, int optionIndex) {
        // -1 closes the dialog without buying anything; any other value is compared with a radio
        // button id.
        if (optionIndex == -1) {
            dialog.dismiss();
            return;
        }
        // Any id other than the subscription button's buys the one-time item.
        boolean subscription = (optionIndex == R.id.subscription_radio_button);
        // On a ServiceException the dialog stays open so the user can choose again, and the
        // exception's message is shown.
        try {
            StoreBilling.buy(subscription ? SKU_SUBSCRIPTION : SKU_ITEM, subscription ? "subs" : "inapp");
            dialog.dismiss();
        } catch (ServiceException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void onMicClick(View view) {
        toggleListening();
    }

    /**
     * Stops when listening and otherwise starts a new utterance; afterwards the button shows the
     * recognizer's actual state, which stays off when startListening fails.
     */
    void toggleListening() {
        if (recognizer == null) {
            // Continuous listening with no offline preference; the language defaults to "en-ZA"
            // when none is stored.
            recognizer = new Recognizer(this, this,
                    preferences.getString("languageCode", "en-ZA"), true, false);
        }
        if (recognizer.isListening()) {
            recognizer.stopListening();
        } else {
            // Reset so that the first partial result of the new session replaces nothing.
            lastResultLength = 0;
            isNewUtterance = true;
            if (!recognizer.startListening()) {
                Toast.makeText(this, R.string.mainActivityRecognitionUnavailable, Toast.LENGTH_SHORT).show();
            }
        }
        showListening(recognizer.isListening());
    }

    void showListening(boolean listening) {
        // Keeps the mic icon and the wave animation in step with the listening state.
        micButton.setCompoundDrawablesWithIntrinsicBounds(0,
                listening ? R.drawable.ic_mic_none_white_36dp : R.drawable.ic_mic_white_36dp, 0, 0);
        waveView.setIsOn(listening);
    }

    /**
     * Puts recognized text at the caret, replacing the replaceLength characters before it, with the
     * rules of RecognizerService.appendRecognizedText.
     *
     * @return the length of the inserted text
     */
    int insertRecognizedText(String text, int replaceLength) {
        Editable content = editor.getText();
        // getSelectionEnd can be -1 when there is no selection, hence the max with 0.
        int end = Math.max(0, editor.getSelectionEnd());
        // The replaced span is the previous partial result, which sits just before the caret.
        int start = Math.max(0, end - replaceLength);
        // Up to 10 chars before the replaced span decide the case and the spacing.
        String leftContext = content.subSequence(Math.max(0, start - 10), start).toString();
        // A lone space is inserted as it is, without formatting.
        if (!text.equals(" ")) {
            text = TextFormatter.trimSpaces(TextFormatter.format(text));
            // Capitalize at the start of the note or after a sentence end; a left context ending
            // in "Hi. " makes the next word start upper-case.
            boolean uppercase = leftContext.isEmpty() || endsWithSentenceEnd(leftContext);
            // A space is added unless the text starts the note, the left side already ends in a
            // space or an opening mark, the text opens with closing punctuation, or digits meet; a
            // left context "hello" followed by "world" gives " world".
            boolean space = !leftContext.isEmpty() && !text.isEmpty()
                    && !endsWithOpeningPunctuation(leftContext)
                    && !startsWithClosingPunctuation(text)
                    && !isNumberChars(leftContext.charAt(leftContext.length() - 1), text.charAt(0));
            // Languages written without spaces get neither a space nor a case change.
            if (LanguageGroups.noSpacingLanguages.contains(recognizer.getLanguageCode())) {
                uppercase = false;
                space = false;
            }
            text = (space ? " " : "") + (uppercase ? capitalize(text) : decapitalize(text));
        }
        content.replace(start, end, text);
        // The caret ends after the insert, so the next partial result is found just before it.
        editor.setSelection(start + text.length());
        // The length includes any added leading space, so the next partial result replaces that
        // space too.
        return text.length();
    }

    @Override
    public void onTextInserted(String text) {
        lastResultLength = insertRecognizedText(text, isNewUtterance ? 0 : lastResultLength);
        isNewUtterance = false;
    }

    @Override
    public void onSpeechResult(String text, float utteranceConf) {
        insertRecognizedText(text, isNewUtterance ? 0 : lastResultLength);
        lastResultLength = 0;
        isNewUtterance = true;
    }

    /**
     * -2 dB maps to 0 and 10 dB to 1, clamped at both ends; 4 dB gives 0.5.
     */
    @Override
    public void onVolumeChanged(float db) {
        // the recognizer reports about -2 dB in silence and 10 dB for loud speech
        waveView.setAmplitudeNormalized(Math.max(0f, Math.min(1f, (db + 2f) / 12f)));
    }

    @Override
    public void onSpeechStarted() {
    }

    @Override
    public void onSpeechStopped() {
    }

    @Override
    public void onSpeechStatus(int status) {
    }

    @Override
    public void onSpeechError() {
        showListening(recognizer.isListening());
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable content = editor.getText();
        // The ends are ordered and clamped at 0, since a selection can run backwards or be -1.
        int start = Math.max(0, Math.min(editor.getSelectionStart(), editor.getSelectionEnd()));
        int end = Math.max(0, Math.max(editor.getSelectionStart(), editor.getSelectionEnd()));
        if (CustomKeyLabels.customKeyCodes.contains(primaryCode)) {
            // User-defined keys insert their saved label over the selection.
            content.replace(start, end, CustomKeyLabels.getLabel(primaryCode));
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (start < end) {
                content.delete(start, end);
            } else if (start > 0) {
                // Deletes one code point before the caret, so an emoji stored as a surrogate pair
                // goes in one press.
                content.delete(start - Character.charCount(Character.codePointBefore(content, start)), start);
            }
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            keyboardView.setShifted(!keyboardView.isShifted());
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
            // MODE_CHANGE switches between the two keyboards according to getCurrentType().
            if (keyboardView.getCurrentType() == 2) {
                keyboardView.showEmojiKeyboard();
            } else {
                keyboardView.showPunctuationKeyboard();
            }
        } else if (primaryCode == -101) {
            keyboardView.showSymbolKeyboard(R.xml.speechkeys_emojiis);
            CustomKeyLabels.refreshAll();
        } else if (primaryCode > 0) {
            // enter (10), punctuation and emoji code points
            content.replace(start, end, new String(Character.toChars(primaryCode)));
        }
    }

    @Override
    public void onKeyLongPress(final int keyCode) {
        final EditText input = new EditText(this);
        input.setText(CustomKeyLabels.getLabel(keyCode));
        new AlertDialog.Builder(this)
                .setTitle(R.string.mainActivityCustomKeyTitle)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomKeyLabels.saveLabel(keyCode, input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
