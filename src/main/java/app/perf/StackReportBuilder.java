/*
 * Turns a TraceRecord into a StackReport. Each stack snapshot becomes a time slice that runs until
 * the next snapshot's timestamp or the trace end. Its frames are turned into text keys,
 * deduplicated into a shared frame table, and listed by id. The joined keys are hashed so that
 * identical stacks get identical hashes.
 */
package app.perf;

import com.common.apm.bean.StackSnapshot;
import com.common.apm.bean.TraceRecord;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class StackReportBuilder {

    public static StackReport build(TraceRecord traceRecord) {
        if (traceRecord == null) {
            // A null record gives an empty report with zero coverage.
            return new StackReport(0, 0d, new LinkedHashMap<>(), Collections.emptyList());
        }
        LinkedHashMap<String, StackFrameEntry> frames = new LinkedHashMap<>();
        ArrayList<StackSample> samples = new ArrayList<>();
        List<StackSnapshot> snapshots = traceRecord.threads;
        long traceDuration = Math.max(0, traceRecord.getDuration());
        long coveredDuration = 0L;
        for (int sampleIndex = 0; sampleIndex < snapshots.size(); sampleIndex++) {
            StackSnapshot snapshot = snapshots.get(sampleIndex);
            // Timestamps are clamped into the range from 0 to traceDuration. A slice ends at the
            // next timestamp but never before its own start, and the last slice ends at the trace
            // end. With duration 100 and timestamps 10 and 40, the slices are 30 and 60 long,
            // covered is 90 and coverage 0.9.
            long startTime = Math.max(0, Math.min(traceDuration, snapshot.timestamp));
            long endTime;
            if (sampleIndex + 1 < snapshots.size()) {
                StackSnapshot nextSnapshot = snapshots.get(sampleIndex + 1);
                endTime = Math.max(startTime, Math.min(traceDuration, nextSnapshot.timestamp));
            } else {
                endTime = traceDuration;
            }
            long sampleDuration = Math.max(0, endTime - startTime);
            coveredDuration += sampleDuration;

            ArrayList<Integer> frameIds = new ArrayList<>();
            StringBuilder stackText = new StringBuilder();
            List<StackTraceElement> stack = snapshot.stackTrace;
            // Walks the stack from its last element to its first, so frameIds and the hashed text
            // follow reverse list order.
            for (int i = stack.size() - 1; i >= 0; i--) {
                StackTraceElement element = stack.get(i);
                // A null element gives "unknown"; otherwise the key has the form Class.method
                // (File:line). Null parts become empty, and the line number is left out when it is
                // 0 or less.
                String key = element == null
                        ? "unknown"
                        : new StringBuilder()
                        .append(element.getClassName() == null ? "" : element.getClassName())
                        .append(".")
                        .append(element.getMethodName() == null ? "" : element.getMethodName())
                        .append(" (")
                        .append(element.getFileName() == null ? "" : element.getFileName())
                        .append(element.getLineNumber() > 0 ? ":" + element.getLineNumber() : "")
                        .append(")")
                        .toString();
                StackFrameEntry entry = frames.get(key);
                if (entry == null) {
                    // Ids start at 1 and are assigned as keys are first seen, so a frame repeated
                    // across samples keeps one id.
                    entry = new StackFrameEntry(frames.size() + 1, key, element);
                    frames.put(key, entry);
                }
                frameIds.add(entry.index);
                if (stackText.length() > 0) {
                    stackText.append('\n');
                }
                stackText.append(key);
            }
            String stackHash;
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256")
                        .digest(stackText.toString().getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder(digest.length * 2);
                // Lowercase hex of the SHA-256 digest, 64 characters, over the newline-joined
                // keys.
                for (byte value : digest) hex.append(String.format("%02x", value & 0xff));
                stackHash = hex.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException("SHA-256 is not available", e);
            }
            samples.add(new StackSample(sampleIndex, startTime, endTime, sampleDuration, stackHash, frameIds));
        }
        // Zero trace duration gives coverage 0 instead of dividing by zero.
        double coverage = traceDuration == 0 ? 0d : (double) coveredDuration / (double) traceDuration;
        return new StackReport(coveredDuration, coverage, frames, samples);
    }
}
