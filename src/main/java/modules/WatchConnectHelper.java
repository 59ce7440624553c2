/*
 * One shared instance links the game to the first connected Wearable node and serves as its
 * message listener. Text goes out as a single message. Files go out on a WorkManagerHelper task in
 * numbered chunks, while maps keyed by file path let other calls read the percent or stop the loop
 * between chunks. Incoming chunks are collected per sender and file name until the last index
 * arrives. They are then written to the files folder and passed to the receive callback.
 */
package modules;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.common.workmanager.WorkManagerHelper;
import com.common.route.watch.callback.CancelFileTransferCallback;
import com.common.route.watch.callback.InitWatchConnectCallback;
import com.common.route.watch.callback.ReceiveDataFromWatchCallBack;
import com.common.route.watch.callback.SendDataToWatchCallback;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The link between the game and the player's watch, over the Wearable data layer. Text goes as one
 * message on MESSAGE_PATH. A file goes in chunks of CHUNK bytes on "/game/file/index/count/name", so
 * its progress (percent) can be asked and the transfer cancelled between chunks; files that the
 * watch sends the same way are put together in the app's "watch" folder. Results: 1 done, 0 not
 * (no watch, no file, cancelled).
 */
public class WatchConnectHelper implements Wearable.OnMessageReceivedListener {

    static final String MESSAGE_PATH = "/game/message";
    static final String FILE_PATH = "/game/file/";
    /**
     * 16 KiB per message; a 40,000-byte file goes as 3 chunks.
     */
    static final int CHUNK = 16 * 1024;

    private static final WatchConnectHelper instance = new WatchConnectHelper();

    /**
     * Percent sent per path; entries stay after a transfer ends, so the last value remains
     * readable.
     */
    private final Map<String, Long> progress = new ConcurrentHashMap<>();
    /**
     * Holds an entry only while a transfer of that path runs; cancelFile uses its presence to tell
     * a running transfer.
     */
    private final Map<String, Boolean> cancelled = new ConcurrentHashMap<>();
    /**
     * Partial incoming files keyed by sender node and file name.
     */
    private final Map<String, ByteArrayOutputStream> incoming = new ConcurrentHashMap<>();
    /**
     * Only the callback given last to receiveMessage gets data; while null, text is dropped and
     * files are saved without notice.
     */
    private volatile ReceiveDataFromWatchCallBack receiver;

    public static WatchConnectHelper getInstance() {
        return instance;
    }

    private static Context context() {
        return UserAppHelper.getAppContext();
    }

