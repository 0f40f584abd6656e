package unnamed;

/**
 * The ad server's answer: an HTTP status code and its text.
 */
public class AdResponse {
    private final int statusCode;
    private final String body;

    public AdResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public boolean isSuccessful() {
        // Any 2xx code counts, such as 204. 199 and 300 do not.
        return statusCode >= 200 && statusCode < 300;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
