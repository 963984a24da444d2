/*
 * Builds the list of share targets for one message and link. Each target is a view URL built from
 * the encoded text, and it is added only if some installed activity can open it, so the list may
 * hold fewer than five targets or none. launch opens a target URL after the same check.
 */
package com.miratix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.miratix.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

class ShareSheet {

    private final Context context;
    ArrayList<ShareOption> options = new ArrayList<>();

    ShareSheet(Context context, String message, String url) {

        this.context = context;

        try {
            // URLEncoder turns spaces into "+", which these link schemes would show literally, so
            // each "+" becomes %20; for example, "Hi there" ends as "Hi%20there". If encoding
            // fails, the raw message is used.
            message = URLEncoder.encode(message,"utf-8").replace("+", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String appId = context.getString(R.string.facebook_app_id);

        try {
            // The link is encoded whole because it sits as a value inside another URL's query; "a
            // b/c" becomes "a+b%2Fc". Here "+" is kept, because it is read only as a query value.
            url = URLEncoder.encode(url,"utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // sms link
        String smsUrl = "sms:?body=" + message;
        // Targets are checked and added in a fixed order: sms, whatsapp, facebook, messenger,
        // email.
        if (canHandleIntent(smsUrl)) {
            options.add(new ShareOption("sms", context.getString(R.string.label_sms), smsUrl, R.drawable.ic_sms,Color.WHITE,ContextCompat.getColor(context, R.color.smsColor),false));
        }

        // whatsapp link
        String whatsappUrl = "whatsapp://send?text=" + message;
        if (canHandleIntent(whatsappUrl)) {
            options.add(new ShareOption("whatsapp", context.getString(R.string.label_whatsapp), whatsappUrl, R.drawable.ic_whatsapp, Color.WHITE,ContextCompat.getColor(context, R.color.whatsappColor),false));
        }

        String facebookUrl = "http://www.facebook.com/sharer/sharer.php?u=" + url + "&quote=" + message + "&app_id=" + appId;
        if (canHandleIntent(facebookUrl)) {
            options.add(new ShareOption("facebook", context.getString(R.string.label_facebook), facebookUrl, R.drawable.ic_facebook,Color.WHITE,ContextCompat.getColor(context, R.color.facebookColor),true));
        }

        String messengerUrl = "fb-messenger://share/?link=" + url + "&app_id=" + appId;
        if (canHandleIntent(messengerUrl)) {
            options.add(new ShareOption("messenger", context.getString(R.string.label_messenger), messengerUrl, R.drawable.ic_messenger, Color.WHITE,ContextCompat.getColor(context, R.color.messengerColor),false));
        }

        // email link
        String emailUrl = "mailto:?body=" + message;
        if (canHandleIntent(emailUrl)) {
            options.add(new ShareOption("email", context.getString(R.string.label_email), emailUrl, R.drawable.ic_email, Color.WHITE,ContextCompat.getColor(context, R.color.emailColor),false));
        }
    }

    private Intent buildIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    private Boolean canHandleIntent(String url) {
        List<ResolveInfo> installedPackagesActivities = context.getPackageManager().queryIntentActivities(buildIntent(url), 0);
        return !installedPackagesActivities.isEmpty();
    }

    /**
     * Checks for a handler again, so a URL that no app can open is ignored instead of making
     * startActivity throw ActivityNotFoundException.
     */
    void launch(String url) {
        if (canHandleIntent(url)) {
            context.startActivity(buildIntent(url));
        }
    }
}
