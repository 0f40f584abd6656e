package unnamed;

/**
 * Tidies the spacing of recognized text.
 */
public class TextFormatter {
    /** Removes the spaces a recognizer leaves before closing and after opening punctuation. */
    public static String format(String text) {
        // E.g. " ( see ) ." becomes " (see)."; the leading space stays.
        return text.replaceAll(" +([.,!?:;)\\]}])", "$1").replaceAll("([(\\[{]) +", "$1");
    }

    /** Folds runs of spaces into one and trims the ends. */
    public static String trimSpaces(String text) {
        return text.replaceAll(" +", " ").trim();
    }
}
