/*
 * Reports images whose pixel dimensions or memory allocation exceed configured limits as BIG_IMAGE
 * events. report copies a batch of ImageInfo and either hands it to a one-thread executor, which
 * may attach a base64 JPEG preview, or strips every bitmap and uploads on an async thread when
 * heap or reservation limits fail. Both paths end in reportImages, which filters, deduplicates,
 * builds each event through buildEvent, writes page-event, preview and logcat logs, closes the log
 * file and passes event and file to the data report interface. init must supply the config before
 * report is used.
 */
package apm.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.common.apm.bean.ApmLogEvent;
import com.common.apm.interfaces.EventDataReportInterface;
import com.common.apm.option.OptionConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import bigimage.FeatureSettings;
import bigimage.ImageInfo;

import app.perf.DeviceInfoProvider;

import event.EventType;

import util.AdsSubInfoManager;
import util.ImageEncoder;
import util.LogFiles;
import util.Logger2;
import util.ThreadInfoCollector;

public final class BigImageMonitor extends ReportBase{

    /**
     * Maps an activity's decor view to its ViewShowTracker; ActivityLifecycleListener fills and
     * drains it, and weak keys let an entry vanish once its view is collected.
     */
    public final WeakHashMap trackedImages;

    /**
     * Holds the keys of images already reported; its seenKeys map is accessed only while
     * synchronized on this object.
     */
    public final FeatureSettings dedupSet;
    /**
     * One worker with a queue of three; under AbortPolicy a task arriving while one runs and three
     * wait throws RejectedExecutionException, which report turns into the uploadAsync fallback.
     */
    public final ThreadPoolExecutor executor;

    /**
     * Set after an OutOfMemoryError while encoding; nothing here clears it, so every later batch
     * skips previews.
     */
    public final AtomicBoolean previewDisabled;
    /**
     * Sum of estimated bitmap bytes reserved by batches queued or running on the executor, kept at
     * or below 32 MB by report.
     */
    public final AtomicLong pendingBytes;

    public static volatile BigImageMonitor instance;
    public boolean initialized = false;
    public Looper looper;

