package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Codes are compared exactly, so "ja" or "zh-cn" would not match.
 */
public class LanguageGroups {
    /** Locales of languages written without spaces between words. */
    public static final List<String> noSpacingLanguages = Arrays.asList(
            "zh-CN", "zh-TW", "zh-HK", "ja-JP", "th-TH", "lo-LA", "km-KH", "my-MM"
    );
}
