// Stand-in for the Unity engine's player view (the engine is not rebuilt here).
// It is a plain view, and UnitySendMessage logs each message that the Java side sends to the game.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Only logs here; real Unity calls the named method on the named GameObject in the running
     * game.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
    }
}
