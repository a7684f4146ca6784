/*
 * Wraps Android system lookups for device and app details. TelephonyManager supplies identifiers,
 * the phone number and the carrier; Build supplies the maker and model; PackageManager supplies
 * this app's version code and name. Every method except getMMN and getMPN needs the Context
 * constructor, since those two read only static Build fields. The no-argument constructor leaves
 * context and telephonyManager null.
 */
package com.obbetor.jdd.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 获取手机相关信息
 */
public class PhoneInfo
{
	private Context				context;

	private TelephonyManager	telephonyManager;

	/**
	 * Holds the IMSI from the most recent getProvidersName call; no other method reads it.
	 */
	private String				subscriberId;

	public PhoneInfo()
	{
	}

	public PhoneInfo(Context context)
	{
		this.context = context;
		// The manager is looked up once here and reused by getIme, getNativePhoneNumber and
		// getProvidersName.
		this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getIme()
	{
		return telephonyManager.getDeviceId();
	}

	public String getMMN()
	{
		return Build.MANUFACTURER;
	}

	public String getMPN()
	{
		return Build.MODEL;
	}

	/**
	 * 获取手机号码
	 */
	public String getNativePhoneNumber()
	{
		String NativePhoneNumber;
		// TelephonyManager may return null or an empty string when the number is not stored on the
		// SIM.
		NativePhoneNumber = telephonyManager.getLine1Number();
		return NativePhoneNumber;
	}

	/**
	 * 获取手机信息
	 */
	public String getPhoneInfo()
	{
		// This fetches its own manager from context instead of using the field. It concatenates
		// every value even when it is null, and a null value appears as "null" in the text.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String phoneInfo = "";

		phoneInfo += "\nDeviceId(IMEI) = " + tm.getDeviceId();
		phoneInfo += "\nDeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion();
		phoneInfo += "\nLine1Number = " + tm.getLine1Number();
		phoneInfo += "\nNetworkCountryIso = " + tm.getNetworkCountryIso();
		phoneInfo += "\nNetworkOperator = " + tm.getNetworkOperator();
		phoneInfo += "\nNetworkOperatorName = " + tm.getNetworkOperatorName();
		phoneInfo += "\nNetworkType = " + tm.getNetworkType();
		phoneInfo += "\nPhoneType = " + tm.getPhoneType();
		phoneInfo += "\nSimCountryIso = " + tm.getSimCountryIso();
		phoneInfo += "\nSimOperator = " + tm.getSimOperator();
		phoneInfo += "\nSimOperatorName = " + tm.getSimOperatorName();
		phoneInfo += "\nSimSerialNumber = " + tm.getSimSerialNumber();
		phoneInfo += "\nSimState = " + tm.getSimState();
		phoneInfo += "\nSubscriberId(IMSI) = " + tm.getSubscriberId();
		phoneInfo += "\nVoiceMailNumber = " + tm.getVoiceMailNumber();

		return phoneInfo;
	}

	/**
	 * 获取运营商名称
	 */
	public String getProvidersName()
	{
		// Starts as "N/A", so an unmatched prefix, a null subscriber id (whose
		// NullPointerException is caught below) or any other exception all yield "N/A".
		String ProvidersName = "N/A";
		try
		{
			subscriberId = telephonyManager.getSubscriberId();
			System.out.println(subscriberId);
			// Branches on the leading five digits; for example, an id starting with 46001 fails
			// the first test and matches the second.
			if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002"))
			{
				ProvidersName = "中国移动";
			}
			else if (subscriberId.startsWith("46001"))
			{
				ProvidersName = "中国联通";
			}
			else if (subscriberId.startsWith("46003"))
			{
				ProvidersName = "中国电信";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return ProvidersName;
	}

	/**
	 * 获取当前版本号
	 */
	public int getVCode()
	{
		// Returns 0 when the package lookup throws NameNotFoundException.
		int versionCode = 0;
		try
		{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		}
		catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取当前版本号名字
	 */
	public String getVName()
	{
		// Returns an empty string when the lookup fails. versionName itself can be null when the
		// manifest sets none.
		String versionName = "";
		try
		{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		}
		catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionName;
	}
}
