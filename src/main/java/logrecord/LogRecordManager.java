/*
 * Copies this process's logcat output into a text file, one file per start, so that the last few
 * runs' logs stay on the device. startRecord prunes old files, creates a file named after the
 * start time and pid, and writes a header line. It then hands the file to a daemon thread running
 * record, which streams logcat lines into it until logcat ends or the file reaches MAX_BYTES. The
 * recorder field blocks a second start in the same process; nothing resets it, so a finished
 * recording is not restarted.
 */
package logrecord;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Records this process's log output (logcat) into a file, one file per app start, keeping the
 * newest MAX_FILES files. Recording starts once per process and stops when the file reaches
 * MAX_BYTES or the log source ends.
 */
public final class LogRecordManager {
    public static final String DIR_NAME = "LogRecord";
    public static final int MAX_FILES = 5;
    /**
     * 4 MiB, which is 4,194,304 bytes.
     */
    public static final long MAX_BYTES = 4L * 1024 * 1024;
    private static final String TAG = "LogRecordManager";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile LogRecordManager instance;

    private final Context context;
    private Thread recorder;

    private LogRecordManager(Context context) {
        // Holds the application context when there is one, so the singleton does not keep an
        // Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static LogRecordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LogRecordManager.class) {
                if (instance == null) {
                    instance = new LogRecordManager(context);
                }
            }
        }
        return instance;
    }

    /** Starts recording into outputDir, or filesDir/LogRecord when it is null. */
    public synchronized void startRecord(File outputDir) {
        // Any later call does nothing once a thread was started, even if that thread has already
        // ended.
        if (recorder != null) {
            return;
        }
        File dir = outputDir != null ? outputDir : new File(context.getFilesDir(), DIR_NAME);
        // An existing directory passes; otherwise mkdirs must succeed, or nothing is recorded.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return;
        }
        // Pruning runs before the new file exists, so the new file is never counted or deleted.
        pruneOldFiles(dir);
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // Named log_<yyyyMMdd_HHmmss>_<pid>.txt; the pid keeps apart two processes started in the
        // same second.
        File file = new File(dir, "log_" + stamp + "_" + Process.myPid() + ".txt");
        // Writing the header first proves the file is writable before any thread starts. Append
        // mode keeps an existing file's content.
        try (Writer writer = new FileWriter(file, true)) {
            writer.write("record start " + stamp + " pid " + Process.myPid() + " " + context.getPackageName() + "\n");
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file + ": " + e.getMessage());
            return;
        }
        // record opens the same file again in append mode, so the log lines follow the header.
        recorder = new Thread(() -> record(file), "log-record");
        // A daemon thread does not keep the process alive.
        recorder.setDaemon(true);
        recorder.start();
    }

    private void record(File file) {
        java.lang.Process logcat = null;
        try (Writer writer = new FileWriter(file, true)) {
            try {
                // --pid limits output to this process. Stderr is merged so that logcat's own error
                // messages also land in the file.
                logcat = new ProcessBuilder("logcat", "-v", "threadtime", "--pid=" + Process.myPid())
                        .redirectErrorStream(true).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
                String line;
                // The size is checked before each line is written, so the file can pass MAX_BYTES
                // by at most one line. The loop also ends when logcat closes its output.
                while ((line = reader.readLine()) != null && file.length() < MAX_BYTES) {
                    writer.write(line);
                    writer.write('\n');
                    // Flushing every line keeps file.length() current for the size check and
                    // leaves a complete file if the process dies.
                    writer.flush();
                }
                // Written both when logcat ends and when the size limit stops the loop.
                writer.write("record end\n");
            } catch (IOException e) {
                // A failure while reading logcat is noted in the file itself; the outer catch
                // handles the writer failing.
                writer.write("record stopped: " + e.getMessage() + "\n");
            }
        } catch (IOException e) {
            Log.w(TAG, "record failed: " + e.getMessage());
        } finally {
            if (logcat != null) {
                // Ends logcat on every path, including the size-limit stop, where the child
                // process would otherwise keep running.
                logcat.destroy();
            }
        }
    }

    /** Keeps the newest MAX_FILES - 1 files, so with the new one there are at most MAX_FILES. */
    private static void pruneOldFiles(File dir) {
        File[] files = dir.listFiles((d, name) -> name.startsWith("log_"));
        // null means the directory could not be listed. With fewer than MAX_FILES files there is
        // still room.
        if (files == null || files.length < MAX_FILES) {
            return;
        }
        // Newest first, by modification time.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // With MAX_FILES 5 and 7 files, indexes 4 to 6 go, leaving 4; the new file makes 5. A
        // failed delete is ignored.
        for (int i = MAX_FILES - 1; i < files.length; i++) {
            files[i].delete();
        }
    }
}
