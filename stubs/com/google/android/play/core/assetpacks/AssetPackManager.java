// Stand-in for Google Play asset delivery (com.google.android.play:asset-delivery): the store is not asked;
// only the packs a test adds (AssetPackManager.addPackForTest) exist, and fetching one writes its files
// under the app's files folder, reporting the states a real download goes through. No network.
package com.google.android.play.core.assetpacks;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssetPackManager {

    private static final Map<String, Map<String, byte[]>> packs = new ConcurrentHashMap<>();
    private final Context context;
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();

    AssetPackManager(Context context) {
        this.context = context;
    }

    /** For tests: a pack the store has, file path in the pack → content. */
    public static void addPackForTest(String name, Map<String, byte[]> files) {
        packs.put(name, files);
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private File folder(String name) {
        return new File(context.getFilesDir(), "assetpacks/" + name + "/assets");
    }

    private static long size(Map<String, byte[]> files) {
        long total = 0;
        for (byte[] content : files.values()) {
            total += content.length;
        }
        return total;
    }

    private AssetPackState state(String name) {
        Map<String, byte[]> files = packs.get(name);
        if (files == null) {
            return new AssetPackState(name, AssetPackStatus.FAILED, AssetPackErrorCode.PACK_UNAVAILABLE, 0, 0);
        }
        boolean there = folder(name).isDirectory();
        return new AssetPackState(name, there ? AssetPackStatus.COMPLETED : AssetPackStatus.NOT_INSTALLED,
                AssetPackErrorCode.NO_ERROR, there ? size(files) : 0, size(files));
    }

    public Task<AssetPackStates> getPackStates(List<String> names) {
        Map<String, AssetPackState> states = new LinkedHashMap<>();
        for (String name : names) {
            states.put(name, state(name));
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    /** Null while the pack is not on the device. */
    public AssetPackLocation getPackLocation(String name) {
        return folder(name).isDirectory() ? new AssetPackLocation(folder(name).getPath()) : null;
    }

    /**
     * Writes each pack on the caller's thread and calls the listeners before returning states that
     * are already final; Play asset delivery downloads in the background and reports progress
     * later.
     */
    public Task<AssetPackStates> fetch(List<String> names) {
        for (String name : names) {
            Map<String, byte[]> files = packs.get(name);
            if (files == null) {
                notifyState(state(name));
                continue;
            }
            long total = size(files);
            // Goes straight to DOWNLOADING and then COMPLETED, skipping the PENDING and
            // TRANSFERRING states Play reports during a fetch.
            notifyState(new AssetPackState(name, AssetPackStatus.DOWNLOADING, 0, 0, total));
            try {
                File tmp = new File(context.getFilesDir(), "assetpacks/" + name + "/tmp");
                long written = 0;
                for (Map.Entry<String, byte[]> file : files.entrySet()) {
                    File out = new File(tmp, file.getKey());
                    out.getParentFile().mkdirs();
                    try (FileOutputStream stream = new FileOutputStream(out)) {
                        stream.write(file.getValue());
                    }
                    written += file.getValue().length;
                    notifyState(new AssetPackState(name, AssetPackStatus.DOWNLOADING, 0, written, total));
                }
                if (!tmp.renameTo(folder(name))) {
                    throw new IOException("cannot move " + tmp);
                }
                notifyState(state(name));
            } catch (IOException e) {
                notifyState(new AssetPackState(name, AssetPackStatus.FAILED, -100, 0, total));
            }
        }
        return getPackStates(names);
    }

    private void notifyState(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : listeners) {
            listener.onStateUpdate(state);
        }
    }
}
