/*
 * Reports the device's IPv4 address and a label for its active connection, as two separate static
 * lookups that share no state. getHostIP walks the network interfaces and their addresses in the
 * order the system lists them and stops at the first match. getNetworkType reads the active
 * connection from the connectivity service and, for a mobile connection, maps its subtype code to
 * a generation label.
 */
package com.obbetor.jdd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * The device's address and the kind of network it is on, as the behaviour log records them.
 */
public class IntenetUtil {

	private static final String NETWORK_NONE = "none";
	private static final String NETWORK_WIFI = "wifi";
	private static final String NETWORK_2G = "2G";
	private static final String NETWORK_3G = "3G";
	private static final String NETWORK_4G = "4G";
	private static final String NETWORK_MOBILE = "mobile";

	/**
	 * The first IPv4 address of an interface that is up and not loopback, or "" when there is
	 * none.
	 */
	public static String getHostIP() {
		// Any exception raised while enumerating, such as a SocketException from
		// getNetworkInterfaces, is caught, so the caller gets "" instead of an error.
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces can return null when no interface is found, so the null check
			// keeps the loop from failing.
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 addresses are skipped, so a device with only IPv6 addresses yields "".
					// When several interfaces have IPv4 addresses, the result depends on the order
					// the system lists them in.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * "wifi", "2G", "3G", "4G", "mobile" (another mobile kind) or "none".
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return NETWORK_NONE;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but is not yet connected counts as "none", the same as no network
		// at all.
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NETWORK_MOBILE;
		}
		// For example, NETWORK_TYPE_HSPA gives "3G" and NETWORK_TYPE_LTE gives "4G". Any subtype
		// code not listed here falls through to "mobile".
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NETWORK_2G;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return NETWORK_3G;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return NETWORK_4G;
			default:
				return NETWORK_MOBILE;
		}
	}
}
