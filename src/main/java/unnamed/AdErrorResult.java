/*
 * A load result of kind ERROR that carries the ad item with an error message and code; its title,
 * body and footer are always null.
 */
package unnamed;

public class AdErrorResult extends AdLoadResult {
    private final int errorCode;
    private final String errorMessage;

    public AdErrorResult(String errorMessage, int errorCode, AdItem ad) {
        super(ResultKind.ERROR, ad, null, null, null);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
