/*
 * Builds an APM event whose id is either a random UUID or taken from an existing log file's name,
 * and appends tagged log sections to that file. The first writeLog call opens the file: with no
 * path it creates "<eventId>_<eventType.name>.log" in an "APM" folder under the app's files
 * directory, and the path constructor can parse that name back into the same id. getUploadFields
 * and fieldsToJson both add message_id and business_type to the inherited uploadFields before
 * delegating.
 */
package com.common.apm.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import event.EventType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import org.json.JSONObject;

/**
 * APM 日志输出事件
 */
public final class ApmLogEvent extends EventBean {
    /**
     * A random UUID, or the file-name prefix taken from a given path; sent as message_id.
     */
    public final String eventId;
    public String logPath;
    /** The log file's name, handed to eventLogReport with its path. */
    public String logId;
    public RandomAccessFile logWriter;

    @Override
    public final ArrayMap getUploadFields() {
        uploadFields.put("message_id", eventId);
        uploadFields.put("business_type", eventType.businessType);
        return super.getUploadFields();
    }

    public ApmLogEvent(EventType eventType) {
        eventName = "apm_event";
        this.eventId = UUID.randomUUID().toString();
        this.eventType = eventType;
    }


    public ApmLogEvent(EventType eventType, final String logPath) {
        eventName = "apm_event";
        if (!TextUtils.isEmpty(logPath)) {
            // The event id is the file name part before the first "_"
            String fileNameWithSuffix = logPath.substring(logPath.lastIndexOf(File.separator));
            // Example: "/x/APM/ab12_anr.log" gives the name "/ab12_anr.log", the id "ab12" and the
            // logId "ab12_anr.log".
            this.eventId = fileNameWithSuffix.substring(1, fileNameWithSuffix.indexOf("_"));
            this.logPath = logPath;
            this.logId = fileNameWithSuffix.substring(1);
        } else {
            this.eventId = UUID.randomUUID().toString();
        }
        this.eventType = eventType;
    }

    public final void writeLog(Context context, String tag, String log) {
        if (logWriter == null) {
            File logFile = null;
            if (TextUtils.isEmpty(logPath)) {
                // A UUID has only hex digits and hyphens, so the first "_" in this name marks
                // where the id ends.
                String fileName = eventId + "_" + eventType.name;
                String fileNameWithSuffix = fileName + ".log";
                String logDir = context.getFilesDir() + File.separator + "APM";
                File dir = new File(logDir);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                logFile = new File(dir, fileNameWithSuffix);
                // Removing any leftover file means a new session starts empty.
                if (logFile.exists()) {
                    logFile.delete();
                }
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    logFile = null;
                }
                if (logFile != null) {
                    logPath = logFile.getAbsolutePath();
                    logId = logFile.getName();
                }
            } else {
                logFile = new File(logPath);
            }

            if (logFile != null) {
                try {
                    // "rws" pushes content and metadata to storage on every write, and seeking to
                    // the end makes a reopened existing file get appended to.
                    logWriter = new RandomAccessFile(logFile, "rws");
                    logWriter.seek(logWriter.length());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // For example, tag "anr" and log "x" give "<anr>\nx</anr>\n\n"; an empty or null log
        // writes only the tags.
        final String headTag = "<" + tag + ">" + '\n';
        final String tailTag = "</" + tag + ">" + '\n' + '\n';
        try {
            logWriter.write(headTag.getBytes("UTF-8"));
            if (!TextUtils.isEmpty(log)) {
                logWriter.write(log.getBytes("UTF-8"));
            }
            logWriter.write(tailTag.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final String getEventId() {
        return eventId;
    }

    @Override
    public final JSONObject fieldsToJson() {
        uploadFields.put("message_id", eventId);
        uploadFields.put("business_type", eventType.businessType);
        return super.fieldsToJson();
    }

    @Override
    public final String getCrashFilePath() {
        return logPath;
    }
}
