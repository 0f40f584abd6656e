/*
 * Holds a billing service's response code with its message, fixed at construction, for callers to
 * read.
 */
package unnamed;

/**
 * A billing service's response code and message.
 */
public class ServiceError {
    private final int responseCode;
    private final String message;

    public ServiceError(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }
}
