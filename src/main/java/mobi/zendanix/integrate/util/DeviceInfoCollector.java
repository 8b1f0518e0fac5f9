/*
 * Builds a DeviceInfo snapshot from the stored package id, Wi-Fi, telephony, connectivity, Android
 * ID, build and display data. The network type is written several times and the last write wins:
 * first the radio class (2, 3 or 5), then 4 if a default proxy host exists, then 1 for connected
 * Wi-Fi or 0 when the active network is not connected. A null context returns null, and so does
 * any exception, which discards the partly filled object.
 */
package mobi.zendanix.integrate.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInfoCollector {

    public static final String PACKAGE_ID_KEY = "ZENDANIX_PACKAGE_ID";

    @SuppressLint("MissingPermission")
    public static DeviceInfo getDeviceInfo(Context context) {
        if (context == null) {
            return null;
        }
        Log.d("debug", "getDeviceInfo:context==null ");
        try {
            DeviceInfo deviceInfo = new DeviceInfo();
            // 渠道
            int packageId = PreferenceHelper.getInstance(context).getInt(PACKAGE_ID_KEY, 0);
            deviceInfo.setPackageId(packageId);
            deviceInfo.setPlatform(1);
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // With no WifiManager, wifiInfo is null and the MAC address is left unset.
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager
                    .getConnectionInfo();
            if (wifiInfo != null) {
                String macAddress = wifiInfo.getMacAddress();
                deviceInfo.setMacAddress(macAddress);
            }
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                int networkType = telephonyManager.getNetworkType();
                // Listed older radio types, including UNKNOWN, map to 2 and the listed
                // UMTS/EVDO/HSPA family maps to 3. Any type not listed, such as NETWORK_TYPE_LTE,
                // falls to the default and gets 5.
                switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    deviceInfo.setNetworkType(2);
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    deviceInfo.setNetworkType(3);
                    break;
                default:
                    deviceInfo.setNetworkType(5);
                    break;
                }
                // The proxy check sits inside the telephony branch, so it runs only when a
                // TelephonyManager exists. A non-null default host overrides the radio class with
                // 4.
                String proxyHost = Proxy.getDefaultHost();
                if (proxyHost != null) {
                    deviceInfo.setNetworkType(4);
                }
            }
            String androidId = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            deviceInfo.setAndroidId(androidId);
            String modelName = Build.MODEL;
            deviceInfo.setModel(modelName);
            int sdkVersion = Build.VERSION.SDK_INT;
            deviceInfo.setSdkVersion(sdkVersion);
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {
                NetworkInfo networkInfo = connectivityManager
                        .getActiveNetworkInfo();
                // A null active network keeps the earlier value, and so does a connected network
                // that is not Wi-Fi. A disconnected one forces 0. For example, connected Wi-Fi
                // behind a proxy goes 4, then 1.
                if (null != networkInfo) {
                    if (networkInfo != null && networkInfo.isConnected()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            deviceInfo.setNetworkType(1);
                        }
                    } else {
                        deviceInfo.setNetworkType(0);
                    }
                }
            }
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            if (null != windowManager) {
                // Width and height are the default display's size in pixels.
                Display display = windowManager.getDefaultDisplay();
                deviceInfo.setScreenWidth(display.getWidth());
                deviceInfo.setScreenHeight(display.getHeight());
            }
            return deviceInfo;
        } catch (Exception e) {
            Log.d("debug", "getDeviceInfo:异常");
            return null;
        }
    }

}
