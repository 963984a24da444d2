/*
 * Handles push messages. For each data message, when the latest-results setting is on, it posts a
 * notification built from the title, subtitle, body and image fields, records whether the message
 * was of the latest_results type, and parses any result payload, which is then handed to
 * ResultsStore on the main thread. As a ResultsStore.Listener it receives
 * scheduleResultsNotification, which reloads draws and matches and, if the last flagged message
 * was latest_results and the my-numbers setting is on, posts a winnings notification five seconds
 * later. New push tokens are sent to the results server, and a successful response stores the
 * token in UserPreferences.
 */
package com.miratix.utils;

import app.billing.AdEligibility;
import app.billing.ColorPalette;
import app.billing.DrawResults;
import app.billing.Match;
import app.billing.MatchManager;
import app.billing.OtherDraws;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import com.miratix.R;
import com.miratix.activities.MainActivity;
import com.miratix.api.model.RegisterPush;
import com.miratix.api.storage.StorageResults;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import app.api.ApiClient;
import storage.ResultsStore;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements ResultsStore.Listener {

    /**
     * Used both by the notification builder and by the channel created in
     * ensureNotificationChannel. The two must match, or notifications on Android 8 and later will
     * not appear in that channel.
     */
    private final String channelId = "push_channel";
    /**
     * latestResults persists on this instance between messages: a message without "resulttype"
     * leaves the earlier value in place. resultJson holds the current message's "result" only.
     */
    private boolean latestResults = false;
    private JSONObject resultJson = null;
    /**
     * Assigned in showNotification just before ensureNotificationChannel reads it. If
     * ensureNotificationChannel ran before any notification, it would find this null and create no
     * channel.
     */
    private NotificationManager notificationManager;

    /**
     * Passes this service as the Context for ResultsStore to present the parsed result. It is
     * called only on the main thread, through the Handler post in onMessageReceived.
     */
    private void showResultPopup(JSONObject json){
        ResultsStore.handleResults(this, json);
    }

    /**
     * Blocking download on the calling thread. The try-with-resources closes the stream before the
     * finally block disconnects. An IOException returns null, and decodeStream itself yields null
     * when the bytes are not an image, so callers must check for null.
     */
    private Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every caller passes the millisecond clock cast to int, which keeps its low 32 bits, so each
     * notification gets a fresh id and does not replace an earlier one. Any image is downloaded
     * here before posting, on whatever thread calls this method.
     */
    private void showNotification(String heading, String smalltext, String bigText, String imageUrl, int id){
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("trackPushEvent", "push");

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        // Android 12 (API 31) and later require a mutability flag on every PendingIntent, so
        // FLAG_IMMUTABLE is added on this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //noinspection all
            pendingIntent = PendingIntent.getActivity(this, 0, intent, Intent.FLAG_ACTIVITY_CLEAR_TOP | PendingIntent.FLAG_IMMUTABLE);
        } else {
            //noinspection all
            pendingIntent = PendingIntent.getActivity(this, 0,
                intent, Intent.FLAG_ACTIVITY_CLEAR_TOP | PendingIntent.FLAG_ONE_SHOT);
        }

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.stat_miratix)
                .setContentTitle(heading) // title
                .setContentText(smalltext) // small text
                .setColor(getResources().getColor(R.color.iconBackground))
                .setSubText(bigText)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // A null or empty URL, a failed download or a non-image response all leave a plain text
        // notification. Any other exception is printed, and the notification is still posted.
        if (imageUrl != null) {
            try {
                if (!imageUrl.isEmpty()){
                    Bitmap picture = downloadBitmap(imageUrl);
                    if (picture != null){
                        //smaller image
                        notificationBuilder.setLargeIcon(picture);
                        //bigger image
                        notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //get a notification manager reference
        notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the system service, nothing is posted and no channel is created.
        if (notificationManager == null) {
            return;
        }

        // since Android 8 (API 26) notification channels are mandatory
        //noinspection all
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //noinspection all
            ensureNotificationChannel();
        }

        notificationManager.notify(id, notificationBuilder.build());
    }

    // since Android 8 (API 26) notification channels are mandatory
    @TargetApi(Build.VERSION_CODES.O)
    private void ensureNotificationChannel() {
        // Creating a channel whose id already exists does not recreate it, so calling this before
        // every notification keeps the existing channel.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(channelId, getString(R.string.notification_channel), importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(getResources().getColor(R.color.iconBackground));
        mChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Sends the token together with the default locale string (for example en_GB), the stored or
     * preferred country, the ad-display flag and the dark-mode flag. The call is enqueued, so this
     * method returns at once and the outcome arrives later in the callback. Exceptions while
     * building the request are printed, and nothing is sent.
     */
    public void registerPushToken(String token, Context context){

        try {
            ApiClient api = new ApiClient();

            ColorPalette palette = new ColorPalette(context); //dark mode
            AdEligibility adEligibility = new AdEligibility(context); //display ads

            Call<RegisterPush> call = api.getService().registerPush(token, Locale.getDefault().toString(), UserPreferences.getCountry(context), adEligibility.shouldDisplayAds(), palette.isDarkMode());
            call.enqueue(new Callback<RegisterPush>() {
                @Override
                public void onResponse(Call<RegisterPush> call, Response<RegisterPush> response) {
                    if (response.isSuccessful()) {
                        // Only a successful HTTP response whose body status is "ok" stores the
                        // token; any other status is dropped without a log.
                        if (response.body().status.equals("ok")) {
                            UserPreferences userPreferences = new UserPreferences(context);
                            // deviceToken is empty only when no token has ever been stored, since
                            // its default is "". So the first successful registration switches on
                            // both the latest-results and the my-numbers settings, and later token
                            // refreshes keep the user's choices.
                            if (userPreferences.deviceToken.isEmpty()) {
                                userPreferences.setLatestResults(true);
                                userPreferences.setMyNumbers(true);
                            }
                            userPreferences.setDeviceToken(token);
                        }
                    } else {
                        // A non-2xx response is only logged, and the stored token stays unchanged.
                        Log.e("Error", "Status code: " + response.code() + " Error: " + response.errorBody().toString());
                    }
                }

                @Override
                public void onFailure(Call<RegisterPush> call, Throwable throwable) {
                    throwable.getCause();
                    // A network failure is only logged; nothing is retried here.
                    Log.e("Failed", throwable.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void scheduleResultsNotification() {

        String selectedYear = "-";

        // Draw results, matches and other draws are reloaded on every call, in this order, before
        // the checks below read them.
        DrawResults.getInstance().load();
        MatchManager.getInstance().computeMatches();
        OtherDraws.getInstance().load(selectedYear);

        Context context = getApplicationContext();

        //notify only if latestResults is true
        if (latestResults && UserPreferences.isMyNumbersEnabled(context) && DrawResults.getInstance().size() > 0) {
            StorageResults.Results results = DrawResults.getInstance().getAt(0);
            if (results != null) {
                ArrayList<Match> matches = MatchManager.getInstance().getMatchesForResult(results.resultid);
                if (!matches.isEmpty()) {
                    String matchSummary = ResultsUtils.buildSummaryText(context, matches, false);
                    // The format string receives the draw and a "<day name>, <date>" string built
                    // from draw_date.
                    String text = String.format(context.getString(R.string.msg_numbers_desc), results.draw, ResultsUtils.formatDayName(results.draw_date, false) + ", " + ResultsUtils.formatDate(results.draw_date));
                    //set a single timer, ended once it has fired
                    Timer timer = new Timer();
                    // Fires once after 5000 ms on the Timer's own background thread, which is also
                    // the thread where showNotification downloads the image. The cancel call then
                    // ends that thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            showNotification(context.getString(R.string.msg_your_winnings), text, matchSummary, "https://cdn.example/Images/results/android_fire.png", (int) System.currentTimeMillis());
                            timer.cancel();
                        }
                    }, 5000);
                }
            }
        }
    }

    /**
     * Called when a message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data map, such as notification-only messages, are ignored: no
        // notification, no popup and no change to latestResults.
        if (remoteMessage.getData().isEmpty()) {
            return;
        }

        // Cleared for every data message, so a result from an earlier message is never shown
        // again.
        resultJson = null;
        // When this setting is off, nothing in the block runs: no notification, no parsing, and
        // latestResults keeps its earlier value.
        if (UserPreferences.isLatestResultsEnabled(getApplicationContext())) {

            try {

                String title = remoteMessage.getData().get("title");
                String smallText = remoteMessage.getData().get("subtitle");
                String bigText = remoteMessage.getData().get("body");
                String imageUrl = remoteMessage.getData().get("image");
                String resultType = remoteMessage.getData().get("resulttype");

                if (resultType != null) {
                    // Any resulttype value other than latest_results sets the flag to false.
                    latestResults = resultType.equals("latest_results"); //optional value, default value is set to false
                }

                if (remoteMessage.getData().get("result") != null) {
                    Gson gson = new Gson();

                    String resultsTxt = remoteMessage.getData().get("result");
                    // Gson reads the result string as a Map, so JSON numbers arrive in the
                    // JSONObject as doubles (5 becomes 5.0). Malformed text throws here, which
                    // also skips showNotification and leaves resultJson null.
                    resultJson =  new JSONObject(gson.fromJson(resultsTxt, Map.class));
                }

                // The notification is posted before the popup is scheduled below.
                showNotification(title, smallText, bigText, imageUrl, (int) System.currentTimeMillis());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // resultJson is null when latest results are disabled or the message has no result.
        if (resultJson != null){
            try {
                // Posted to the main looper, because FCM calls onMessageReceived off the main
                // thread. The post keeps this message's result, whatever the next one sets.
                JSONObject json = resultJson;
                new Handler(Looper.getMainLooper()).post(() -> showResultPopup(json));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers a new push token with the results server.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // An empty token is not sent to the server.
        if (!token.isEmpty()) {
            registerPushToken(token, this);
        }

    }

    @Override
    public void onDeletedCount(int count) {
    }

}
