/*
 * Checks whether a code point lies in U+1F300 to U+1F999 and turns such a code point into a
 * string, giving "" for any other.
 */
package unnamed;

public class EmojiUtils {
    public static boolean isEmojiCodePoint(int c) {
        return c >= 0x1F300 && c <= 0x1F999;
    }
    public static CharSequence toEmojiString(int codePoint) {
        if (!isEmojiCodePoint(codePoint)) {
            return "";
        }
        // These code points are above U+FFFF, so the string holds a surrogate pair of length 2.
        return new String(new int[]{codePoint}, 0, 1);

    }
}
