/*
 * Tests of static helpers: the locale registry's lookups and fallbacks, the bounds of the emoji
 * code points EmojiUtils accepts, and DebugLog's tag prefix and on/off switch.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void localeRegistryFindsNamesAndDefaultLocales() {
        // Building SupportedLanguages fills LocaleRegistry's static tables, and every lookup below
        // depends on this call.
        new SupportedLanguages();
        assertArrayEquals(new String[]{"en-ZA"}, LocaleRegistry.getLocaleCodes());
        assertArrayEquals(new String[]{"English, S. Africa"}, LocaleRegistry.getDisplayNames());
        assertTrue(LocaleRegistry.languageCodes.contains("en"));
        assertEquals("English, S. Africa", LocaleRegistry.getDisplayName("en-ZA"));
        // An unknown locale code gives an empty string, not null.
        assertEquals("", LocaleRegistry.getDisplayName("xx-YY"));
        assertEquals("en-ZA", LocaleRegistry.findDefaultLocale("en"));
        assertEquals("en-ZA", LocaleRegistry.findDefaultLocale("en-ZA"));
        // A language with no registered locale falls back to "hi".
        assertEquals("hi", LocaleRegistry.findDefaultLocale("fr"));
    }

    @Test
    public void emojiStringsComeOnlyFromTheEmojiRange() {
        // 0x1F300 and 0x1F999 are the ends of the accepted range and become surrogate pairs; one
        // code point outside either end gives an empty string.
        assertEquals("\uD83C\uDF00", EmojiUtils.toEmojiString(0x1F300));
        assertEquals("\uD83E\uDD99", EmojiUtils.toEmojiString(0x1F999));
        assertEquals("", EmojiUtils.toEmojiString(0x1F2FF));
        assertEquals("", EmojiUtils.toEmojiString(0x1F99A));
    }

    @Test
    public void debugLogPrefixesItsTagAndCanBeSwitchedOff() {
        DebugLog.logDebug("Main", "one");
        DebugLog.setEnabled(false);
        // While logging is off, "two" is dropped, and the message that was logged appears under
        // the tag with "SmartLog:" added in front.
        DebugLog.logDebug("Main", "two");
        DebugLog.setEnabled(true);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SmartLog:Main");
        assertEquals(1, logs.size());
        assertEquals("one", logs.get(0).msg);
    }
}
