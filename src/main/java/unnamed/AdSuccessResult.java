/*
 * A load result of kind ADS that holds the ad item with its title, body and footer.
 */
package unnamed;

public class AdSuccessResult extends AdLoadResult {

    public AdSuccessResult(AdItem ad, String title, String body, String footer) {
        super(ResultKind.ADS, ad, title, body, footer);
    }
}
