package com.common.apm.bean;

import android.util.ArrayMap;

import org.json.JSONException;
import org.json.JSONObject;

import event.EventType;

/**
 * An APM event: its name, its type and the fields that are uploaded with it.
 */
public abstract class EventBean {
    public String eventName;
    public EventType eventType;
    public final ArrayMap<String, Object> uploadFields = new ArrayMap<>();

    public ArrayMap<String, Object> getUploadFields() {
        return uploadFields;
    }

    public JSONObject fieldsToJson() {
        JSONObject json = new JSONObject();
        for (int i = 0; i < uploadFields.size(); i++) {
            try {
                json.put(uploadFields.keyAt(i), uploadFields.valueAt(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public String getEventId() {
        return null;
    }

    public String getCrashFilePath() {
        return null;
    }

    public String getEventName() {
        return eventName;
    }

    /** 0 java crash or OOM, 2 native crash, 4 ANR; -1 for events that are no crash. */
    public int getCrashType() {
        return eventType == null ? -1 : eventType.crashType;
    }

    public String getCrashStack() {
        Object stack = uploadFields.get("error_thread_stack_trace");
        return stack == null ? "" : String.valueOf(stack);
    }

    public void put(String key, Object value) {
        uploadFields.put(key, value);
    }

    public void putAll(ArrayMap<String, Object> fields) {
        if (fields != null) {
            uploadFields.putAll(fields);
        }
    }
}
