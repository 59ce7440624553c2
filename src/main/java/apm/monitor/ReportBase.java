/*
 * Base for monitors that hold an OptionConfig, with static helpers for percentage sampling and for
 * writing and uploading an event's log file, plus message truncation to the configured size.
 */
package apm.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.common.apm.bean.ApmLogEvent;
import com.common.apm.interfaces.EventDataReportInterface;
import com.common.apm.option.OptionConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.Random;

import util.AdsSubInfoManager;
import util.LogFiles;
import util.Logger2;

public abstract class ReportBase {
    public OptionConfig config;

    /**
     * samplingNum is a percentage: zero or below never samples and 100 or above always does; e.g.
     * 30 returns true when a draw from 0 to 99 is below 30, about 30% of calls.
     */
    public static boolean isSampled(int samplingNum) {
        Logger2.log("Ability", "sampling number is " + samplingNum, 4);
        if (samplingNum <= 0) {
            return false;
        } else if (samplingNum < 100) {
            Random rand = new Random();
            int num = rand.nextInt(100);
            Logger2.log("Ability", "random number is " + num, 4);
            return num < samplingNum;
        } else {
            return true;
        }
    }

    /**
     * Writes the ActivityMonitor page events and, unless isCallBack is set, logcat text
     * (callBackLogcat when given, otherwise built from config). It then closes the file, sends the
     * event with syncMode and deletes the file only when the log upload succeeds.
     */
    public static void reportEvent(
            Context context,
            ApmLogEvent logEvent,
            OptionConfig config,
            EventDataReportInterface dataReportInterface,
            boolean syncMode,
            boolean isCallBack,
            String callBackLogcat) {
        logEvent.writeLog(
                context,
                "pageEvent",
                ActivityMonitor.getInstance().logBuffer.toString());

        if (!TextUtils.isEmpty(null) && !TextUtils.isEmpty(null)) {
            logEvent.writeLog(context, null, null);
        }

        if (!isCallBack) {
            logEvent.writeLog(
                    context,
                    "logcat",
                    callBackLogcat == null ? AdsSubInfoManager.buildLogcat(config.getLogcatMaxLines()) : callBackLogcat);
        }

        //close log before report
        RandomAccessFile raf = logEvent.logWriter;
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        dataReportInterface.eventDataReport(logEvent, syncMode);
        //report file need remove after report.
        String logPath = logEvent.logPath;
        boolean reportResult = dataReportInterface.eventLogReport(logPath, logEvent.logId);
        if (reportResult) {
            LogFiles.delete(logPath);
        }
    }


    /**
     * Null or empty input returns the text "null", and a negative limit disables truncation; e.g.
     * limit 5 turns "abcdefgh" into "abcde... [Message exceeds 5 chars, truncated!]".
     */
    public final String truncateMessage(String message) {
        if (TextUtils.isEmpty(message)) return "null";

        int maxLength = config.getEventLogMaxSize();
        if (maxLength < 0) return message;

        return (message.length() > maxLength)
                ? message.substring(0, maxLength)
                + String.format(
                        Locale.US,
                        "... [Message exceeds %d chars, truncated!]",
                        maxLength)
                : message;
    }


}
