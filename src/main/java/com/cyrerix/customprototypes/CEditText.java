/*
 * An edit text whose text size and typeface come from the default shared preferences, and which
 * reports editing activity and the back key to listeners. The constructor stops the soft keyboard
 * from opening on focus from Lollipop on, then applies the preferences. Every setTypeface call,
 * from any caller, is redirected to the preferred font when that font loads. Selection changes,
 * focus gain and onCheckIsTextEditor queries notify the activity listener, and a back key seen
 * before the IME notifies the back listener.
 */
package com.cyrerix.customprototypes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import unnamed.BaseEditText;

public class CEditText extends BaseEditText {
    Context context;
    /**
     * Stays -1 until the first touch, then holds the latest MotionEvent action, or -2 once a long
     * click fires.
     */
    int touchState = -1;
    OnBackPressedListener backListener;
    OnEditorActivityListener keyboardListener;

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setShowSoftInputOnFocus exists only from API 21, so older devices keep the default
            // focus behaviour.
            setShowSoftInputOnFocus(false);
        }
        applyPreferences();

        setOnLongClickListener(new LongClickResetListener(this));
    }

    /**
     * Loads fonts/<name>.ttf from the assets. It returns null for "Default" or when loading
     * throws, so callers keep or fall back to another typeface.
     */
    public Typeface loadTypeface(String path) {
        Typeface newFont = null;
        if(!path.equals("Default")) {
            try {
                newFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + path + ".ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newFont;
    }

    public void applyTextSize() {
        float textSize;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The size is stored as a string and parsed here, so a non-numeric value throws
        // NumberFormatException; the default of 18 is in sp, the unit setTextSize(float) uses.
        textSize = Float.parseFloat(prefs.getString("key_text_size", "18"));
        setTextSize(textSize);
    }

    public void applyTypeface() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        Typeface newFont = loadTypeface(prefs.getString("key_text_type",""));
        // Calls the superclass directly to skip the override below, which would load the same
        // preferred font a second time.
        super.setTypeface(newFont);
    }

    public void applyPreferences() {
        applyTextSize();
        applyTypeface();
    }

    @Override
    public boolean onCheckIsTextEditor(){
        // The superclass result is returned unchanged; notifying the listener is only a side
        // effect of the framework asking whether this view is an editor.
        boolean result = super.onCheckIsTextEditor();
        if(keyboardListener != null)
            keyboardListener.onActivity();
        return result;
    }

    @Override
    public void onEditorAction(int actionCode) {
        // An exception from the superclass is printed and not propagated, so an editor action
        // never throws to the caller.
        try {
            super.onEditorAction(actionCode);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused,direction,previouslyFocusedRect);
        if(focused && (keyboardListener!=null))
            keyboardListener.onActivity();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean result;
        // The superclass runs first and its result is returned. No key action is checked, so the
        // back listener fires on both the down and the up event of one press.
        result = super.onKeyPreIme(keyCode, event);
        if((keyCode == KeyEvent.KEYCODE_BACK) && (backListener != null)) {
            backListener.onBackPressed();
        }
        return result;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart,selEnd);
        if((keyboardListener!=null))
            keyboardListener.onActivity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Recorded before the superclass handles the event; a later long click replaces it with -2
        // until the next touch.
        touchState = event.getAction();
        try {
            result = super.onTouchEvent(event);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setInvokedKeyboardListener(OnEditorActivityListener callback) {
        keyboardListener = callback;
    }

    public void setListener(OnBackPressedListener callback) {
        backListener = callback;
    }

    @Override
    public void setTypeface(Typeface tf) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        Typeface prefFont = loadTypeface(prefs.getString("key_text_type", ""));
        // A preferred font that loads replaces the requested one; otherwise the caller's typeface
        // is kept.
        if(prefFont != null)
            tf = prefFont;
        super.setTypeface(tf);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        Typeface prefFont = loadTypeface(prefs.getString("key_text_type", ""));
        // Same substitution as the one-argument form, keeping the caller's style.
        if(prefFont != null)
            tf = prefFont;
        super.setTypeface(tf, style);
    }

    public interface OnEditorActivityListener {
        void onActivity();
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    class LongClickResetListener implements View.OnLongClickListener {
        final CEditText editText;

        LongClickResetListener(CEditText editor) {
            editText = editor;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long click unconsumed, so the view's own long-click
            // handling still runs.
            editText.touchState = -2;
            return false;
        }
    }
}
