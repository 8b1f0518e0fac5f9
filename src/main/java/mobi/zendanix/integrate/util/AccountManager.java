/*
 * Account entries are read through getAccountList and written through saveAccount, which reads the
 * whole list, drops any entry with the same account name, appends the new one and re-encrypts
 * every password before writing. Other values go to separate preference files: longs to a file the
 * caller names, strings to "data", and the daily invite tally to "invite". Every write uses
 * commit, so the data is stored before the method returns.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import mobi.zendanix.integrate.object.AccountInfo;

/**
 * Saved accounts and small saved values, kept in SharedPreferences.
 * The account list is a JSON array in file "accounts", key "account_list":
 * [{"account":..., "password":<AES-encrypted under AccountInfo.KEY>}, ...], most recent last.
 */
public class AccountManager {

    private static final String ACCOUNT_PREFS = "accounts";
    private static final String ACCOUNT_LIST_KEY = "account_list";
    private static final String DATA_PREFS = "data";
    private static final String INVITE_PREFS = "invite";

    /**
     * The saved accounts, oldest first; empty when none are saved.
     */
    public static List<AccountInfo> getAccountList(Context context) {
        List<AccountInfo> accounts = new ArrayList<>();
        String json = context.getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE)
                .getString(ACCOUNT_LIST_KEY, "[]");
        // A missing key reads as "[]" and gives an empty list. A bad entry or a failed decryption
        // stops the loop and is logged, and the accounts read before it are still returned.
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AccountInfo info = new AccountInfo();
                info.setAccounts(item.getString("account"));
                info.setPassword(AesCipher.decrypt(AccountInfo.KEY, item.getString("password")));
                accounts.add(info);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return accounts;
    }

    /**
     * Adds the account, or replaces the saved one of the same name, and moves it to the end of
     * the list (the most recent login).
     */
    public static void saveAccount(Context context, AccountInfo accountInfo) {
        String password = accountInfo.getPassword();
        // Null and empty both count as no plain password; accountInfo.decryptPassword() then
        // supplies it.
        if (TextUtils.isEmpty(password)) {
            password = accountInfo.decryptPassword();
        }
        List<AccountInfo> accounts = getAccountList(context);
        JSONArray array = new JSONArray();
        try {
            // Example: with a, b, c saved, saving b writes a, c, b, and a new name d writes a, b,
            // c, d. Names match exactly, so names that differ only in case stay separate entries.
            for (AccountInfo saved : accounts) {
                if (!saved.getAccounts().equals(accountInfo.getAccounts())) {
                    array.put(toJson(saved.getAccounts(), saved.getPassword()));
                }
            }
            array.put(toJson(accountInfo.getAccounts(), password));
        } catch (Exception e) {
            // Returning before the write leaves the stored list as it was.
            DebugLog.logException(e);
            return;
        }
        context.getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ACCOUNT_LIST_KEY, array.toString()).commit();
    }

    private static JSONObject toJson(String account, String password) throws Exception {
        JSONObject item = new JSONObject();
        item.put("account", account);
        // A null password is stored as an encrypted empty text and reads back as empty, not null.
        item.put("password", AesCipher.encrypt(AccountInfo.KEY, password == null ? "" : password));
        return item;
    }

    /**
     * Stores a long under key in the SharedPreferences file prefsName.
     */
    public static void saveLong(Context context, String prefsName, String key, long value) {
        // prefsName selects the file, so one key in two files holds two values.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                .putLong(key, value).commit();
    }

    /**
     * Stores a string under key in the SharedPreferences file "data".
     */
    public static void saveData(Context context, String key, String value) {
        context.getSharedPreferences(DATA_PREFS, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }

    /**
     * Adds the invited recipients to today's invites and returns how many different people were
     * invited today. The saved list starts over when the saved date is not today.
     */
    public static int getInviteTotal(Context context, List<String> recipients) throws ParseException {
        // The keys "date" and "recipients" hold the last day written and that day's distinct names
        // as a JSON array.
        SharedPreferences prefs = context.getSharedPreferences(INVITE_PREFS, Context.MODE_PRIVATE);
        String today = DateUtil.getDatePresent();
        String savedDate = prefs.getString("date", "");
        Set<String> invited = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(savedDate)) {
            SimpleDateFormat format = new SimpleDateFormat(DateUtil.DATE_PATTERN, Locale.US);
            // Both texts are parsed with DATE_PATTERN and compared as dates; an unparsable saved
            // date throws ParseException to the caller before anything is written.
            if (format.parse(savedDate).equals(format.parse(today))) {
                try {
                    JSONArray array = new JSONArray(prefs.getString("recipients", "[]"));
                    for (int i = 0; i < array.length(); i++) {
                        invited.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    DebugLog.logException(e);
                }
            }
        }
        // Null recipients add nothing, but today's date and list are still rewritten.
        if (recipients != null) {
            // The set keeps order and drops repeats: saved a, b plus new b, c gives a, b, c and
            // returns 3; on a new day only b, c count, giving 2.
            invited.addAll(recipients);
        }
        prefs.edit().putString("date", today)
                .putString("recipients", new JSONArray(invited).toString()).commit();
        return invited.size();
    }
}