    public BigImageMonitor() {
        super();
        this.trackedImages = new WeakHashMap();
        this.dedupSet = new FeatureSettings();
        this.previewDisabled = new AtomicBoolean(false);
        this.pendingBytes = new AtomicLong(0L);
        this.executor = new ThreadPoolExecutor(
                1,
                1,
                0L,
                TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue(3),
                new ThreadFactory() {
                    public final Thread newThread(Runnable runnable) {
                        return new Thread(runnable, "apm_bigImage_preview");
                    }
                },
                new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * Copies the image description into a BIG_IMAGE event and derives ratios and a reason; a zero
     * view dimension gives ratio 0 instead of dividing by zero.
     */
    public final ApmLogEvent buildEvent(ImageInfo img, float threshold, long minAlloc) {
        ApmLogEvent logEvent = new ApmLogEvent(EventType.BIG_IMAGE);
        logEvent.putAll(DeviceInfoProvider.getInstance(this.config).getDeviceInfo());
        logEvent.put("error_thread_stack_trace", img.errorThreadStack);
        logEvent.put("act_name", img.activityName);
        logEvent.put("image_size", img.imageWidth + "x" + img.imageHeight);
        logEvent.put("view_size", img.viewWidth + "x" + img.viewHeight);
        logEvent.put("image_tag", img.imageTag);
        // Kilobytes by integer division, e.g. 1,572,864 bytes gives 1536.
        logEvent.put("image_length", img.allocationBytes / 1024L);
        boolean hasSize = img.viewWidth > 0 && img.viewHeight > 0;
        // Image area over view area, e.g. a 2000x1000 image in a 500x500 view gives 8.0.
        double ratio = hasSize ? (double) img.imageWidth * (double) img.imageHeight / ((double) img.viewWidth * (double) img.viewHeight) : 0.0D;
        logEvent.put("exc_ratio", ratio);
        logEvent.put("image_view_id", img.viewId);
        logEvent.put("image_view_class", img.viewClass);
        logEvent.put("image_view_name", img.viewName);
        logEvent.put("image_view_chain", img.errorThreadStack);
        logEvent.put("image_show_type", img.showType);
        logEvent.put("image_scale_type", img.scaleType);
        logEvent.put("image_bitmap_config", img.bitmapConfig);
        logEvent.put("image_allocation_bytes", img.allocationBytes);
        logEvent.put("image_width_ratio", img.viewWidth > 0 ? (double) img.imageWidth / (double) img.viewWidth : 0.0D);
        logEvent.put("image_height_ratio", img.viewHeight > 0 ? (double) img.imageHeight / (double) img.viewHeight : 0.0D);
        logEvent.put("image_threshold", threshold);
        // Same test reportImages uses to select the image, so the reason matches why it was
        // reported; with threshold 2.0 that 2000x1000 image in a 500x500 view has width ratio 4.0
        // and exceeds it.
        boolean dimensionExceeded = (img.viewWidth > 0 ? (double) img.imageWidth / (double) img.viewWidth : 0.0D) > (double) threshold
                || (img.viewHeight > 0 ? (double) img.imageHeight / (double) img.viewHeight : 0.0D) > (double) threshold;
        // A minAlloc of zero or less turns the allocation test off.
        boolean allocationExceeded = minAlloc > 0L && img.allocationBytes >= minAlloc;
        String reason;
        // reportImages passes only images that failed at least one test, so the final branch means
        // the dimension test alone failed.
        if (dimensionExceeded && allocationExceeded) {
            reason = "dimension_and_allocation_exceeded";
        } else if (allocationExceeded) {
            reason = "allocation_exceeded";
        } else {
            reason = "dimension_exceeded";
        }

        logEvent.put("image_reason", reason);
        logEvent.put("image_source_type", img.sourceType);
        logEvent.put("image_source", img.source);
        logEvent.put("image_source_hash", img.sourceHash);
        logEvent.put("image_source_confidence", img.sourceConfidence);
        return logEvent;
    }

    /**
     * Walks the list in order and reports at most 100 images per call; images that are skipped as
     * duplicates, stay under the limits or throw do not count toward that cap. Entries are
     * replaced with bitmap-free copies as they are handled, so the list must accept set.
     */
    public final void reportImages(List imageList, Context context, EventDataReportInterface dataReportInterface) {
        float threshold = this.config.getBigImageThreshold();
        long minAlloc = this.config.getBigImageMinAllocationBytes();
        int reported = 0;

        for (int i = 0; i < imageList.size(); ++i) {
            if (reported >= 100) {
                Logger2.log("BigImageReportAbility", "report truncated, max=100", 3);
                break;
            }

            ImageInfo img = (ImageInfo) imageList.get(i);
            // An image qualifies when either side's image-to-view ratio exceeds the threshold or
            // its allocation reaches minAlloc.
            boolean dimensionExceeded = (img.viewWidth > 0 ? (double) img.imageWidth / (double) img.viewWidth : 0.0D) > (double) threshold
                    || (img.viewHeight > 0 ? (double) img.imageHeight / (double) img.viewHeight : 0.0D) > (double) threshold;
            boolean allocationExceeded = minAlloc > 0L && img.allocationBytes >= minAlloc;
            if (dimensionExceeded || allocationExceeded) {
                FeatureSettings dedup = this.dedupSet;
                StringBuilder keyBuilder = new StringBuilder();
                // The key joins activity, view id, stack, show type, image size, view size and
                // source hash with "|", so the same image shown at another view size is reported
                // again.
                keyBuilder.append(img.activityName).append("|").append(img.viewId).append("|").append(img.errorThreadStack).append("|").append(img.showType).append("|").append(img.imageWidth).append("x").append(img.imageHeight).append("|");
                keyBuilder.append(img.viewWidth).append("x").append(img.viewHeight).append("|").append(img.sourceHash);
                String key = keyBuilder.toString();
                // Each image is reported only once
                synchronized (dedup) {
                    if (dedup.seenKeys.containsKey(key)) {
                        continue;
                    }

                    // The key is recorded before the report is attempted, so an image whose report
                    // throws is not tried again under the same key.
                    dedup.seenKeys.put(key, Boolean.TRUE);
                }

                try {
                    ApmLogEvent logEvent = this.buildEvent(img, threshold, minAlloc);
                    boolean hasBitmap = img.bitmap != null;
                    String previewName = hasBitmap ? "big_image_preview.jpg" : "";
                    String base64 = "";
                    if (img.bitmap != null && !previewDisabled.get()) {
                        // Without a context the preview is skipped; an unavailable ActivityManager does not block it
                        boolean canEncode = false;
                        if (context != null) {
                            try {
                                ActivityManager am = (ActivityManager) context.getSystemService("activity");
                                if (am == null) {
                                    canEncode = true;
                                } else {
                                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                                    am.getMemoryInfo(memoryInfo);
                                    canEncode = !memoryInfo.lowMemory;
                                }
                            } catch (Throwable th) {
                                canEncode = false;
                            }
                        }

                        if (canEncode) {
                            try {
                                base64 = ImageEncoder.toBase64(img.bitmap);
                            } catch (OutOfMemoryError e) {
                                // After an out-of-memory error, previews stop for good, and
                                // bitmaps from this index on are dropped so the remaining images
                                // give up their memory and are reported without previews.
                                previewDisabled.set(true);
                                for (int i2 = Math.max(0, i); i2 < imageList.size(); ++i2) {
                                    ImageInfo info = (ImageInfo) imageList.get(i2);
                                    if (info.bitmap != null) {
                                        imageList.set(i2, info.withoutBitmap());
                                    }
                                }

                                Logger2.log("BigImageReportAbility", "preview disabled after out of memory", 6);
                            }
                        }
                    }

                    // The bitmap is dropped whether or not it was encoded, so the list stops
                    // holding it once this image is handled.
                    img = img.withoutBitmap();
                    imageList.set(i, img);
                    if (!base64.isEmpty()) {
                        logEvent.put("image_preview_attached", true);
                        String previewSize = "";
                        if (img.imageWidth > 0 && img.imageHeight > 0) {
                            // Scales the longer side to at most 256 with each side at least 1;
                            // e.g. 1024x768 gives scale 0.25 and "256x192", while 100x50 keeps
                            // scale 1 and "100x50".
                            float scale = Math.min(1.0F, (float) 256 / (float) Math.max(img.imageWidth, img.imageHeight));
                            int width = Math.max(1, Math.round((float) img.imageWidth * scale));
                            int height = Math.max(1, Math.round((float) img.imageHeight * scale));
                            previewSize = width + "x" + height;
                        }
                        logEvent.put("image_preview_size", previewSize);
                        logEvent.put("image_preview_name", previewName);
                        logEvent.put("image_preview_encoding", "base64");
                        logEvent.put("image_preview_mime_type", "image/jpeg");
                    } else {
                        logEvent.put("image_preview_attached", false);
                    }

                    // All logs are written before the file is closed and the event sent, so the
                    // uploaded file holds page events, the preview when present, and logcat.
                    logEvent.writeLog(context, "pageEvent", ActivityMonitor.getInstance().logBuffer.toString());
                    // The preview log is written only when encoding produced text.
                    if (!TextUtils.isEmpty("bigImagePreview") && !TextUtils.isEmpty(base64)) {
                        logEvent.writeLog(context, "bigImagePreview", base64);
                    }
                    logEvent.writeLog(context, "logcat", AdsSubInfoManager.buildLogcat(this.config.getLogcatMaxLines()));

                    // The writer is closed before uploading so the file is complete when
                    // eventLogReport reads it.
                    RandomAccessFile raf = logEvent.logWriter;
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException io) {
                            io.printStackTrace();
                        }
                    }

                    dataReportInterface.eventDataReport(logEvent, false);
                    String logPath = logEvent.logPath;
                    boolean reportSuccess = dataReportInterface.eventLogReport(logPath, logEvent.logId);
                    // The log file is deleted only when the upload reports success; otherwise it
                    // stays on disk.
                    if (reportSuccess) {
                        LogFiles.delete(logPath);
                    }

                    ++reported;
                } catch (Throwable th) {
                    // On any failure the bitmap is still dropped and the loop continues with the
                    // next image.
                    imageList.set(i, img.withoutBitmap());
                    Logger2.log("BigImageReportAbility", "report failed: " + th, 6);
                }
            }
        }

    }

