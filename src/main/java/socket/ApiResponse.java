/*
 * Pairs a parsed body with the server's success flag, both fixed at construction. A body is
 * present even when successful is false.
 */
package socket;

/**
 * A parsed socket message and whether the server marked it successful.
 */
public class ApiResponse<T> {

    private final T body;
    private final boolean successful;

    public ApiResponse(T body, boolean successful) {
        this.body = body;
        this.successful = successful;
    }

    public T getBody() {
        return body;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
