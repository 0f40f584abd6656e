/*
 * A keyboard view that switches among emoji, symbol and punctuation layouts and records the shown
 * one in keyboardType: 1 for emoji, 3 for symbols, 2 for punctuation, -1 before any. Each show
 * method builds a new CustomKeyboard from an XML layout and clears the shift flag. setShifted uses
 * the type to swap emoji for the speechkeys_minified layout and punctuation for qwerty, and back
 * again. Long presses on custom key codes go to the registered listener instead of the base class.
 */
package com.cyrerix.customprototypes;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodSubtype;

import com.english_southafrica.speech_notes.speechtotext.R;

import unnamed.CustomKeyLabels;
import unnamed.CustomKeyboard;
import unnamed.EmojiUtils;

public class PunctuationKeyboardView extends KeyboardView {
    String locale = "en-US";
    OnLongPressListener longPressListener;
    CustomKeyLabels emojiHelper;
    boolean shifted = false;
    int keyboardType = -1;
    Context context;

    public PunctuationKeyboardView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
    }

    public PunctuationKeyboardView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public PunctuationKeyboardView showEmojiKeyboard(){
        setKeyboard(new CustomKeyboard(context, R.xml.speechkeys_emojiis));
        // Labels are refreshed through a static call, and only once a helper has been set.
        if(emojiHelper != null)
            CustomKeyLabels.refreshAll();
        shifted = false;
        keyboardType = 1;
        return this;
    }

    public PunctuationKeyboardView showSymbolKeyboard(int resource){
        setKeyboard(new CustomKeyboard(context, resource));
        for(Keyboard.Key k: getKeyboard().getKeys()){
            // A key whose first code is at or above 0x1F000 gets its label rebuilt from that code,
            // so the layout XML needs only the code; invalidateAllKeys then redraws the new
            // labels.
            if(k.codes[0] >= 0x1F000)
                k.label = EmojiUtils.toEmojiString(k.codes[0]);
        }
        invalidateAllKeys();
        shifted = false;
        keyboardType = 3;
        return this;
    }

    public PunctuationKeyboardView showPunctuationKeyboard(){
        setKeyboard(new CustomKeyboard(context, R.xml.punctuation_w_settings_minified));
        shifted = false;
        keyboardType = 2;
        return this;
    }

    /**
     * Stays -1 until one of the show methods has run.
     */
    public int getCurrentType(){
        return keyboardType;
    }

    @Override
    protected boolean onLongPress(Keyboard.Key key) {
        boolean result = true;
        // Only the key's first code decides which branch handles the press.
        int code = key.codes[0];
        // Custom codes go to the listener, which must be set first, and the cancel key is reported
        // as key -104.
        if(CustomKeyLabels.customKeyCodes.indexOf(code) != -1)
            longPressListener.onKeyLongPress(code);
        else if(key.codes[0] != Keyboard.KEYCODE_CANCEL)
            result = super.onLongPress(key);
        else
            getOnKeyboardActionListener().onKey(-104,null);
        return result;
    }

    public void setOnLongPressListener(OnLongPressListener listener){
        longPressListener = listener;
    }

    public void setEmojiHelper(CustomKeyLabels helper){
        emojiHelper = helper;
    }

    @Override
    public boolean setShifted(boolean shift) {
        boolean result = true;
        // Only real changes of state swap the layout: unshifting shows the base layout, shifting
        // the shifted one. Types other than 1 and 2 only update the base shift flag.
        if(shift != shifted) {
            if(!shift) {
                shifted = false;
                switch(keyboardType) {
                    case 1:{
                        showEmojiKeyboard();
                        break;
                    }
                    case 2:{
                        showPunctuationKeyboard();
                        break;
                    }
                    default:{
                        break;
                    }
                }
            } else {
                shifted = true;
                switch(keyboardType) {
                    case 1:{
                        setKeyboard(new CustomKeyboard(context, R.xml.speechkeys_minified));
                        break;
                    }
                    case 2:{
                        setKeyboard(new CustomKeyboard(context, R.xml.qwerty));
                        break;
                    }
                    default:{
                        break;
                    }
                }
            }
            // Runs after the new layout is set, so the base shift flag applies to it; when the
            // state does not change, nothing is swapped and true is returned.
            result = super.setShifted(shift);
        }
        return result;
    }

    public void setSubtypeOnSpaceKey(InputMethodSubtype subtype) {
        // The cast holds for every layout this class sets itself; any other keyboard set from
        // outside would throw ClassCastException.
        CustomKeyboard keyboard = (CustomKeyboard) getKeyboard();
        keyboard.setSpaceIcon(getResources().getDrawable(subtype.getIconResId()));
        invalidateAllKeys();
    }

    public interface OnLongPressListener {
        void onKeyLongPress(int keyCode);
    }
}
