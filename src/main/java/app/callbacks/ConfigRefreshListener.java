/*
 * Callback with a single boolean result; callers implement it to receive the answer.
 */
package app.callbacks;

/** Answer of a permission check (camera and album): true when granted. */
public interface ConfigRefreshListener {

    void onResult(boolean granted);
}
