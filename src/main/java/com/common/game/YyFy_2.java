package com.common.game;

import android.app.Activity;
import android.os.Bundle;

import com.common.common.UserApp;

/**
 * The launch activity base: it runs the welcome flow, then hands over through initSuccess, or
 * initFail when the flow breaks.
 */
public abstract class YyFy_2 extends Activity {

    public abstract void initSuccess();

    public abstract void initFail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserApp.markLaunched();
        try {
            initSuccess();
        } catch (RuntimeException e) {
            UserApp.LogE("YyFy_2", "welcome flow failed: " + e);
            initFail();
        }
    }
}
