/*
 * Reads and writes user settings in the private SharedPreferences file "UserInfo": the
 * notification switches, country, launch count and push device token. The static readers open the
 * same file, so they see what instances write. It also maps country codes to currencies and flag
 * emoji without touching storage. Writes use apply, which updates memory at once and saves to disk
 * in the background.
 */
package com.miratix.utils;

import app.billing.Currency;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class UserPreferences {
    private SharedPreferences prefs;
    /**
     * Loaded once in the constructor and updated only by setDeviceToken on this instance; writes
     * made through another instance do not refresh it.
     */
    public String deviceToken;

    public UserPreferences(Context appContext) {
        prefs = appContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        deviceToken = loadDeviceToken();
    }

    static Boolean isLatestResultsEnabled(Context context) {
        SharedPreferences p = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Defaults to true, so latest-results notifications are on until set otherwise.
        return p.getBoolean("latest_results", true);
    }
    static Boolean isMyNumbersEnabled(Context context) {
        SharedPreferences p = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Defaults to false, so my-numbers notifications stay off until the first successful token
        // registration or an explicit setMyNumbers.
        return p.getBoolean("my_numbers", false);
    }
    private String loadDeviceToken() {
        return prefs.getString("device_token", "");
    }
    public static String getCountry(Context c) {
        // A stored country wins. Without one, ResultsUtils.getPreferredLocale() is returned, and
        // an exception while reading also falls back to that value.
        String preferredLocale = ResultsUtils.getPreferredLocale();
        try {
            SharedPreferences p = c.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            preferredLocale = p.getString("country", preferredLocale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preferredLocale;
    }
    public static Currency getCurrency(String preferredLocale) {
        // Nine codes map to their own currencies; every other code, such as "de", gives EUR. A
        // null code throws NullPointerException, as any switch on a null String does.
        switch (preferredLocale) {
            case "gb": return Currency.GBP;
            case "dk": return Currency.DKK;
            case "no": return Currency.NOK;
            case "se": return Currency.SEK;
            case "ch": return Currency.CHF;
            case "hr": return Currency.HRK;
            case "cz": return Currency.CZK;
            case "pl": return Currency.PLN;
            case "hk": return Currency.HKD;
            default: return Currency.EUR;
        }
    }
    public static String getFlagEmoji(String preferredLocale) {
        // The map is rebuilt on every call. A code that is not listed, such as "us", or a null
        // code returns null.
        Map<String, String> flagMap = new HashMap<>();
        flagMap.put("pt", "🇵🇹");
        flagMap.put("es", "🇪🇸");
        flagMap.put("fr", "🇫🇷");
        flagMap.put("gb", "🇬🇧");
        flagMap.put("ie", "🇮🇪");
        flagMap.put("ch", "🇨🇭");
        flagMap.put("be", "🇧🇪");
        flagMap.put("at", "🇦🇹");
        flagMap.put("lu", "🇱🇺");
        flagMap.put("sk", "🇸🇰");
        flagMap.put("is", "🇮🇸");
        flagMap.put("pl", "🇵🇱");
        flagMap.put("se", "🇸🇪");
        flagMap.put("dk", "🇩🇰");
        flagMap.put("hu", "🇭🇺");
        flagMap.put("de", "🇩🇪");
        flagMap.put("hr", "🇭🇷");
        flagMap.put("cz", "🇨🇿");
        flagMap.put("ee", "🇪🇪");
        flagMap.put("fi", "🇫🇮");
        flagMap.put("it", "🇮🇹");
        flagMap.put("lt", "🇱🇹");
        flagMap.put("nl", "🇳🇱");
        flagMap.put("no", "🇳🇴");
        flagMap.put("si", "🇸🇮");
        flagMap.put("lv", "🇱🇻");
        flagMap.put("hk", "🇭🇰");
        return flagMap.get(preferredLocale);
    }

    public void setLatestResults(Boolean value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean("latest_results", value);
        e.apply();
    }
    public void setMyNumbers(Boolean value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean("my_numbers", value);
        e.apply();
    }
    public int getLaunchCount(Context c) {
        SharedPreferences p = c.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        return p.getInt("launch_count", 0);
    }
    public void incrementLaunchCount(Context c) {
        // Reads through c and writes through prefs; both open "UserInfo", so a stored count of 3
        // becomes 4.
        int launchCount = getLaunchCount(c);

        SharedPreferences.Editor e = prefs.edit();
        e.putInt("launch_count", launchCount + 1);
        e.apply();
    }
    public void resetLaunchCount(Context c) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("launch_count", 0);
        e.apply();
    }
    public void setCountry(String country) {
        SharedPreferences.Editor e = prefs.edit();
        e.putString("country", country);
        e.apply();
    }
    void setDeviceToken(String token) {
        // The field is set before the write, so this instance reports the new token at once.
        deviceToken = token;
        SharedPreferences.Editor e = prefs.edit();
        e.putString("device_token", deviceToken);
        e.apply();
    }
}
