// Stand-in for the Adjust SDK's AdjustConfig: the app token, environment, log level and app secret
// the app configures attribution with.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    private final String appToken;
    private final String environment;
    private final boolean allowSuppressLogLevel;
    private LogLevel logLevel;
    private long[] appSecret;

    /**
     * This stub ignores the context and does not check the token or the environment. The real
     * AdjustConfig marks a config with a malformed token or environment as invalid.
     */
    public AdjustConfig(Context context, String appToken, String environment, boolean allowSuppressLogLevel) {
        this.appToken = appToken;
        this.environment = environment;
        this.allowSuppressLogLevel = allowSuppressLogLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        this.appSecret = new long[]{secretId, info1, info2, info3, info4};
    }

    @Override
    public String toString() {
        return "AdjustConfig{appToken=" + appToken + ", environment=" + environment
                + ", allowSuppressLogLevel=" + allowSuppressLogLevel + ", logLevel=" + logLevel
                + ", appSecret=" + (appSecret == null ? "unset" : "set") + "}";
    }
}
