/*
 * Reports whether a Bluetooth headset is connected and which headset devices are connected. Every
 * public query returns null when the BLUETOOTH permission is missing. requestProfileProxies asks
 * the default adapter for a headset proxy. The shared listener stores each proxy it receives in a
 * static map keyed by profile type, and collectDeviceNames reads that map. Device names therefore
 * appear only after requestProfileProxies has run and the system has called back. Before that,
 * given permission and an adapter, the result is an empty set.
 */
package io.bidmachine.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.core.PermissionChecker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressLint("MissingPermission")
public class BluetoothUtils {

    private static final int[] PROFILE_TYPES = new int[]{BluetoothProfile.HEADSET};
    /**
     * Filled only by serviceListener. Put replaces an earlier proxy of the same type, so there is
     * one entry per type.
     */
    private static final Map<Integer, BluetoothProfile> connectedProfiles = new HashMap<>(1);
    private static final BluetoothProfile.ServiceListener serviceListener =
            new BluetoothProfile.ServiceListener() {

                @Override
                public void onServiceConnected(int profileType, BluetoothProfile profile) {
                    getConnectedProfiles().put(profileType, profile);
                }

                @Override
                public void onServiceDisconnected(int profileType) {
                }
            };
    /**
     * Once set, later calls to requestProfileProxies return immediately.
     */
    private static boolean proxyRequested = false;

    /**
     * Returns null without permission or when the adapter call throws. With no default adapter the
     * state falls back to -1, which never equals STATE_CONNECTED, so the answer is false.
     */
    @Nullable
    public static Boolean isHeadsetConnected(@NonNull Context context) {
        if (!PermissionChecker.hasPermission(context, "android.permission.BLUETOOTH")) {
            return null;
        }
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            int state = bluetoothAdapter != null
                    ? bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                    : -1;
            // Check if headset is connected
            return state == BluetoothAdapter.STATE_CONNECTED;
        } catch (Exception ignored) {
        }
        return null;
    }

    @Nullable
    public static Set<String> getConnectedDeviceNames(@NonNull Context context) {
        return collectDeviceNames(context, BluetoothProfile.HEADSET);
    }

    /**
     * A null profileType reads every stored proxy; otherwise only the entry with an equal key is
     * read. Returns null without permission or adapter. If a device call throws partway, the names
     * gathered so far are returned.
     */
    @Nullable
    private static Set<String> collectDeviceNames(@NonNull Context context, @Nullable Integer profileType) {
        Set<String> deviceNames = null;
        if (!PermissionChecker.hasPermission(context, "android.permission.BLUETOOTH")) {
            return deviceNames;
        }
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                return deviceNames;
            }
            deviceNames = new HashSet<>();
            for (Map.Entry<Integer, BluetoothProfile> entry : connectedProfiles.entrySet()) {
                if (profileType != null && !entry.getKey().equals(profileType)) {
                    continue;
                }
                BluetoothProfile bluetoothProfile = entry.getValue();
                if (bluetoothProfile == null) {
                    continue;
                }
                for (BluetoothDevice bluetoothDevice : bluetoothProfile.getConnectedDevices()) {
                    String name = bluetoothDevice.getName();
                    // Null or empty names are skipped, and the set merges devices that share a
                    // name.
                    if (!TextUtils.isEmpty(name)) {
                        deviceNames.add(name);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return deviceNames;
    }

    static Map getConnectedProfiles() {
        return connectedProfiles;
    }

    /**
     * Returns early, leaving proxyRequested false so a later call can retry, when the context is
     * null, permission is missing or there is no default adapter.
     */
    public static void requestProfileProxies(@Nullable Context context) {
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        if (proxyRequested) {
            return;
        }
        if (!PermissionChecker.hasPermission(context, "android.permission.BLUETOOTH")) {
            return;
        }
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                return;
            }
            for (int type : PROFILE_TYPES) {
                bluetoothAdapter.getProfileProxy(context.getApplicationContext(), serviceListener, type);
            }
        } catch (Exception ignored) {
        }
        // Also reached after an exception in the loop, so a failed request is not retried.
        proxyRequested = true;
    }
}
