/*
 * Robolectric tests of the punctuation keyboard view and its keys. They check how custom key
 * labels shorten saved texts, that CustomKeyboard finds its special keys and moves the cancel
 * key's touch area downward, and how long presses reach the two listeners. The tests also check
 * that the space key takes the icon of an input method subtype. Each test builds its own activity
 * and view.
 */
package com.cyrerix.customprototypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.inputmethod.InputMethodSubtype;

import com.english_southafrica.speech_notes.speechtotext.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CustomKeyLabels;
import unnamed.CustomKeyboard;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPartsTest {
    /**
     * JUnit builds a new instance for each test, so the activity, the view and the pressed list
     * are never shared between tests.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    PunctuationKeyboardView view = new PunctuationKeyboardView(activity, null);
    List<Integer> pressed = new ArrayList<>();

    /**
     * This reads whichever keyboard the view shows at the moment, so the result depends on whether
     * showEmojiKeyboard or showPunctuationKeyboard ran last.
     */
    Keyboard.Key key(int index) {
        return view.getKeyboard().getKeys().get(index);
    }

    @Test
    public void customKeyLabelsShortenTheSavedTexts() {
        view.setEmojiHelper(new CustomKeyLabels().setPreferences(activity.getPreferences(0)).setKeyboardView(view));
        view.showEmojiKeyboard();
        String[] texts = {"hello", "big red dog", "  ", "a  b", "hi"};
        for (int i = 0; i < texts.length; i++) {
            // Texts are saved under codes 131 to 135; the sixth key has no saved text.
            CustomKeyLabels.saveLabel(131 + i, texts[i]);
        }
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            labels.add(key(i).label.toString());
        }
        // Traced from the expected list: "hello" keeps its first three letters, "big red dog"
        // becomes "BR", blank text falls back to F3, "a  b" with a double space still gives "AB",
        // "hi" stays as it is, and the unsaved sixth key shows F6.
        assertEquals(Arrays.asList("hel", "BR", "F3", "AB", "hi", "F6"), labels);
    }

    @Test
    public void customKeyboardFindsItsKeysAndShiftsTheCancelKeysTouchArea() {
        CustomKeyboard keyboard = new CustomKeyboard(activity, R.xml.punctuation_w_settings_minified);
        String[] fields = {"enterKey", "spaceKey", "switchKey", "secondaryKey"};
        // These are the expected primary codes: 10 (newline) for enter, a space character for
        // space, mode change for switch, and -101 for the secondary key.
        int[] codes = {10, ' ', Keyboard.KEYCODE_MODE_CHANGE, -101};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(codes[i], ReflectionHelpers.<Keyboard.Key>getField(keyboard, fields[i]).codes[0]);
        }
        // The twelfth key of the minified layout serves as the probe for touch areas.
        Keyboard.Key middle = keyboard.getKeys().get(11);
        int x = middle.x + 1;
        int below = middle.y + middle.height + 5;
        // A point 5 px below an ordinary key lies outside it. Once the key carries the cancel
        // code, that point lies inside, while a point 5 px below its top edge no longer does, so
        // the cancel key's touch area is moved down rather than enlarged.
        assertFalse(middle.isInside(x, below));
        middle.codes = new int[]{Keyboard.KEYCODE_CANCEL};
        assertTrue(middle.isInside(x, below));
        assertFalse(middle.isInside(x, middle.y + 5));
    }

    @Test
    public void longPressesGoToTheListenersAndTheSpaceKeyShowsTheSubtype() {
        // Both listeners add to the same list, so the order of the codes shows what each long
        // press delivered.
        view.setOnLongPressListener(new PunctuationKeyboardView.OnLongPressListener() {
            @Override
            public void onKeyLongPress(int keyCode) {
                pressed.add(keyCode);
            }
        });
        view.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            public void onKey(int primaryCode, int[] keyCodes) {
                pressed.add(primaryCode);
            }

            public void onPress(int primaryCode) { }
            public void onRelease(int primaryCode) { }
            public void onText(CharSequence text) { }
            public void swipeLeft() { }
            public void swipeRight() { }
            public void swipeDown() { }
            public void swipeUp() { }
        });
        view.showEmojiKeyboard();
        assertTrue(view.onLongPress(key(0)));
        key(1).codes = new int[]{Keyboard.KEYCODE_CANCEL};
        assertTrue(view.onLongPress(key(1)));
        // The first emoji key delivers its own code, 131, while a long press on a key with the
        // cancel code delivers -104.
        assertEquals(Arrays.asList(131, -104), pressed);

        view.showPunctuationKeyboard();
        // The subtype carries only an icon, and every key whose code is a space must then show an
        // icon.
        view.setSubtypeOnSpaceKey(new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeIconResId(R.drawable.ic_mic_white_36dp).build());
        for (Keyboard.Key k : view.getKeyboard().getKeys()) {
            if (k.codes[0] == ' ') {
                assertNotNull(k.icon);
            }
        }
    }
}
