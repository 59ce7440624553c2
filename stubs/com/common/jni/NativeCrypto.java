package com.common.jni;

import android.util.Log;

/**
 * Stand-in for the app's native library behind UserAppEnv.jniCall (the native crypto of request
 * bodies). The library is not part of this build: this stand-in hands the text back unchanged, so a
 * body goes out only in the transport coding the Java side puts around it (ConvertUtil.encode).
 */
public final class NativeCrypto {

    private NativeCrypto() {
    }

    public static String call(String op, String data) {
        Log.d("NativeCrypto", "jniCall op " + op + " (stand-in: text unchanged)");
        return data;
    }
}
