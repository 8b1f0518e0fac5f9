/*
 * Mutable bag of device fields, one getter and one setter each; nothing validates a value or
 * derives one field from another. Strings read null and ints read 0 until set, so a 0 screen size
 * or osVersion can mean the value was never filled in.
 */
package mobi.zendanix.sdk.device;

/**
 * Device identifiers, network type and screen size, filled by DeviceUtil.
 */
public class DeviceInfo {

    /**
     * SdkInfoTest expects DeviceUtil to store 1 here.
     */
    private int platform;
    /**
     * Settings.Secure.ANDROID_ID as DeviceUtil reads it; SdkInfoTest sets a known value and
     * expects it back.
     */
    private String androidId;
    private String mac;
    private String wifiSsid;
    private String wifiBssid;
    private String imei;
    private String imsi;
    private int networkType;
    private String brand;
    private String model;
    /**
     * An API level (Build.VERSION.SDK_INT), not a release name, hence an int.
     */
    private int osVersion;
    /**
     * Width and height in pixels, taken from DisplayMetrics when DeviceUtil ran; a later rotation
     * does not update them.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * SdkInfoTest expects 32 lowercase hex characters here, while Hash produces upper case, so the
     * two forms differ in case.
     */
    private String deviceId;
    private String fingerPrint;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String getWifiBssid() {
        return wifiBssid;
    }

    public void setWifiBssid(String wifiBssid) {
        this.wifiBssid = wifiBssid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }
}
