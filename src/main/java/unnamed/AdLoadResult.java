/*
 * Immutable result of an ad load, tagged UNKNOWN, ERROR or ADS, optionally holding the ad item
 * with its title, body and footer texts. The one-argument constructor leaves all of them null, and
 * the subclasses fix the kind for error and success results.
 */
package unnamed;

class AdLoadResult {

    enum ResultKind {
        UNKNOWN, ERROR, ADS
    }

    private final ResultKind resultKind;
    private final AdItem ad;

    private final String title;
    private final String body;
    private final String footer;

    AdLoadResult(ResultKind resultKind) {
        this(resultKind, null, null, null, null);
    }

    AdLoadResult(ResultKind resultKind, AdItem ad, String title, String body, String footer) {
        this.resultKind = resultKind;
        this.ad = ad;
        this.title = title;
        this.body = body;
        this.footer = footer;
    }

    public AdItem getAd() {
        return ad;
    }

    ResultKind getResultKind() {
        return resultKind;
    }

    String getTitle() {
        return title;
    }

    String getBody() {
        return body;
    }

    String getFooter() {
        return footer;
    }
}
