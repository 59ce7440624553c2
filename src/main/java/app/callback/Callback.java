/*
 * Declares a two-outcome listener: onDone without data, onFail with a text reason.
 */
package app.callback;

public interface Callback {

    void onDone();

    void onFail(String reason);
}
