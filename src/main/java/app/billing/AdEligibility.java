/*
 * Keeps the ad-free flag and purchase details in the private UserInfo preferences; isAdFree,
 * isEligible and shouldDisplayAds all read the one flag, so the last is always the opposite of the
 * other two.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether this phone is ad-free, kept in the app's preferences. A new install is not ad-free;
 * only a purchase (BillingManager) makes it so. Eligible means eligible to skip ads.
 */
public class AdEligibility {
    private final SharedPreferences prefs;

    public AdEligibility(Context context) {
        prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public void setAdFree(boolean adFree) {
        // apply() changes the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the new value.
        prefs.edit().putBoolean("ad_free", adFree).apply();
    }

    public void setProductId(String productId) {
        prefs.edit().putString("product_id", productId).apply();
    }

    public void setPurchaseToken(String purchaseToken) {
        prefs.edit().putString("purchase_token", purchaseToken).apply();
    }

    public boolean isAdFree() {
        return prefs.getBoolean("ad_free", false);
    }

    public boolean isEligible() {
        return isAdFree();
    }

    public boolean shouldDisplayAds() {
        return !isAdFree();
    }
}
