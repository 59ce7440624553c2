/*
 * Records the first scene time once and only logs it; startTime stays 0 until the first call, and
 * being volatile its new value is seen by other threads.
 */
package gameutil;

import com.common.common.utils.LogUtil;

/**
 * Notes the moment the game (a web/H5 or engine game) has shown its first scene; the first call
 * counts.
 */
public class H5GameHelper {

    private static volatile long startTime;

    public static void onFirstSceneLoadEnd() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            LogUtil.d("H5GameHelper", "game started at " + startTime);
        }
    }
}
