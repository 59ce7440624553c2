/*
 * Exposes Bluetooth operations as static calls. Each call fetches BlueToothProvider from
 * ServiceLocator again and delegates to it. When no provider is registered, the void calls do
 * nothing and the queries return fallback values: false, an empty byte array or an empty string. A
 * caller cannot tell those fallbacks apart from a provider that returned the same values.
 */
package app.bridge;

import com.common.route.bluetooth.BlueToothProvider;

import locator.ServiceLocator;

public class BluetoothHelper {

    public static void scanDevices() {
        BlueToothProvider provider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (provider != null) {
            provider.scanDevices();
        }
    }

    public static void cancelScanDevices() {
        BlueToothProvider provider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (provider != null) {
            // The provider's method is named scanDevicesCancle; this wrapper maps
            // cancelScanDevices onto it.
            provider.scanDevicesCancle();
        }
    }

    public static void createBluetoothConnect() {
        BlueToothProvider provider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (provider != null) {
            provider.createBluetoothConnect();
        }
    }

    /**
     * index is passed through unchanged; its meaning and valid range are decided by the provider.
     */
    public static boolean connectBluetooth(int index) {
        BlueToothProvider provider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (provider != null) {
            return provider.connectBluetooth(index);
        }
        return false;
    }

    public static void disconnect() {
        BlueToothProvider provider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (provider != null) {
            provider.disconnect();
        }
    }

    public static boolean sendMessage(byte[] buf) {
        BlueToothProvider provider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (provider != null) {
            return provider.sendMessage(buf);
        }
        return false;
    }

    public static byte[] getMessage(int index) {
        BlueToothProvider provider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (provider != null) {
            return provider.getMessage(index);
        }
        // Returns a new zero-length array rather than null, so callers can read its length without
        // a null check.
        return new byte[0];
    }

    public static String getConnectionDevices() {
        BlueToothProvider provider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (provider != null) {
            return provider.getConnectionDevices();
        }
        // An empty string stands for a missing provider here and in getBluetoothName.
        return "";
    }

    public static String getBluetoothName() {
        BlueToothProvider provider = ServiceLocator.getInstance().getService(BlueToothProvider.class);
        if (provider != null) {
            return provider.getBluetoothName();
        }
        return "";
    }
}
