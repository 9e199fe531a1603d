/*
 * Provides two network probes: whether an active connection exists, and the device's first IPv4
 * address that is not loopback, found by walking every interface.
 */
package com.misarel.hei.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtils {

    public static boolean isConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network counts as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return the first IPv4 address that is not a loopback one, or ""
     */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and their addresses are scanned in the order Java lists them, and the
            // first match wins. With several networks up, the result therefore depends on that
            // order; IPv6 addresses are skipped.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            HeLog.d("[NetworkUtils] " + e.getMessage());
        }
        return "";
    }
}
