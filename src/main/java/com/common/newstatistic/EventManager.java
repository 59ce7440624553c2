/*
 * A singleton front end for event statistics. trackAt turns an event name, its properties and a
 * time into one record and adds it to StatisticReporter's queue, while flush, pause and
 * triggerSend pass sending requests to the same reporter. The app's providers are read on each
 * call of getInterval, getMaxPkgSize and buildBatchHeader, so a provider set after init still
 * counts. The traceable flag and the common props take effect only from init on.
 */
package com.common.newstatistic;

import android.content.Context;

import com.common.newstatistic.utils.RemoteService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import statutil.JsonUtils;
import statutil.StatLog;

/**
 * The event side of the in-house statistics SDK. Events are recorded with their name and time and
 * queued in StatisticReporter from init on; start begins the periodic upload. The app supplies the
 * send interval (ms, default 30000), the package size (events per request, default 30), the config
 * timestamp and the common properties that head each batch.
 */
public class EventManager {

    private static final String TAG = "NDS-EventManager";

    public interface IntervalProvider {
        int getInterval();
    }

    public interface TimestampProvider {
        long getTimestamp();
    }

    public interface MaxPkgSizeProvider {
        int getMaxSize();
    }

    public interface CommonPropsProvider {
        JSONObject getCommonProps();
    }

    private static final EventManager instance = new EventManager();

    private IntervalProvider intervalProvider;
    private TimestampProvider timestampProvider;
    private MaxPkgSizeProvider maxPkgSizeProvider;
    private CommonPropsProvider commonPropsProvider;
    private boolean traceable;

    public static EventManager getInstance() {
        return instance;
    }

    public void setIntervalProvider(IntervalProvider provider) {
        intervalProvider = provider;
    }

    public void setTimestampProvider(TimestampProvider provider) {
        timestampProvider = provider;
    }

    public void setMaxPkgSizeProvider(MaxPkgSizeProvider provider) {
        maxPkgSizeProvider = provider;
    }

    /**
     * A later init replaces the flag, the props provider and the reporter's remote service.
     */
    public void init(Context context, boolean traceable, CommonPropsProvider propsProvider, RemoteService remoteService) {
        this.traceable = traceable;
        this.commonPropsProvider = propsProvider;
        StatisticReporter.getInstance().setRemoteService(remoteService);
    }

    public void start(Context context) {
        StatisticReporter.getInstance().start();
    }

    public void track(String event, JSONObject props) {
        trackAt(event, props, null);
    }

    public void trackJson(String event, JSONObject props) {
        trackAt(event, props, null);
    }

    /** A null time means now. */
    public void trackAt(String event, JSONObject props, Date time) {
        // A new record is built on each call. The reserved fields are put after the merge, and
        // JSONObject.put replaces any value already stored under those keys.
        JSONObject record = new JSONObject();
        try {
            JsonUtils.merge(props, record);
            record.put("_event_id", event);
            // Formatted in the default time zone, with Locale.US so the digits stay ASCII.
            record.put("_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time == null ? new Date() : time));
            record.put("_timestamp", time == null ? System.currentTimeMillis() : time.getTime());
        } catch (JSONException e) {
            StatLog.error(TAG, "bad event " + event + ": " + e.getMessage());
            return;
        }
        if (traceable) {
            StatLog.info(TAG, "track " + record);
        }
        StatisticReporter.getInstance().enqueue(record);
    }

    public void flush() {
        StatisticReporter.getInstance().flush();
    }

    /** The app goes out of sight or asked for this event to be sent at once: queued events go out now. */
    public void pause() {
        StatisticReporter.getInstance().flush();
    }

    public void triggerSend() {
        StatisticReporter.getInstance().triggerSend();
    }

    int getInterval() {
        int v = intervalProvider == null ? -1 : intervalProvider.getInterval();
        // A missing or non-positive value falls back to the default: no provider, or a provider
        // giving 0, yields 30000, while a provider giving 5000 yields 5000.
        return v > 0 ? v : 30000;
    }

    int getMaxPkgSize() {
        int v = maxPkgSizeProvider == null ? -1 : maxPkgSizeProvider.getMaxSize();
        // The same rule applies here: a size of -3 becomes 30 events per request.
        return v > 0 ? v : 30;
    }

    JSONObject buildBatchHeader() throws JSONException {
        JSONObject header = new JSONObject();
        if (commonPropsProvider != null) {
            // Common props go in first, so any _cfg_time among them is replaced by the timestamp
            // put after them.
            JsonUtils.merge(commonPropsProvider.getCommonProps(), header);
        }
        if (timestampProvider != null) {
            header.put("_cfg_time", timestampProvider.getTimestamp());
        }
        return header;
    }
}
