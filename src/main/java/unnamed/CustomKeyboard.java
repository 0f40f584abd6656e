/*
 * Keyboard built from an XML layout that creates every key as an OffsetKey and, while parsing,
 * remembers the enter, space, mode-change and -101 keys. setSpaceIcon later uses the remembered
 * space key to swap its icon.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

public class CustomKeyboard extends Keyboard {

    private Key switchKey;
    private Key switchKeyShadow;
    private Key secondaryKey;
    private Key secondaryKeyShadow;
    private Key spaceKey;
    private Key enterKey;

    public CustomKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public void setSpaceIcon(final Drawable icon) {
        // Does nothing if the layout had no key with the space code.
        if (spaceKey != null)
            spaceKey.icon = icon;
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
                                   XmlResourceParser parser) {
        Key key = new OffsetKey(res, parent, x, y, parser);
        // codes[0] is the key's primary code; 10 (line feed) marks the enter key.
        if (key.codes[0] == 10) {
            enterKey = key;
        } else if (key.codes[0] == ' ') {
            spaceKey = key;
        } else if (key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE) {
            switchKey = key;
            // Built from the same parser position, so it has the same size and place but is a
            // separate object.
            switchKeyShadow = new OffsetKey(res, parent, x, y, parser);
        } else if (key.codes[0] == -101) {
            secondaryKey = key;
            secondaryKeyShadow = new OffsetKey(res, parent, x, y, parser);
        }
        return key;
    }




    static class OffsetKey extends Keyboard.Key {

        public OffsetKey(Resources res, Keyboard.Row row, int x, int y,
                         XmlResourceParser parser) {
            super(res, row, x, y, parser);
        }

        @Override
        public boolean isInside(int x, int y) {
            // For KEYCODE_CANCEL keys the touch y is tested 10 pixels higher, which shifts the
            // key's hit area 10 pixels down.
            return super.isInside(x, codes[0] == Keyboard.KEYCODE_CANCEL ? y - 10 : y);
        }

    }





}
