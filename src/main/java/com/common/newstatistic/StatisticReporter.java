/*
 * Keeps statistics events in memory and uploads them in batches, all on a single daemon thread.
 * enqueue adds events under the queue lock. After start has run, enqueue also asks for one batch
 * at once when the queue reaches EventManager's package size. start sets up a timer that
 * reschedules itself and drains the queue each interval. Every send, timed or on demand, ends in
 * sendBatch. sendBatch copies up to one package of events, posts them with EventManager's batch
 * header to EVENT_PATH, and removes them only after the request returns without throwing. Nothing
 * goes out until setRemoteService has supplied a transport.
 */
package com.common.newstatistic;

import com.common.newstatistic.utils.RemoteService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import statutil.StatLog;

/**
 * The event uploader of the statistics SDK: it keeps the queued events and sends them in batches of
 * at most the package size through the app's RemoteService, on its own thread, every interval once
 * started and at once on flush/triggerSend. A batch the service does not accept stays queued for the
 * next round.
 */
public class StatisticReporter {

    private static final String TAG = "NDS-StatisticReporter";
    static final String EVENT_PATH = "/EventStatServ/reportByBody.do";

    private static final StatisticReporter instance = new StatisticReporter();

    private final List<JSONObject> queue = new ArrayList<>();
    /**
     * One thread, so sendBatch never runs twice at the same time and batches leave in queue order.
     * It is a daemon thread, so it does not keep the process alive.
     */
    private final ScheduledExecutorService sender = new ScheduledThreadPoolExecutor(1, r -> {
        Thread t = new Thread(r, "NDStatisticsThread");
        t.setDaemon(true);
        return t;
    });
    private volatile RemoteService remoteService;
    private volatile boolean started;

    public static StatisticReporter getInstance() {
        return instance;
    }

    void setRemoteService(RemoteService service) {
        remoteService = service;
    }

    void enqueue(JSONObject event) {
        int size;
        synchronized (queue) {
            queue.add(event);
            size = queue.size();
        }
        // Uses the size read inside the lock. Before start, events are only queued, however many
        // there are.
        if (started && size >= EventManager.getInstance().getMaxPkgSize()) {
            triggerSend();
        }
    }

    int pendingCount() {
        synchronized (queue) {
            return queue.size();
        }
    }

    /** Starts the periodic upload; the first round runs one interval from now. */
    synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        scheduleNext();
    }

    /**
     * Each round schedules the next one only after its own sendAll has finished, so rounds never
     * overlap. The gap is measured from the end of the last round. The interval is read again each
     * time, so a new value applies from the next round on.
     */
    private void scheduleNext() {
        sender.schedule(() -> {
            sendAll();
            scheduleNext();
        }, EventManager.getInstance().getInterval(), TimeUnit.MILLISECONDS);
    }

    /** Sends every queued event now, batch after batch, until the queue is empty or a batch fails. */
    public void flush() {
        sender.execute(this::sendAll);
    }

    /** Sends one batch now. */
    public void triggerSend() {
        sender.execute(this::sendBatch);
    }

    private void sendAll() {
        while (sendBatch()) {
            // next batch
        }
    }

    /** True when a batch went out and more events are waiting. */
    private boolean sendBatch() {
        // Read once into a local, so a concurrent setRemoteService cannot change the transport in
        // the middle of a batch. With no service the events simply stay queued.
        RemoteService service = remoteService;
        if (service == null) {
            return false;
        }
        List<JSONObject> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return false;
            }
            // Max(1, …) keeps a zero or negative package size from making an empty batch. Example:
            // 7 queued with size 3 gives 3; 2 queued gives 2; size 0 gives 1.
            int n = Math.min(queue.size(), Math.max(1, EventManager.getInstance().getMaxPkgSize()));
            // Copied because subList is only a view of the queue, and other threads may change the
            // queue once the lock is released.
            batch = new ArrayList<>(queue.subList(0, n));
        }
        try {
            JSONObject body = EventManager.getInstance().buildBatchHeader();
            JSONArray events = new JSONArray();
            for (JSONObject e : batch) {
                events.put(e);
            }
            body.put("events", events);
            service.request(EVENT_PATH, body.toString(), false, null, "event");
        } catch (Exception e) {
            StatLog.error(TAG, "send " + batch.size() + " events failed, kept: " + e);
            return false;
        }
        synchronized (queue) {
            // Removes these batch objects rather than the first n positions, so events enqueued
            // while the request was running stay queued. The return value tells sendAll whether to
            // go on.
            queue.removeAll(batch);
            StatLog.info(TAG, "sent " + batch.size() + " events, pending " + queue.size());
            return !queue.isEmpty();
        }
    }
}
