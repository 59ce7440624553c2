/*
 * Checks UnZipHelper.unzipAsync by calling it with the tag "mark" and waiting for its callback.
 * unzip blocks for up to 10 seconds and turns either callback into one string, so each test
 * compares the tag, the outcome and the path in a single assert. zip writes a small archive into
 * the temporary folder, and each file in it holds "text of " plus its entry name. The tests cover
 * extraction into a folder named after the archive, and failure for an escaping entry, a missing
 * target, an empty path, a missing file and a missing asset.
 */
package zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The game's unzip call (actions 7069/7070): UnZipHelper on the worker pool, ZipUtils underneath. */
@RunWith(RobolectricTestRunner.class)
public class UnZipHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs unzipAsync as the game bridge does and returns "ok:<path>" or "fail:<path>" with the tag. */
    private String unzip(String path, String outDir) throws Exception {
        // The one-element array lets the anonymous callback, which may run on another thread,
        // store the result. countDown happens before await returns, so the write is visible here.
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        UnZipHelper.getInstance().unzipAsync(path, outDir, "mark", new UnZipCallback() {
            @Override
            public void onSuccess(String tag, String resultPath) {
                result[0] = tag + " ok:" + resultPath;
                done.countDown();
            }

            @Override
            public void onFailure(String tag, String p) {
                result[0] = tag + " fail:" + p;
                done.countDown();
            }
        });
        // Fails the test instead of hanging when no callback comes within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    private File zip(String name, String... entries) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Names ending in "/" are directory entries and get no data.
                if (!entry.endsWith("/")) {
                    out.write(("text of " + entry).getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void unzipsAFileIntoADirectoryNamedAfterIt() throws Exception {
        File zip = zip("level1.zip", "maps/", "maps/a.txt", "b.txt");
        File out = tmp.newFolder("out");
        // level1.zip is expected to unpack into out/level1, and the success path is compared in
        // canonical form.
        File expected = new File(out, "level1").getCanonicalFile();

        assertEquals("mark ok:" + expected.getPath(), unzip(zip.getPath(), out.getPath()));
        assertEquals("text of maps/a.txt", new String(Files.readAllBytes(new File(expected, "maps/a.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(expected, "b.txt").isFile());
    }

    @Test
    public void reportsFailureForBadInput() throws Exception {
        File out = tmp.newFolder("out");
        // an entry that climbs out of the target (zip slip) is refused and nothing is written outside
        File slip = zip("slip.zip", "../evil.txt");
        assertEquals("mark fail:" + slip.getPath(), unzip(slip.getPath(), out.getPath()));
        // The target would be out/slip, so "../evil.txt" would land directly in out. That is where
        // its absence is checked.
        assertFalse(new File(out, "evil.txt").exists());
        // the target must be an existing directory
        File good = zip("good.zip", "a.txt");
        // good.zip is valid, so only the missing target folder causes this failure.
        assertEquals("mark fail:" + good.getPath(), unzip(good.getPath(), new File(out, "missing").getPath()));
        // an empty path, a missing file and a missing asset
        assertEquals("mark fail:", unzip("", out.getPath()));
        String missing = new File(tmp.getRoot(), "none.zip").getPath();
        assertEquals("mark fail:" + missing, unzip(missing, out.getPath()));
        // A path starting with "@assets/" names an app asset; one that does not exist fails and
        // echoes the path as given.
        assertEquals("mark fail:@assets/none.zip", unzip("@assets/none.zip", out.getPath()));
    }
}
