/*
 * Declares age selection: a listener setter, showing the prompt with an entrance and callback, and
 * reading the chosen age as a string.
 */
package com.common.route.age;

import android.app.Activity;

import base.C2dSoundPlayer;

/**
 * 用户年龄选择接口
 */
public interface AgeProvider extends C2dSoundPlayer {
    String TAG = "AgeProvider";

    void setAgeOptionListener(AgeOptionListener listener);

    void showAge(Activity context, String entrance, ShowAgeCallBack showAgeCallBack);

    /**
     * 返回当前用户选择的年龄值
     *
     * @return 年龄值
     */
    String getAgeValue();
}
