/*
 * Static helpers shared by the AdVanta tests: PNG bytes for the test servers, a wait loop that
 * advances the paused main looper, a search over the view tree, and a reader that takes the last
 * video result out of logged Unity messages. The class keeps no state and cannot be instantiated.
 */
package com.renralin.advanta;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import callback.AppCallbackHelper;

/** Test help for the AdVanta tests: creative files, waiting, views on screen and the game's video result. */
final class AdVantaTestSupport {

    private AdVantaTestSupport() {
    }

    /** A small PNG of one colour. */
    static byte[] png(int argb) {
        try {
            // An 8x8 ARGB image with every pixel set to the same colour; Color(argb, true) keeps
            // the alpha byte.
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    image.setRGB(x, y, new Color(argb, true).getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            // Turns the checked exceptions of image writing into AssertionError, so callers need
            // no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (work may be finishing on other threads); fails after 20 s. */
    static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time. Each round advances 100 ms of looper time and sleeps
        // 20 ms, so work on background threads can finish.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the step that satisfied the condition posted to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Casting is sound because the predicate is type::isInstance; the result is null when no
        // view matches.
        return type.cast(findLast(root, type::isInstance));
    }

    /** The last view in drawing order under root (root included) that matches; null when none does. */
    static View findLast(View root, Predicate<View> match) {
        // Pre-order walk in which later matches replace earlier ones: if root and one of its
        // children both match, the child is returned.
        View found = match.test(root) ? root : null;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = findLast(group.getChildAt(i), match);
                if (v != null) {
                    found = v;
                }
            }
        }
        return found;
    }

    /** The result of the last video the game heard of (message 67 with a result), -1 before any. */
    static int videoResult() {
        // Log lines look like "UnitySendMessage <object>.<method>(<json>)"; the prefix and the
        // closing parenthesis are cut off before the JSON is parsed.
        String prefix = "UnitySendMessage " + AppCallbackHelper.GAME_OBJECT + "." + AppCallbackHelper.GAME_METHOD + "(";
        int result = -1;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            try {
                JSONObject message = new JSONObject(item.msg.substring(prefix.length(), item.msg.length() - 1));
                // Only messages with method "67" count, and each one overwrites the last, so the
                // final such message wins; lines that do not parse are skipped.
                if ("67".equals(message.getString("method"))) {
                    result = message.getJSONObject("params").getInt("result");
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }
}
