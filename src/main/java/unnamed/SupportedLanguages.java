package unnamed;

/**
 * Builds the language lists of LocaleRegistry.
 */
public class SupportedLanguages {
    public SupportedLanguages() {
        // The registry is not kept, so only what its constructor does counts.
        new LocaleRegistry();
    }
}
