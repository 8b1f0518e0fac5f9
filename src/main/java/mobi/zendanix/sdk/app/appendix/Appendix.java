/*
 * Immutable value holder: the constructor sets all six strings once, and after that they are only
 * read. Nothing is checked, so each value may be null or empty, exactly as the caller passed it.
 */
package mobi.zendanix.sdk.app.appendix;

/**
 * Channel values appended to the installed package (see AppendixProvider).
 */
public class Appendix {

    private final String packageId;
    private final String channelId;
    private final String channelParam1;
    private final String channelParam2;
    private final String channelParam3;
    private final String channelParam4;

    /**
     * All six parameters are strings, so their order matters: packageId, channelId, then params 1
     * to 4. AppendixProvider passes them in this order.
     */
    public Appendix(String packageId, String channelId, String channelParam1,
            String channelParam2, String channelParam3, String channelParam4) {
        this.packageId = packageId;
        this.channelId = channelId;
        this.channelParam1 = channelParam1;
        this.channelParam2 = channelParam2;
        this.channelParam3 = channelParam3;
        this.channelParam4 = channelParam4;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelParam1() {
        return channelParam1;
    }

    public String getChannelParam2() {
        return channelParam2;
    }

    public String getChannelParam3() {
        return channelParam3;
    }

    public String getChannelParam4() {
        return channelParam4;
    }
}
