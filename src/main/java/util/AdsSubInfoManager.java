package util;

import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Map;

/**
 * System snapshots that APM attaches to its log files: this process's logcat lines, the stacks of
 * the other threads, the open file descriptors and the process limits. A part that cannot be read
 * gives a short note instead of failing the report.
 */
public final class AdsSubInfoManager {
    private AdsSubInfoManager() {
    }

    /** The last maxLines lines of this process's logcat. */
    public static String buildLogcat(int maxLines) {
        if (maxLines <= 0) {
            return "";
        }
        java.lang.Process logcat = null;
        try {
            logcat = new ProcessBuilder("logcat", "-d", "-v", "threadtime", "-t", String.valueOf(maxLines),
                    "--pid=" + Process.myPid()).redirectErrorStream(true).start();
            ArrayDeque<String> lines = new ArrayDeque<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (lines.size() == maxLines) {
                        lines.pollFirst();
                    }
                    lines.add(line);
                }
            }
            return String.join("\n", lines);
        } catch (IOException e) {
            return "logcat unavailable: " + e.getMessage();
        } finally {
            if (logcat != null) {
                logcat.destroy();
            }
        }
    }

    /** The stacks of every live thread except the one named crashedThreadName. */
    public static String formatThreadName(String crashedThreadName) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            if (thread.getName().equals(crashedThreadName)) {
                continue;
            }
            sb.append('"').append(thread.getName()).append("\" tid=").append(thread.getId())
                    .append(' ').append(thread.getState()).append('\n');
            for (StackTraceElement frame : entry.getValue()) {
                sb.append("\tat ").append(frame).append('\n');
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /** One line per open descriptor of this process: its number and what it points to. */
    public static String getOpenFds() {
        File[] fds = new File("/proc/self/fd").listFiles();
        if (fds == null) {
            return "fd list unavailable";
        }
        StringBuilder sb = new StringBuilder("count:").append(fds.length).append('\n');
        for (File fd : fds) {
            String target;
            try {
                target = fd.getCanonicalPath();
            } catch (IOException e) {
                target = "?";
            }
            sb.append(fd.getName()).append(" -> ").append(target).append('\n');
        }
        return sb.toString();
    }

    public static String getProcessLimits() {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/limits"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            return "limits unavailable: " + e.getMessage();
        }
        return sb.toString();
    }
}
