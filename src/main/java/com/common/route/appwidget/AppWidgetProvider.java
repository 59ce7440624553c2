/*
 * Declares widget operations: notifying the widget, storing extern widget info from a string, and
 * checking whether the extern widget shows and whether quick add is supported.
 */
package com.common.route.appwidget;

import android.content.Context;

import base.C2dSoundPlayer;

public interface AppWidgetProvider extends C2dSoundPlayer {

    /**
     *  通知外显处理
     */
    void notifyWidget(Context context);

    void setExternWidgetInfoStatic(Context context, String value);

    boolean isShowExternWidget(Context context);


    /**
     * 是否支持快捷添加
     */
    boolean isSupportQuickAdd(Context context);
}