    public static BigImageMonitor getInstance() {
        if (instance == null) {
            synchronized (BigImageMonitor.class) {
                if (instance == null) {
                    instance = new BigImageMonitor();
                }
            }
        }

        return instance;
    }

    /**
     * config is replaced on every call, but the flag and the looper null check start the
     * APM-bigImage HandlerThread only once.
     */
    public final void init(OptionConfig option) {
        config = option;
        if (!initialized) {
            initialized = true;
            synchronized (this) {
                if (looper == null) {
                    HandlerThread handlerThread = new HandlerThread("APM-bigImage");
                    handlerThread.start();
                    looper = handlerThread.getLooper();
                }
            }
        }
    }

    /**
     * Works on a copy so the caller's list is unaffected by the bitmap removal in reportImages;
     * nothing happens without a report interface or with an empty list.
     */
    public final void report(final ArrayList imageList) {
        final EventDataReportInterface dataReportInterface = config.getDataReportInterface();
        if (dataReportInterface != null && !imageList.isEmpty()) {
            final Context context = config.getContext();
            final ArrayList images = new ArrayList<>(imageList);

            // Estimates bitmap memory for images still holding one, falling back to width*height*4
            // when allocationBytes is not positive, e.g. 1000x1000 gives 4,000,000 bytes.
            long imageBytes = 0L;
            for (ImageInfo img : (ArrayList<ImageInfo>) images) {
                if (img.bitmap == null) {
                    continue;
                }
                long bytes = img.allocationBytes;
                if (bytes <= 0L) {
                    bytes = (long) img.imageWidth * (long) img.imageHeight * 4L;
                }
                imageBytes += Math.max(0L, bytes);
            }

            if (imageBytes > 0L && !previewDisabled.get()) {
                Runtime runtime = Runtime.getRuntime();
                // Headroom is the maximum heap minus the used heap, where used is total minus
                // free.
                long memoryAvailable = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
                // Previews are encoded on the executor only with 64 MB free heap and at most 32 MB pending
                if (memoryAvailable >= 67108864L) {
                    if (imageBytes > 0L && imageBytes <= 33554432L) {
                        long expectedBytes;
                        long pendingAfter;
                        // The compare-and-set loop reserves imageBytes against the shared 32 MB
                        // cap; e.g. with 20 MB pending, a 15 MB batch would reach 35 MB, so it
                        // goes to uploadAsync instead.
                        do {
                            expectedBytes = this.pendingBytes.get();
                            pendingAfter = expectedBytes + imageBytes;
                            if (pendingAfter > 33554432L) {
                                uploadAsync(images, context, dataReportInterface);
                                return;
                            }
                        } while (!this.pendingBytes.compareAndSet(expectedBytes, pendingAfter));
                        try {
                            final long reservedBytes = imageBytes;
                            executor.execute(() -> {
                                try {
                                    reportImages(images, context, dataReportInterface);
                                } finally {
                                    // Released in finally so a batch that throws still frees its
                                    // share of the cap.
                                    pendingBytes.addAndGet(-reservedBytes);
                                }

                            });
                        } catch (RejectedExecutionException e) {
                            // A full executor gives back the reservation just taken and falls back
                            // to the bitmap-free upload.
                            pendingBytes.addAndGet(-imageBytes);
                            uploadAsync(images, context, dataReportInterface);
                        }
                        return;
                    }

                    // A batch above 32 MB on its own never goes to the executor.
                    uploadAsync(images, context, dataReportInterface);
                    return;
                }
            }

            uploadAsync(images, context, dataReportInterface);
        }

    }

    public final void uploadAsync(ArrayList images, Context context, EventDataReportInterface dataReportInterface) {
        // reportList is the same list as images, so the async report sees the bitmap-free entries
        // and attaches no preview.
        List reportList = images;

        // Bitmaps are dropped before the upload runs off-thread
        for (int i = Math.max(0, 0); i < images.size(); ++i) {
            ImageInfo info = (ImageInfo) images.get(i);
            if (info.bitmap != null) {
                images.set(i, info.withoutBitmap());
            }
        }

        ThreadInfoCollector.runAsync(
                () -> reportImages(reportList, context, dataReportInterface), "apm_bigImage_upload", false);
    }
}
