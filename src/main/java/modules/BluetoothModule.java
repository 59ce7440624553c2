/*
 * Lets the game talk to one other device over a Bluetooth RFCOMM link that uses the serial port
 * UUID. scanDevices clears the found list, registers a discovery receiver once and starts
 * discovery. connectBluetooth takes a device from that list and connects on a background thread,
 * while createBluetoothConnect listens for one incoming connection on another. Both paths end in
 * opened, which drops any current link, publishes the new socket and starts a reader thread that
 * appends incoming bytes to a shared buffer. getMessage drains that buffer, sendMessage writes to
 * the current socket, and disconnect clears the socket field, which also tells the reader to stop.
 */
package modules;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.route.bluetooth.BlueToothProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Classic Bluetooth (serial port profile) over Android's BluetoothAdapter. A scan collects the
 * devices found nearby; connectBluetooth(i) connects to the i-th of them, createBluetoothConnect
 * waits for another device to connect to this one. One connection at a time: what it receives is
 * kept until the game reads it (getMessage), what the game sends goes out on it.
 */
public class BluetoothModule implements BlueToothProvider {

    /**
     * The standard serial port profile UUID. Listening and connecting both use it, so two devices
     * running this code find each other's service.
     */
    public static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String TAG = "BluetoothModule";

    /**
     * Devices found since the last scan, in discovery order; connectBluetooth indexes into it. It
     * is guarded by its own lock because broadcasts and game calls arrive on different threads.
     */
    private final List<BluetoothDevice> found = new ArrayList<>();
    /**
     * Received bytes the game has not read yet, guarded by its own monitor; the buffer keeps
     * growing until getMessage takes bytes out.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * The current connection. The reader thread compares its socket against this field to know
     * whether it is still current.
     */
    private volatile BluetoothSocket socket;
    private volatile BluetoothDevice connectedDevice;
    /**
     * Non-null while a listening socket waits for an incoming connection, so a second
     * createBluetoothConnect call is ignored.
     */
    private volatile BluetoothServerSocket server;
    /**
     * Guarded by the found lock. The receiver is registered at the first scan and kept for later
     * scans.
     */
    private boolean receiverRegistered;