    private static String watch() {
        // The first connected node counts as the watch; null when none is connected.
        List<String> nodes = Wearable.getConnectedNodes(context());
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    public void init(InitWatchConnectCallback callback) {
        Wearable.addListener(context(), this);
        callback.onConnected(watch() == null ? 0 : 1);
    }

    /** From now on the watch's messages and files go to this callback; it first hears the connection state. */
    public void receiveMessage(ReceiveDataFromWatchCallBack callback) {
        receiver = callback;
        Wearable.addListener(context(), this);
        callback.onConnect(watch() == null ? 0 : 1);
    }

    public void sendMessage(String message, SendDataToWatchCallback callback) {
        String node = watch();
        // A null message goes as an empty payload; 0 is reported when no watch is connected or the
        // send fails.
        boolean sent = node != null && Wearable.sendMessage(context(), node, MESSAGE_PATH,
                (message == null ? "" : message).getBytes(StandardCharsets.UTF_8));
        callback.onSendResult(sent ? 1 : 0);
    }

    public void sendFile(final String filePath, final SendDataToWatchCallback callback) {
        final String node = watch();
        final File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        if (node == null || file == null || !file.isFile()) {
            callback.onSendResult(0);
            return;
        }
        // Both entries are set before the task is queued, so a cancel right after this call
        // already finds the transfer and progress reads 0.
        progress.put(filePath, 0L);
        cancelled.put(filePath, false);
        // The transfer runs off the calling thread, and the callback hears its result from the
        // worker.
        WorkManagerHelper.submit(() -> callback.onSendResult(transfer(node, file, filePath) ? 1 : 0));
    }

    private boolean transfer(String node, File file, String filePath) {
        long length = file.length();
        // Ceiling division with at least one chunk, so an empty file still sends one empty
        // message; e.g. 40,000 bytes gives (40,000 + 16,383) / 16,384 = 3.
        int count = (int) Math.max(1, (length + CHUNK - 1) / CHUNK);
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[CHUNK];
            for (int index = 0; index < count; index++) {
                // Cancellation is checked only before each chunk, so a chunk already being sent
                // still goes out.
                if (Boolean.TRUE.equals(cancelled.get(filePath))) {
                    return false;
                }
                // Whatever a single read returns becomes the chunk, and end of file (-1) becomes
                // an empty chunk.
                int read = Math.max(0, in.read(buffer));
                byte[] chunk = new byte[read];
                System.arraycopy(buffer, 0, chunk, 0, read);
                // The path carries index, count and name so the receiver can join and finish the
                // file; a failed send stops the transfer.
                if (!Wearable.sendMessage(context(), node, FILE_PATH + index + "/" + count + "/" + file.getName(), chunk)) {
                    return false;
                }
                // E.g. with 3 chunks, index 1 gives 200 / 3 = 66, and the last chunk gives 100.
                progress.put(filePath, (index + 1) * 100L / count);
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("WatchConnectHelper", "sendFile error: " + e.getMessage());
            return false;
        } finally {
            // Removing the entry on every exit makes later cancels for this path report 0.
            cancelled.remove(filePath);
        }
    }

    /** Percent of the file sent so far; 0 for a file never sent. */
    public long querySendFileProgress(String filePath) {
        Long percent = filePath == null ? null : progress.get(filePath);
        return percent == null ? 0 : percent;
    }

    /** 1 when a transfer of this file was running and stops, 0 when there was none. */
    public void cancelFile(String filePath, CancelFileTransferCallback callback) {
        // Only a running transfer is marked; its loop sees the mark before the next chunk.
        boolean running = filePath != null && cancelled.containsKey(filePath);
        if (running) {
            cancelled.put(filePath, true);
        }
        callback.onCancelResult(running ? 1 : 0);
    }

    @Override
    public void onMessageReceived(String nodeId, String path, byte[] data) {
        ReceiveDataFromWatchCallBack callback = receiver;
        if (MESSAGE_PATH.equals(path)) {
            if (callback != null) {
                callback.onMessage(new String(data, StandardCharsets.UTF_8));
            }
        } else if (path != null && path.startsWith(FILE_PATH)) {
            // "3/10/a.png" splits into index 3, count 10 and name a.png; the limit 3 keeps any
            // further slashes inside the name.
            String[] parts = path.substring(FILE_PATH.length()).split("/", 3);
            if (parts.length < 3) {
                return;
            }
            // Keyed by sender as well, so two nodes sending files of the same name don't mix.
            String key = nodeId + "/" + parts[2];
            // Index 0 always starts a fresh buffer, replacing any unfinished one; a later chunk
            // with no buffer is ignored.
            ByteArrayOutputStream file = "0".equals(parts[0]) ? new ByteArrayOutputStream() : incoming.get(key);
            if (file == null) {
                return;
            }
            file.write(data, 0, data.length);
            incoming.put(key, file);
            // The file is complete once index + 1 reaches count, e.g. index 9 of 10.
            if (Integer.parseInt(parts[0]) + 1 >= Integer.parseInt(parts[1])) {
                incoming.remove(key);
                File dir = new File(context().getFilesDir(), "watch");
                // getName keeps only the last part of the name, so the file always lands directly
                // in the watch folder.
                File out = new File(dir, new File(parts[2]).getName());
                try {
                    dir.mkdirs();
                    try (FileOutputStream stream = new FileOutputStream(out)) {
                        file.writeTo(stream);
                    }
                    if (callback != null) {
                        callback.onFile(out.getPath());
                    }
                } catch (Exception e) {
                    LogUtil.e("WatchConnectHelper", "file from watch not saved: " + e.getMessage());
                }
            }
        }
    }
}
