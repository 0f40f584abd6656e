/*
 * Stores user-chosen labels for the ten custom keys (codes 131 to 140) in SharedPreferences and
 * writes a shortened form of each onto the matching key of a keyboard view. setPreferences and
 * setKeyboardView fill the static state that every other method reads, so both must run before any
 * label is read, saved or refreshed. saveLabel commits one label and redraws that key; refreshAll
 * redraws all ten.
 */
package unnamed;

import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;

import com.cyrerix.customprototypes.PunctuationKeyboardView;

import java.util.Arrays;
import java.util.List;

public class CustomKeyLabels {

    static SharedPreferences preferences;
    static SharedPreferences.Editor editor;

    static PunctuationKeyboardView keyboardView;
    /**
     * refreshKey skips any key whose number (1 to 10) is above this limit, so at 99 none are
     * skipped.
     */
    static int customKeyCount = 99;

    public static final List<Integer> customKeyCodes = Arrays.asList(
            131, 132, 133, 134, 135, 136, 137, 138, 139, 140
    );
    private static final List<String> defaultLabels = Arrays.asList(
            "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10"
    );


    public static String getLabel(int keyCode) {
        // Gives "" when nothing has been saved; makeLabel turns that into the default F-label.
        return preferences.getString(prefKey(keyCode), "");
    }

    public static void refreshAll() {
        for (int keyCode : customKeyCodes) {
            refreshKey(keyCode);
        }
    }

    /**
     * Assumes the key for code c sits at index c - 131 in the keyboard's key list, e.g. code 135
     * is index 4.
     */
    private static void refreshKey(int keyCode) {
        if (keyboardView == null || keyboardView.getKeyboard() == null)
            return;

        if (toKeyNumber(keyCode) > customKeyCount) {
            return;
        }

        List<Keyboard.Key> keyboardKeys = keyboardView.getKeyboard().getKeys();
        int keyIndex = toIndex(keyCode);
        Keyboard.Key key = keyboardKeys.get(keyIndex);
        key.label = makeLabel(keyCode, getLabel(keyCode));
        keyboardView.invalidateKey(toIndex(keyCode));
    }
    public static void saveLabel(int keyCode, String label) {
        editor.putString(prefKey(keyCode), label);
        editor.commit();
        refreshKey(keyCode);

    }

    public static int toKeyNumber(int keyCode) {
        return keyCode - 131 + 1;
    }

    /**
     * One word keeps its first three characters as typed ("Copy" gives "Cop"); several words give
     * the uppercase initials of the first two non-empty ones ("paste all text" gives "PA"); blank
     * input falls back to the default label.
     */
    private static String makeLabel(int keyCode, String label) {
        if (label == null){
            return defaultLabel(keyCode);
        }
        String[] parts = label.trim().split(" ");
        String labelTrunc = "";
        if (parts.length == 0){
            return defaultLabel(keyCode);
        }else if (parts.length == 1){
            if (parts[0].length() <1){
                return defaultLabel(keyCode);
            }else {
                labelTrunc += (parts[0].charAt(0));
                if (parts[0].length() >= 2){
                    labelTrunc += (parts[0].charAt(1));
                    if (parts[0].length() >= 3){
                        labelTrunc += (parts[0].charAt(2));
                    }
                }
                return labelTrunc;
            }
        }

        for (String part : parts){
            part.trim();
            // Splitting on single spaces leaves empty parts where spaces repeat, and this check
            // skips them.
            if (part.length() > 0){
                labelTrunc += part.toUpperCase().charAt(0);
                if (labelTrunc.length() == 2){
                    return labelTrunc;
                }
            }
        }
        if (labelTrunc.length() ==0){
            return defaultLabel(keyCode);
        }
        return labelTrunc;
    }




    private static String prefKey(int keyCode) {
        return "custom_key_key_" + keyCode;
    }

    private static int toIndex(int keyCode) {
        return keyCode - 131;
    }

    private static String defaultLabel(int keyCode) {
        // Code 131 is key number 1, which gives "F1".
        return defaultLabels.get(toKeyNumber(keyCode) - 1);
    }

    /**
     * These instance setters write static fields, so the settings are shared by every instance;
     * each returns this so the calls can be chained.
     */
    public CustomKeyLabels setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editor = preferences.edit();
        return this;
    }

    public CustomKeyLabels setKeyboardView(PunctuationKeyboardView keyboardView) {
        this.keyboardView = keyboardView;
        return this;
    }

}
