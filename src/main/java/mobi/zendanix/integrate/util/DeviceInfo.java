/*
 * Holds device values written through its setters; only the device id and the model are read back,
 * and the id prefers Constants.DEVICE_ID over the stored Android id.
 */
package mobi.zendanix.integrate.util;

import android.text.TextUtils;

import mobi.zendanix.integrate.game.Constants;

/**
 * Device data gathered by DeviceInfoCollector.
 */
public class DeviceInfo {

    private int packageId;
    private int platform;
    private String macAddress;
    private int networkType;
    private String androidId;
    private String model;
    private int sdkVersion;
    private int screenWidth;
    private int screenHeight;

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Constants.DEVICE_ID when it is set, otherwise the Android id.
     */
    public String getDeviceId() {
        // TextUtils.isEmpty treats null and empty alike, so either one falls back to androidId,
        // which stays null until setAndroidId runs.
        if (!TextUtils.isEmpty(Constants.DEVICE_ID)) {
            return Constants.DEVICE_ID;
        }
        return androidId;
    }

    /**
     * Returns whatever setModel stored, or null if it was never called.
     */
    public String getDeviceModel() {
        return model;
    }
}
