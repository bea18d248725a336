/*
 * Unlike DataCallback, the error here is always a String.
 */
package callback;

/**
 * Result of a dialog or an ad: one value, or an error message.
 */
public interface ResultCallback<T> {

    void onResult(T value);

    void onError(String message);
}
