/*
 * Receives one result; callers in this package pass null for a miss or a failure.
 */
package app.core;

public interface ResultCallback<T> {
    void onResult(T cached);
}
