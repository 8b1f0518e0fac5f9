/*
 * Reads the system locale rather than the app's current one, picks a resource locale for the app,
 * and applies it through Resources.updateConfiguration. It also stores a language code in the
 * shared Constants.LANGUAGE_TYPE, which EventReporter attaches to events, so it must run before
 * reporting for events to carry that code.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

import mobi.zendanix.integrate.game.Constants;

/**
 * 语言设置类<BR>
 */
public class LocaleHelper {

    /**
     * 设置APP当前的语言类型为系统语言类型<BR>
     * @param context
     */
    public static void applySystemLanguage(Context context) {
        DebugLog.log("setAppLanguageBySystem()");

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Copies the system configuration so edits to its locale do not touch
        // Resources.getSystem() itself. A locale applied earlier to the app does not affect the
        // choice.
        Configuration config = new Configuration(Resources.getSystem().getConfiguration());
        Locale sysLocale = config.locale;
        String sysCountry = sysLocale.getCountry();
        String sysLanguage = sysLocale.getLanguage();

        DebugLog.log("language=" + sysLanguage);
        DebugLog.log("country=" + sysCountry);

        // Chinese with any country other than CN, an empty country included, takes the traditional
        // branch; e.g. zh_TW gives TRADITIONAL_CHINESE and "TW".
        if (sysLanguage.equals("zh")) {
            if (sysCountry.equals("CN")) {
                DebugLog.log("语言类型=简体中文");
                config.locale = Locale.ENGLISH;
                resources.updateConfiguration(config, dm);
                Constants.LANGUAGE_TYPE="ZH";
            } else {
                DebugLog.log("语言类型=繁体");
                config.locale = Locale.TRADITIONAL_CHINESE;
                resources.updateConfiguration(config, dm);
                Constants.LANGUAGE_TYPE="TW";
            }
        } else if (sysLanguage.equals("en")) {
            DebugLog.log("语言类型=英文");
            config.locale = Locale.ENGLISH;
            resources.updateConfiguration(config, dm);
            Constants.LANGUAGE_TYPE="EN";
        } else if (sysLanguage.equals("th")) {
            DebugLog.log("语言类型=泰语");
            config.locale = new Locale("th");
            resources.updateConfiguration(config, dm);
            Constants.LANGUAGE_TYPE="TH";
        } else if (sysLanguage.equals("vi")) {
            DebugLog.log("语言类型=越南语");
            config.locale = new Locale("vi");
            resources.updateConfiguration(config, dm);
            Constants.LANGUAGE_TYPE="VN";
        } else {
            DebugLog.log("语言类型=英文");
            config.locale = Locale.ENGLISH;
            resources.updateConfiguration(config, dm);
            Constants.LANGUAGE_TYPE=sysLanguage;
        }
    }
}
