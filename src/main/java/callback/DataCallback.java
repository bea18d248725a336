/*
 * Generic two-method callback with separate type parameters for the loaded value and the failure.
 */
package callback;

/**
 * Result of an asynchronous load: exactly one of the two methods is called, with the data or
 * with the error.
 *
 * @param <T> type of the loaded data
 * @param <E> type of the error
 */
public interface DataCallback<T, E> {
    void onSuccess(T data);

    void onError(E error);
}
