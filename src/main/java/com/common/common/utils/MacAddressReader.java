/*
 * Scans the network interfaces for the one named "wlan0" and formats its hardware address as
 * colon-separated lower-case hex. Any failure gives "", including a missing interface or a system
 * that hides the address. Errors are only logged at debug level. The context parameter is not
 * read.
 */
package com.common.common.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/** The Wi-Fi interface's hardware address as aa:bb:cc:dd:ee:ff, or "" when the system does not give it. */
public class MacAddressReader {

    public static String read(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // The first wlan0 match decides the result; an empty address is not retried on
                // other interfaces.
                if (mac == null || mac.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // The colon goes before every byte except the first, so six bytes give 17
                    // characters.
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xFF));
                }
                return sb.toString();
            }
        } catch (Throwable e) {
            LogUtil.d("COM-MacAddressReader", "read mac: " + e.getMessage());
        }
        return "";
    }
}
