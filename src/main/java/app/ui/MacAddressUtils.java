/*
 * Reads the device's hardware addresses as text. Any failure, such as a missing Wi-Fi service or
 * no "eth0" interface, is caught and yields null.
 */
package app.ui;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;

/**
 * The device's MAC addresses: the Wi-Fi one, and the wired (eth0) one. Null where there is none.
 */
public final class MacAddressUtils {

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAlternateMacAddress() {
        try {
            byte[] address = NetworkInterface.getByName("eth0").getHardwareAddress();
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two lowercase hex digits, joined by colons, so bytes 0x0A,
                // 0x1B, 0xFF give "0a:1b:ff".
                mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
