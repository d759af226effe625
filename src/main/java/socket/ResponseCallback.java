/*
 * For each delivered message, exactly one of the two methods runs, never both.
 */
package socket;

/**
 * Receives, on the main thread, one socket reply or push parsed with the type given with it.
 */
public interface ResponseCallback<T> {

    void onResponse(ApiResponse<T> response);

    void onFailure(Throwable throwable);
}
