/*
 * Declares the Bluetooth operations a registered implementation carries out. A scan comes before
 * connecting, because connectBluetooth takes an index into the devices the scan found.
 */
package com.common.route.bluetooth;

import base.C2dSoundPlayer;

/** Bluetooth route: scan, connect to a found device, send and read data. */
public interface BlueToothProvider extends C2dSoundPlayer {

    void scanDevices();

    void scanDevicesCancle();

    void createBluetoothConnect();

    /** Connects to the found device at index. */
    boolean connectBluetooth(int index);

    void disconnect();

    boolean sendMessage(byte[] data);

    /** Up to length bytes of the data received so far. */
    byte[] getMessage(int length);

    String getConnectionDevices();

    String getBluetoothName();
}
