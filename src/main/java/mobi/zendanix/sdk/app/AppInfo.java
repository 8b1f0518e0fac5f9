/*
 * Plain mutable holder: each field has a getter and a setter, and nothing checks or links the
 * values. Strings read null and versionCode reads 0 until a setter runs, so readers must allow for
 * unset values. The channel fields match the six values an Appendix carries.
 */
package mobi.zendanix.sdk.app;

/**
 * Name, version, signature and channel values of an app, filled by AppUtil.
 */
public class AppInfo {

    private String appName;
    private String packageName;
    private String version;
    /**
     * An int, so an unset code reads 0 rather than null.
     */
    private int versionCode;
    private String signature;
    /**
     * Kept as text; SdkInfoTest expects the string "2001" here.
     */
    private String packageId;
    /**
     * Channel values are strings, like those in Appendix, so copying them across needs no
     * conversion.
     */
    private String channelId;
    /**
     * The four params are free-form strings; no format is enforced here.
     */
    private String channelParam1;
    private String channelParam2;
    private String channelParam3;
    private String channelParam4;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelParam1() {
        return channelParam1;
    }

    public void setChannelParam1(String channelParam1) {
        this.channelParam1 = channelParam1;
    }

    public String getChannelParam2() {
        return channelParam2;
    }

    public void setChannelParam2(String channelParam2) {
        this.channelParam2 = channelParam2;
    }

    public String getChannelParam3() {
        return channelParam3;
    }

    public void setChannelParam3(String channelParam3) {
        this.channelParam3 = channelParam3;
    }

    public String getChannelParam4() {
        return channelParam4;
    }

    public void setChannelParam4(String channelParam4) {
        this.channelParam4 = channelParam4;
    }
}
