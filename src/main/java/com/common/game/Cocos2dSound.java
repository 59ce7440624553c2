/*
 * Keeps four collections in step: soundIds maps a path to the pool's sound id, streams maps a path
 * to the stream ids it started, pending holds plays queued until a load finishes, and loadedIds
 * marks sounds whose load succeeded. Every public entry and the pool's load callback synchronize
 * on this object, so a load completing on the pool's thread cannot interleave with a play or an
 * unload. end() releases the pool, empties all four collections and builds a fresh pool.
 */
package com.common.game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.SoundPool;

import com.common.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The game's sound effects over one SoundPool. A path starting with "/" is a file, any other path
 * an asset of the app. Each effect is loaded once and can play as several streams at a time; a play
 * that comes before its load has finished starts when the load completes. The volume (0 to 1)
 * applies to every stream, pan splits it between left and right, pitch is the playback rate
 * (0.5 to 2). Both member-name sets of the callers lead to the same work (play / playEffect, stop /
 * stopEffect, ...).
 */
public class Cocos2dSound {

    private static final String TAG = "Cocos2dSound";
    /**
     * A play beyond five running streams makes the pool stop one of the running ones.
     */
    private static final int MAX_STREAMS = 5;
    /**
     * Returned to callers for any failure; the pool's own sound ids are positive, and its play
     * returns 0 on failure.
     */
    private static final int INVALID_ID = -1;

    private final Context context;
    private final Map<String, Integer> soundIds = new HashMap<>();
    /**
     * A stream id is added when a play starts and dropped only by stop, stopAll, unload and end;
     * these lists are what stopAll, unload and the volume setter act on.
     */
    private final Map<String, List<Integer>> streams = new HashMap<>();
    /** Plays waiting for their sound to load, by sound id. */
    private final Map<Integer, List<float[]>> pending = new HashMap<>();
    /**
     * Lets playEffect tell a sound that is still loading (queue the play) from a loaded one whose
     * play failed (give up).
     */
    private final Set<Integer> loadedIds = new HashSet<>();
    /**
     * Not final, because end() swaps in a new pool.
     */
    private SoundPool soundPool;
    private float volume = 1.0f;
    private AudioFocusRequest focusRequest;

    public Cocos2dSound(Context context) {
        // The application context outlives any activity, so holding it does not keep one alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        soundPool = newPool();
    }

    private SoundPool newPool() {
        SoundPool pool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                .build();
        // Status 0 means the load succeeded; any other status drops the sound's queued plays.
        pool.setOnLoadCompleteListener((p, soundId, status) -> onLoaded(soundId, status == 0));
        return pool;
    }

    /**
     * Runs on the pool's callback thread. Queued plays start with their stored parameters but with
     * the volume current at that moment, and their streams are filed under the path found by
     * reverse lookup.
     */
    private synchronized void onLoaded(int soundId, boolean ok) {
        if (ok) {
            loadedIds.add(soundId);
        }
        List<float[]> plays = pending.remove(soundId);
        if (plays == null || !ok) {
            return;
        }
        for (float[] play : plays) {
            String path = pathOf(soundId);
            // Each queued entry is {loop flag, pitch, pan, gain}, in the order playEffect stored
            // it.
            int streamId = start(soundId, play[0] != 0, play[1], play[2], play[3]);
            // A stream id of 0 means the pool refused the play, so nothing is recorded for it.
            if (path != null && streamId != 0) {
                streamsOf(path).add(streamId);
            }
        }
    }

    private String pathOf(int soundId) {
        // Linear reverse lookup over the path map; sound ids are unique within a pool, so at most
        // one path matches.
        for (Map.Entry<String, Integer> e : soundIds.entrySet()) {
            if (e.getValue() == soundId) {
                return e.getKey();
            }
        }
        return null;
    }

    private List<Integer> streamsOf(String path) {
        List<Integer> list = streams.get(path);
        if (list == null) {
            list = new ArrayList<>();
            streams.put(path, list);
        }
        return list;
    }