    private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            synchronized (found) {
                // A device reported twice is kept once. Devices are only appended, so indexes stay
                // stable while a scan goes on.
                if (device != null && !found.contains(device)) {
                    found.add(device);
                }
            }
        }
    };

    private static Context context() {
        return UserAppHelper.getAppContext();
    }

    private static BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context().getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    @Override
    public void scanDevices() {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) {
            return;
        }
        synchronized (found) {
            // Clearing starts a new index space: indexes from an earlier scan no longer hold.
            found.clear();
            if (!receiverRegistered) {
                IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                // From API 33 the registration takes an explicit export flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context().registerReceiver(foundReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    context().registerReceiver(foundReceiver, filter);
                }
                receiverRegistered = true;
            }
        }
        try {
            adapter.startDiscovery();
        } catch (SecurityException e) {
            LogUtil.e(TAG, "scan not allowed: " + e.getMessage());
        }
    }

    @Override
    public void scanDevicesCancle() {
        BluetoothAdapter adapter = adapter();
        try {
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
        } catch (SecurityException e) {
            LogUtil.e(TAG, "cancel not allowed: " + e.getMessage());
        }
    }

    @Override
    public void createBluetoothConnect() {
        BluetoothAdapter adapter = adapter();
        // Only one listening socket at a time.
        if (adapter == null || server != null) {
            return;
        }
        try {
            final BluetoothServerSocket listening = adapter.listenUsingRfcommWithServiceRecord(TAG, SERIAL_PORT);
            server = listening;
            Thread accept = new Thread(() -> {
                try {
                    // accept blocks until one device connects or the socket is closed, for example
                    // by disconnect, which ends in the catch.
                    BluetoothSocket incoming = listening.accept();
                    opened(incoming, incoming.getRemoteDevice());
                } catch (Exception e) {
                    LogUtil.e(TAG, "no device connected: " + e.getMessage());
                } finally {
                    // One connection is accepted per call; the listening socket closes afterwards
                    // so that createBluetoothConnect can run again. On success, opened's
                    // disconnect has already closed it, and close ignores the error of the
                    // repeated close.
                    close(listening);
                    server = null;
                }
            }, "bt-accept");
            accept.setDaemon(true);
            accept.start();
        } catch (Exception e) {
            LogUtil.e(TAG, "cannot wait for a connection: " + e.getMessage());
        }
    }

    /** false for an index that is not one of the devices found; the connection itself is made in the background. */
    @Override
    public boolean connectBluetooth(int index) {
        final BluetoothDevice device;
        synchronized (found) {
            if (index < 0 || index >= found.size()) {
                // false only for an index outside the current list; a later connect failure is
                // only logged.
                return false;
            }
            device = found.get(index);
        }
        // Discovery is stopped before connecting because an ongoing discovery slows connection
        // setup.
        scanDevicesCancle();
        Thread connect = new Thread(() -> {
            try {
                BluetoothSocket client = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                // Blocks until the link is up or fails.
                client.connect();
                opened(client, device);
            } catch (Exception e) {
                LogUtil.e(TAG, "connect failed: " + e.getMessage());
            }
        }, "bt-connect");
        connect.setDaemon(true);
        connect.start();
        return true;
    }

    private void opened(final BluetoothSocket connected, BluetoothDevice device) {
        // Closes any earlier link and any listening socket first, so at most one connection stays
        // open.
        disconnect();
        socket = connected;
        connectedDevice = device;
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                InputStream in = connected.getInputStream();
                int n;
                // The loop stops when this socket is no longer current (after disconnect or a
                // newer link) or when read returns -1 at end of stream. The check runs before a
                // blocking read, so closing the socket is what wakes a waiting reader.
                while (socket == connected && (n = in.read(buffer)) > 0) {
                    synchronized (received) {
                        received.write(buffer, 0, n);
                    }
                }
            } catch (Exception e) {
                LogUtil.d(TAG, "connection ended: " + e.getMessage());
            }
        }, "bt-read");
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public void disconnect() {
        // Reads the socket into a local and clears the field before closing it, so the reader sees
        // a non-current socket once close wakes it.
        BluetoothSocket connected = socket;
        socket = null;
        connectedDevice = null;
        close(connected);
        close(server);
        server = null;
    }

    /**
     * Best effort: an exception from close is ignored.
     */
    private static void close(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
            // closing anyway
        }
    }

    @Override
    public boolean sendMessage(byte[] data) {
        BluetoothSocket connected = socket;
        if (connected == null) {
            return false;
        }
        try {
            connected.getOutputStream().write(data);
            connected.getOutputStream().flush();
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "send failed: " + e.getMessage());
            return false;
        }
    }

    /** Up to length bytes received so far (all of them for length <= 0); they are taken out. */
    @Override
    public byte[] getMessage(int length) {
        synchronized (received) {
            byte[] all = received.toByteArray();
            // With 10 bytes buffered and length 4, the first 4 are returned and the other 6 are
            // written back into the emptied buffer; a length of 0 or 20 returns all 10.
            int n = length <= 0 ? all.length : Math.min(length, all.length);
            byte[] out = new byte[n];
            System.arraycopy(all, 0, out, 0, n);
            // Resetting and then writing the unread tail back keeps it in order for the next read.
            received.reset();
            received.write(all, n, all.length - n);
            return out;
        }
    }

    @Override
    public String getConnectionDevices() {
        BluetoothDevice device = connectedDevice;
        if (socket == null || device == null) {
            // Empty while not connected.
            return "";
        }
        try {
            // When the device name is null or hidden by permissions, the hardware address is used.
            return device.getName() == null ? device.getAddress() : device.getName();
        } catch (SecurityException e) {
            return device.getAddress();
        }
    }

    @Override
    public String getBluetoothName() {
        BluetoothAdapter adapter = adapter();
        try {
            // Empty when there is no adapter, no name or no permission.
            return adapter == null || adapter.getName() == null ? "" : adapter.getName();
        } catch (SecurityException e) {
            return "";
        }
    }
}
