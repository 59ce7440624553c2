/*
 * Holds one settings object shared by the whole process and made on the first get call; its
 * user-register flag starts true until setUserRegister changes it.
 */
package com.common.newstatistic;

import android.content.Context;

/**
 * Settings of the statistics SDK: whether the game uses the company's user-register interface.
 */
public class NDConfig {

    private static NDConfig instance;

    /**
     * Volatile, so a value set on one thread is seen by the others without locking.
     */
    private volatile boolean userRegister = true;

    /**
     * Synchronized, so two threads making the first call at the same time still create only one
     * instance.
     */
    public static synchronized NDConfig get(Context context) {
        if (instance == null) {
            instance = new NDConfig();
        }
        return instance;
    }

    public void setUserRegister(boolean on) {
        userRegister = on;
    }
}