    /** Loads the effect if it is not loaded yet; its sound id, or -1 when it can't be read. */
    public synchronized int preloadEffect(String path) {
        // A repeat call returns the cached id at once, even while that load is still running. A
        // null path fails on startsWith; that failure and a missing asset are caught, logged and
        // turned into -1, and nothing is cached.
        Integer id = soundIds.get(path);
        if (id != null) {
            return id;
        }
        int soundId = INVALID_ID;
        try {
            if (path.startsWith("/")) {
                soundId = soundPool.load(path, 0);
            } else {
                // The descriptor is closed when this block ends, right after the pool has been
                // handed it.
                try (AssetFileDescriptor fd = context.getAssets().openFd(path)) {
                    soundId = soundPool.load(fd, 0);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "preloadEffect error: " + path + " " + e);
        }
        // Only positive ids are cached, so a path that failed is read again on its next call.
        if (soundId > 0) {
            soundIds.put(path, soundId);
            return soundId;
        }
        return INVALID_ID;
    }

    /**
     * Plays the effect and gives its stream id; -1 when the file can't be read or the play waits
     * for the load (it then starts when the load is done).
     */
    public synchronized int playEffect(String path, boolean loop, float pitch, float pan, float gain) {
        // Example: the first play of a path returns -1 and queues {loop, pitch, pan, gain} under
        // its sound id while the load runs; when the pool reports success, onLoaded starts it. A
        // later play of the loaded sound returns its stream id and files it under the path.
        int soundId = preloadEffect(path);
        if (soundId == INVALID_ID) {
            return INVALID_ID;
        }
        int streamId = start(soundId, loop, pitch, pan, gain);
        if (streamId == 0) {
            // not loaded yet: played when the pool reports the load
            if (!loadedIds.contains(soundId)) {
                List<float[]> plays = pending.get(soundId);
                if (plays == null) {
                    plays = new ArrayList<>();
                    pending.put(soundId, plays);
                }
                plays.add(new float[]{loop ? 1 : 0, pitch, pan, gain});
            }
            return INVALID_ID;
        }
        streamsOf(path).add(streamId);
        return streamId;
    }

    public int play(String path, boolean loop, float pitch, float pan, float gain) {
        return playEffect(path, loop, pitch, pan, gain);
    }

    private int start(int soundId, boolean loop, float pitch, float pan, float gain) {
        // Example: volume 1, gain 0.8, pan 0.5 gives left 0.8 times 0.5 = 0.4 and right 0.8; pan
        // -0.25 gives left 0.8 and right 0.6; pan 0 leaves both at 0.8.
        float level = clamp(volume * gain, 0f, 1f);
        float left = clamp(pan, -1f, 1f) > 0 ? level * (1 - clamp(pan, -1f, 1f)) : level;
        float right = clamp(pan, -1f, 1f) < 0 ? level * (1 + clamp(pan, -1f, 1f)) : level;
        // Loop -1 repeats until stopped and 0 plays once; every stream gets priority 1 and a rate
        // clamped to 0.5 to 2.
        return soundPool.play(soundId, left, right, 1, loop ? -1 : 0, clamp(pitch, 0.5f, 2.0f));
    }

    private static float clamp(float value, float min, float max) {
        // Bounds are inclusive: a value below min gives min, one above max gives max.
        return value < min ? min : Math.min(value, max);
    }

    public synchronized void stopEffect(int streamId) {
        soundPool.stop(streamId);
        for (List<Integer> list : streams.values()) {
            // Integer.valueOf makes this remove(Object), which deletes the id itself; a plain int
            // would remove by index.
            list.remove(Integer.valueOf(streamId));
        }
    }

    public void stop(int streamId) {
        stopEffect(streamId);
    }

    public synchronized void pauseEffect(int streamId) {
        soundPool.pause(streamId);
    }

    public synchronized void resumeEffect(int streamId) {
        soundPool.resume(streamId);
    }

    public synchronized void stopAllEffects() {
        // Stops only the tracked streams, then also drops queued plays so none starts later; the
        // sounds stay loaded and cached.
        for (List<Integer> list : streams.values()) {
            for (int streamId : list) {
                soundPool.stop(streamId);
            }
        }
        streams.clear();
        pending.clear();
    }

    public void stopAll() {
        stopAllEffects();
    }

    public synchronized void pauseAllEffects() {
        // autoPause acts on every stream of the pool, tracked or not, and autoResume resumes what
        // it paused.
        soundPool.autoPause();
    }

    public void pauseAll() {
        pauseAllEffects();
    }

    public synchronized void resumeAllEffects() {
        soundPool.autoResume();
    }

    public void resumeAll() {
        resumeAllEffects();
    }

    /** Stops the effect's streams and frees it. */
    public synchronized void unloadEffect(String path) {
        // Order matters: stop the streams, drop queued plays so a late load callback finds
        // nothing, then unload the id.
        List<Integer> list = streams.remove(path);
        if (list != null) {
            for (int streamId : list) {
                soundPool.stop(streamId);
            }
        }
        Integer soundId = soundIds.remove(path);
        if (soundId != null) {
            pending.remove(soundId);
            loadedIds.remove(soundId);
            soundPool.unload(soundId);
        }
    }

    public void unload(String path) {
        unloadEffect(path);
    }

    public synchronized float getEffectsVolume() {
        return volume;
    }

    /** Sets the volume (kept within 0 to 1) of the effects, the playing ones included. */
    public synchronized void setEffectsVolume(float value) {
        // The stored volume is clamped, then each tracked stream is set to it on both channels;
        // later plays combine it with their own gain and pan in start.
        volume = clamp(value, 0f, 1f);
        for (List<Integer> list : streams.values()) {
            Iterator<Integer> it = list.iterator();
            while (it.hasNext()) {
                soundPool.setVolume(it.next(), volume, volume);
            }
        }
    }

    /** true: takes the audio focus for the game's sound; false: gives it back. */
    public synchronized void setAudioFocus(boolean focus) {
        // Without the audio service nothing changes. The request is built once and kept, so giving
        // focus back passes the same object that took it, and a second true reuses it.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        if (focus) {
            if (focusRequest == null) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                        .build();
            }
            audioManager.requestAudioFocus(focusRequest);
        } else if (focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
            focusRequest = null;
        }
    }

    /** Frees every effect; later calls start over with a new pool. */
    public synchronized void end() {
        // Release comes first; the ids in the maps belong to the old pool and mean nothing
        // afterwards, so all are cleared and the volume returns to 1.
        soundPool.release();
        soundIds.clear();
        streams.clear();
        pending.clear();
        loadedIds.clear();
        volume = 1.0f;
        soundPool = newPool();
    }
}
