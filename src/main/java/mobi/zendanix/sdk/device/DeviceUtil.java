/*
 * Collects a snapshot of the device into a DeviceInfo, and answers simple questions about
 * connectivity and installed packages. getDeviceInfo reads the Android id, Wi-Fi connection data,
 * telephony ids and radio class, the active connection type, build fields and screen size. Each
 * source sits in its own try block, so a failure in one does not stop the rest. It then derives a
 * device id as the lowercase MD5 of MAC, IMEI and IMSI joined together, and a fingerprint as the
 * lowercase MD5 of /proc/cpuinfo and /proc/devices read through shell processes. The network type
 * is overwritten in order: radio class first, then 4 if a proxy host is set, then 1 if the active
 * network is Wi-Fi.
 */
package mobi.zendanix.sdk.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import mobi.zendanix.sdk.util.Hash;
import mobi.zendanix.sdk.util.Logger;
import mobi.zendanix.sdk.util.StringUtil;

@SuppressLint("HardwareIds")
public class DeviceUtil {
    /**
     * Copies the MAC, SSID and BSSID from the current connection info, and returns the MAC so the
     * caller can fold it into the device id. It returns null when there is no connection info.
     */
    private static String fillWifiInfo(DeviceInfo deviceInfo, WifiManager wm) {
        WifiInfo info = wm.getConnectionInfo();
        String mac = null;
        if (info != null) {
            mac = info.getMacAddress();
            deviceInfo.setMac(mac);
            deviceInfo.setWifiSsid(info.getSSID());
            deviceInfo.setWifiBssid(info.getBSSID());
        }

        return mac;
    }

    static public DeviceInfo getDeviceInfo(Context context) {
        if (context == null) {
            return null;
        }

        DeviceInfo deviceInfo = new DeviceInfo();

        // Platform is always set to 1 by this method.
        deviceInfo.setPlatform(1);

        // These start empty so the concatenation below has a value for any source that throws; a
        // null returned by a system call is appended as the text "null" instead.
        String mac = "";
        String imei = "";
        String imsi = "";
        deviceInfo.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

        try {
            WifiManager wm = (WifiManager) context
                    .getApplicationContext().getSystemService(
                            Context.WIFI_SERVICE);

            if (wm != null) {
                boolean isWifiOpen = wm.isWifiEnabled();
                // The user's Wi-Fi setting is left as it is; when Wi-Fi is off, the connection info
                // read is whatever the system gives without it.
                if (isWifiOpen) {
                    mac = fillWifiInfo(deviceInfo, wm);
                } else {
                    mac = fillWifiInfo(deviceInfo, wm);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
            e.printStackTrace();
        }

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                imei = tm.getDeviceId();
                deviceInfo.setImei(imei);

                imsi = tm.getSubscriberId();
                deviceInfo.setImsi(imsi);

                // Radio types map to codes: 2 for UNKNOWN and the older set listed first (GPRS,
                // EDGE, CDMA, 1xRTT, iDEN), 3 for the UMTS, HSPA and EVDO set, and 5 for anything
                // unlisted, such as LTE.
                switch (tm.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        deviceInfo.setNetworkType(2);
                        break;

                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        deviceInfo.setNetworkType(3);
                        break;

                    default:
                        deviceInfo.setNetworkType(5);
                        break;
                }

                // This runs after the switch, so any default proxy host replaces the radio code
                // with 4.
                String proxyHost = Proxy.getDefaultHost();
                if (proxyHost != null) {
                    deviceInfo.setNetworkType(4);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
            e.printStackTrace();
        }

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                // Checked last, so an active Wi-Fi connection sets 1 over every code above.
                // Example: a phone on LTE with Wi-Fi active gets 5 from the switch, then 1 here.
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    deviceInfo.setNetworkType(1);
                }
            }

        } catch (Exception e) {
            Logger.e(e);
            e.printStackTrace();
        }

        deviceInfo.setBrand(Build.BRAND);

        deviceInfo.setModel(Build.MODEL);

        // Stores the integer API level, not the release name.
        deviceInfo.setOsVersion(Build.VERSION.SDK_INT);

        try {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            if (wm != null) {
                Display display = wm.getDefaultDisplay();

                Point point = new Point();

                // getSize reports the area available to apps, adjusted for rotation, and it can
                // exclude system decorations, so the size may be smaller than the physical panel.
                display.getSize(point);

                deviceInfo.setScreenWidth(point.x);
                deviceInfo.setScreenHeight(point.y);
            }
        } catch (Exception e) {
            Logger.e(e);
            e.printStackTrace();
        }

        // The order is fixed as MAC, IMEI, IMSI, so the same inputs always give the same id. If
        // Hash.MD5 returns null, the id becomes an empty string.
        String key = mac + imei + imsi;
        key = Hash.MD5(key);
        if (key != null)
            key = key.toLowerCase();
        else
            key = "";
        deviceInfo.setDeviceId(key);
        // Computed even when every earlier source failed, because it depends only on the proc
        // files.
        String fingerPrint = getFingerPrint();
        deviceInfo.setFingerPrint(fingerPrint);

        return deviceInfo;
    }

    /**
     * True when either the Wi-Fi or the mobile network reports CONNECTED. Wi-Fi is checked first,
     * and no other network type is consulted.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    return true;
                }
            }
            networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays null when there is no manager or no Wi-Fi info, so the comparison below then
        // returns false.
        NetworkInfo.State state = null;
        if (manager != null) {
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                state = networkInfo.getState();
            }
        }
        return NetworkInfo.State.CONNECTED == state;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Names that StringUtil.isEmpty rejects return false before any package lookup.
        if (StringUtil.isEmpty(packageName)) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        // Linear scan over every installed package, matching exact names only.
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo != null && packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads both proc files through cat processes and hashes their combined text. Lines are
     * appended with no separators, so line breaks never reach the hash.
     */
    private static String getFingerPrint() {
        // 命令行
        Process process = null;
        //缓冲输入流
        BufferedReader cpuReader = null;
        BufferedReader devicesReader = null;


        // cpu 信息
        String cpuReadLine;

        // devices 信息
        String devicesReadLine;

        // 1024 is only the starting capacity; the builder grows as the proc files require.
        StringBuilder sb = new StringBuilder(1024);

        // Stays empty when either read throws IOException; it becomes null only if Hash.MD5
        // returns null.
        String fingerPrint = "";

        try {
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            cpuReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));

            while ((cpuReadLine = cpuReader.readLine()) != null) {
                sb.append(cpuReadLine);
            }
            // The first process is destroyed here because the variable is reused next, so the
            // finally block only ever sees the second process.
            process.destroy();

            process = Runtime.getRuntime().exec("cat /proc/devices");
            devicesReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            while ((devicesReadLine = devicesReader.readLine()) != null) {
                sb.append(devicesReadLine);
            }


            fingerPrint = Hash.MD5(sb.toString());
            if (fingerPrint != null)
                fingerPrint = fingerPrint.toLowerCase();

        } catch (IOException e) {
            Logger.e(e);
            e.printStackTrace();
        } finally {
            // Both readers are closed before the process is destroyed; an IOException from a close
            // skips the steps after it in this block.
            try {
                if (cpuReader != null) {
                    cpuReader.close();
                }

                if (devicesReader != null) {
                    devicesReader.close();
                }

                if (process != null) {
                    // 销毁子进程
                    process.destroy();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return fingerPrint;
    }
}
