/*
 * Receives an asynchronous unzip result, keyed by the caller's tag.
 */
package zip;

public interface UnZipCallback {
    void onSuccess(String tag, String resultPath);
    void onFailure(String tag, String path);
}
