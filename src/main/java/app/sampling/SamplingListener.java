/*
 * Callback that receives sampling report maps and tagged log messages.
 */
package app.sampling;

import java.util.HashMap;

public interface SamplingListener {
    void report(HashMap<String, Object> map);

    void log(String tag, String message);
}
