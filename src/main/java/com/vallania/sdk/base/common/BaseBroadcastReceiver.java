/*
 * Base for receivers that pass ad-activity events through a LocalBroadcastManager. broadcastAction
 * builds an intent for an action, tags it with a numeric identifier and selected data, and sends
 * it through the application context. register and unregister attach and detach a receiver using
 * the subclass's IntentFilter. The Context given to register is kept in a field so unregister can
 * reach the same manager later; unregister clears it, so a second unregister call does nothing.
 * Each operation catches its own exceptions and only logs them.
 */
package com.vallania.sdk.base.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import com.vallania.sdk.ads.banner.LogMessageBuilder;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.components.AdActivity;
import com.vallania.sdk.flow.components.AdActivityLifecycleReceiver;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 向注册器发送通知，并和注册器进行交互
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction; broadcastAction writes its identifier under an extra of the same
     * name.
     */
    public final long broadcastIdentifier;
    public Context context;

    public abstract IntentFilter getIntentFilter();

    public BaseBroadcastReceiver(final long identifier) {
        broadcastIdentifier = identifier;
    }

    /**
     * 此方法将使用由传递到注册器通过LocalBroadcastManager对象的标识符标识的接收器通过IntentFilter对象中定义的动作。
     */
    public static void broadcastAction(final AdActivity activity, final long identifier, final String action,
                                       final ConcurrentHashMap data) {
        try {
            final Intent intent = new Intent(action);
            // Stored as a long extra. A null activity or a failed send ends up in the catch and is
            // logged, not thrown.
            intent.putExtra("broadcastIdentifier", identifier);
            putIntentData(data, intent);
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
        }catch (Exception e){
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    LogMessageBuilder.build("    >> [BaseBroadcastReceiver] broadcastAction Failed: ", e));
        }
    }

    /**
     * 数据过滤
     */
    public static void putIntentData(final ConcurrentHashMap data, final Intent intent) {
        try{
            if (data != null) {
                for (Map.Entry entry : (Set<Map.Entry>) data.entrySet()) {
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    // Only this entry is copied, renamed to broadcast_ad_configuration. A
                    // non-String key or a value that is not a Configuration throws a
                    // ClassCastException, which is logged and ends the loop, so any later entries
                    // are skipped.
                    if (key.equals("ad_activity_configuration")) {
                        intent.putExtra("broadcast_ad_configuration", (Configuration) value);
                    }
                }
            }
        }catch (Exception e){
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    LogMessageBuilder.build("    >> [BaseBroadcastReceiver]  putIntentData Failed: ", e));
        }
    }

    /**
     * 注册广播
     */
    public final void register(final AdActivityLifecycleReceiver receiver, final Context context) {
        // Stored before the try, so it is kept even if registration throws, and unregister will
        // then still try to unregister with it.
        this.context = context;
        try{
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    getIntentFilter(), receiver);
        }catch (Exception e){
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    LogMessageBuilder.build("    >> [BaseBroadcastReceiver]  register Failed: ", e));
        }
    }

    /**
     * 解除注册广播
     *
     * @param receiver 广播
     */
    public final void unregister(final BroadcastReceiver receiver) {
        try {
            if (context != null && receiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                context = null;
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    LogMessageBuilder.build("    >> [BaseBroadcastReceiver]  unregister Failed: ", e));
        }
    }
}
