/*
 * Starts the SDK when the process launches: applicationInit runs first, then, only if an Adjust
 * app token is set by then, builds an Adjust config. It parses the app secret from the JSON in
 * data.sm and starts Adjust. Last it registers callbacks that forward every activity's resume and
 * pause to Adjust.
 */
package mobi.zendanix.integrate.game.method;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.util.DataFileReader;
import mobi.zendanix.integrate.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class GameApplication extends MultiDexApplication{
    /**
     * Holds the parsed secret JSON; it stays null when no token is set or the file text can't be
     * parsed as JSON.
     */
    protected JSONObject secretConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // run applicationInit
        GameMethod.getInstance(this).applicationInit(this);

        if (!TextUtils.isEmpty(Constants.ADJUST_APPTOKEN)) {
            // A debug-enabled log flag selects Adjust's sandbox environment, otherwise production;
            // verbose logging is set in both cases.
            String environment = DebugLog.debugEnabled ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
            AdjustConfig config = new AdjustConfig(this, Constants.ADJUST_APPTOKEN, environment, true);
            config.setLogLevel(LogLevel.VERBOSE);
            // These stay 0 if parsing stops early: getString throws JSONException for a missing
            // key and parseInt NumberFormatException for a value that is not a whole number,
            // leaving that field and all later ones at 0.
            int secretId = 0;
            int info1 = 0;
            int info2 = 0;
            int info3 = 0;
            int info4 = 0;

			String adjustData = DataFileReader.readFile(getApplicationContext(), "data.sm");

			try {
				secretConfig = new JSONObject(adjustData);
				secretId = Integer.parseInt(secretConfig.getString("secretId"));
				info1 = Integer.parseInt(secretConfig.getString("info1"));
				info2 = Integer.parseInt(secretConfig.getString("info2"));
				info3 = Integer.parseInt(secretConfig.getString("info3"));
				info4 = Integer.parseInt(secretConfig.getString("info4"));
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
			DebugLog.log("Adjust secret config loaded");
			// Called even after either exception, with whatever values were parsed by then.
			config.setAppSecret(secretId, info1, info2, info3, info4);
			Adjust.onCreate(config);
            registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        }
    }

    /**
     * Not an override, so it runs only when a subclass calls it; it attaches the base context
     * through the superclass before MultiDex.install, which reads from that context.
     */
    protected void installMultiDex(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    /**
     * Only resume and pause reach Adjust; every other lifecycle event is ignored. It is registered
     * in onCreate, before any activity starts.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {}
    }
}
