/*
 * Receives a failure's integer code and its message text.
 */
package callback;

/**
 * Told when a login (or another account action) fails, with the error code and message.
 */
public interface ErrorCallback {

    void onError(int code, String msg);
}
