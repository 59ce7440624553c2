/*
 * Exercises FenriRexHelper's callback API against a local archive server that is reached through
 * the fenrirex.host system property. Callbacks arrive on other threads and are turned into strings
 * in a shared list, and next() takes them one at a time, so each call reads like a synchronous
 * one. The first test does a full round trip; the second checks that a blank key list and an
 * unreachable host still produce a callback with code 0.
 */
package app.fenrirex;

import static org.junit.Assert.assertEquals;

import com.common.tasker.Await;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fenrirex.ArchiveServer;

/**
 * The game's cloud archive (actions 7164-7166 and the batch pull) against the archive replacement
 * server: upload, pull, batch pull and delete, as the game bridge calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class FenriRexHelperTest {

    private static ArchiveServer server;
    /**
     * CopyOnWriteArrayList because callbacks add from other threads while the test thread removes.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // the archive key FenriRexHelper decrypts the answers with
        server = new ArchiveServer(KeyCodec.StringDecoder.decode(new byte[]{}, new byte[]{}));
        // start() returns the base URL, which the helper reads from this property.
        System.setProperty("fenrirex.host", server.start());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("fenrirex.host");
        server.stop();
    }

    private String next() {
        // Each helper call must produce exactly one callback; the oldest result is taken first.
        Await.until(() -> !results.isEmpty());
        return results.remove(0);
    }

    private String upload(String key, String data) {
        FenriRexHelper.reportData(key, data, (code, msg, k) -> results.add(code + " " + msg + " " + k));
        return next();
    }

    private String pull(String key) {
        FenriRexHelper.getData(key, (code, msg, k, value) -> results.add(code + " " + msg + " " + k + " " + value));
        return next();
    }

    @Test
    public void uploadPullBatchAndDelete() throws Exception {
        // Spaces, &, = and a non-ASCII letter must survive the round trip unchanged.
        String save = "{\"level\":3,\"name\":\"a b&c=ü\"}";
        assertEquals("1 upload cloud archive success slot1", upload("slot1", save));
        assertEquals("1 upload cloud archive success slot2", upload("slot2", "[2]"));
        // the archive comes back as uploaded (it is no longer overwritten by the language)
        assertEquals("1 get cloud archive success slot1 " + save, pull("slot1"));
        // A missing key is a success with empty data, not a failure.
        assertEquals("1 get cloud archive success,data empty other ", pull("other"));

        FenriRexHelper.batchGetData(" slot1, other,slot2,slot1", (code, msg, k, value) -> results.add(code + " " + k + " " + value));
        // Split into at most three parts because the JSON value may itself contain spaces.
        String[] batch = next().split(" ", 3);
        // Blanks are trimmed and the repeated slot1 dropped, keeping first-seen order:
        // slot1,other,slot2.
        assertEquals("1 slot1,other,slot2", batch[0] + " " + batch[1]);
        JSONObject all = new JSONObject(batch[2]);
        assertEquals(save, all.getString("slot1"));
        assertEquals("[2]", all.getString("slot2"));
        // A missing key appears in the batch as an empty string.
        assertEquals("", all.getString("other"));

        FenriRexHelper.deleteData("slot1", (code, msg, k) -> results.add(code + " " + msg + " " + k));
        assertEquals("1 delete cloud archive success slot1", next());
        // After the delete, slot1 reads like a key that was never stored.
        assertEquals("1 get cloud archive success,data empty slot1 ", pull("slot1"));
        assertEquals("1 get cloud archive success slot2 [2]", pull("slot2"));
    }

    @Test
    public void failuresReachTheCallback() {
        FenriRexHelper.batchGetData(" , ", (code, msg, k, value) -> results.add(code + " " + msg + " [" + k + "] " + value));
        // Only blanks give no keys at all: code 0, an empty key list and an empty object.
        assertEquals("0 get cloud archive fail, reason：unknow [] {}", next());
        String base = System.getProperty("fenrirex.host");
        // Points the helper at a local port where no server listens, so every request fails.
        System.setProperty("fenrirex.host", "http://127.0.0.1:1");
        try {
            assertEquals("0 get cloud archive fail, reason：server interface fail slot1 ", pull("slot1"));
            assertEquals("0 upload cloud archive fail slot1", upload("slot1", "x"));
        } finally {
            // Restored in finally so the shared server stays reachable even if an assertion fails.
            System.setProperty("fenrirex.host", base);
        }
    }
}
