/*
 * Turns Firebase data pushes into system notifications and forwards refreshed tokens to
 * GcmStarter. onMessageReceived drops a message when its data is empty, nobody is logged in or
 * pushes are disabled. receiveMessage reads loc-key and the JSON in loc-args and dispatches to one
 * of three handlers. Each handler starts from getDefaultBuilder, sets text, style and a
 * PendingIntent that opens the app, and posts under a per-push id. The message-stats handler also
 * downloads the message thumbnail over the connection's OkHttp client and links to the message
 * details screen.
 */
package com.melmeren.getresponse.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity_;
import com.melmeren.getresponse.activities.RouteActivity_;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.fragments.newsletters.details.NewsletterDetailsFragment_;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.models.StartScreenInfo;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.UiUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;
import org.json.JSONObject;

@EService
public class GetResponseMessagingService extends FirebaseMessagingService {

    /**
     * Must match the channel GcmStarter creates; on Android O and later a notification posted to a
     * channel that does not exist is not shown.
     */
    public static final String CHANNEL_ID = "default";

    /**
     * Value passed to UiUtils.getPixels to get the maximum picture height when cropping.
     */
    private static final int NOTIFICATION_PICTURE_HEIGHT = 150;

    @Bean
    protected GcmStarter gcm;

    @Pref
    protected Settings_ settings;

    @Pref
    protected SharedSettings_ sharedSettings;

    @SystemService
    protected NotificationManager notificationManager;

    @Bean
    protected Connection connection;

    @Override
    public void onNewToken(String token) {
        // Whether to upload the token, and the network call itself, are both decided in
        // GcmStarter.sendTokenToServer.
        gcm.sendTokenToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (!remoteMessage.getData().isEmpty() && !settings.login().get().equals("")
                && settings.gcmEnabled().get()) {
            receiveMessage(remoteMessage.getData());
        }
    }

    private void receiveMessage(Map<String, String> data) {
        // Seconds since the epoch, truncated to int. It is also the PendingIntent request code;
        // two pushes in the same second share an id, so the second replaces the first.
        int notificationId = (int) (System.currentTimeMillis() / 1000L);
        String locKey = data.get("loc-key");
        // Pushes without a loc-key are dropped before any builder is made.
        if (locKey == null) return;
        // The loc-key also becomes the notification group, so pushes of one kind are grouped
        // together.
        NotificationCompat.Builder builder = getDefaultBuilder(locKey);
        JSONObject locArgs;
        try {
            String locArgsJson = data.get("loc-args");
            // Missing loc-args become an empty object, so handlers that read fields then hit a
            // JSONException and post nothing; malformed JSON drops the push here.
            locArgs = locArgsJson != null ? new JSONObject(locArgsJson) : new JSONObject();
        } catch (JSONException e) {
            return;
        }
        // Any other loc-key matches no case, and no notification is posted.
        switch (locKey) {
            case "SEND_MESSAGE_STATS_IN_24H":
                messageStatsIn24h(builder, locArgs, notificationId);
                break;
            case "SUBSCRIPTION_STATS_IN_24H":
                subscriptionStatsIn24h(builder, locArgs, notificationId);
                break;
            case "NO_LOGIN_IN_7_DAYS":
                noLoginIn7Days(builder, locArgs, notificationId);
                break;
        }
    }

    /**
     * The no-login notification keeps color 0; both stats handlers overwrite it with the blue
     * resource.
     */
    protected NotificationCompat.Builder getDefaultBuilder(String group) {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setGroup(group)
                .setColor(0)
                .setSmallIcon(R.drawable.notification_small_icon);
    }

    protected void subscriptionStatsIn24h(NotificationCompat.Builder builder, JSONObject locArgs, int notificationId) {
        try {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setContentTitle(getResources().getString(R.string.app_name));
            builder.setColor(ContextCompat.getColor(this, R.color.blue));
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            builder.setStyle(bigStyle);
            bigStyle.setBigContentTitle(getResources().getString(R.string.app_name));
            // If subscribers_count is missing, getString throws before notify and nothing is
            // shown. The value is inserted as text, for example "12" into the
            // you_have_x_new_contacts string.
            String count = locArgs.getString("subscribers_count");
            builder.setContentText(getString(R.string.you_have_x_new_contacts, count));
            bigStyle.bigText(getString(R.string.you_have_x_new_contacts, count));
            builder.setContentIntent(getStartApplicationIntent(notificationId));
            notificationManager.notify(notificationId, builder.build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void noLoginIn7Days(NotificationCompat.Builder builder, JSONObject locArgs, int notificationId) {
        // Lowest priority and no extra style. locArgs is never read, so this handler posts even
        // when loc-args was absent.
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(getString(R.string.no_login_in_7_days));
        builder.setContentIntent(getStartApplicationIntent(notificationId));
        notificationManager.notify(notificationId, builder.build());
    }

    protected void messageStatsIn24h(NotificationCompat.Builder builder, JSONObject locArgs, int notificationId) {
        try {
            // id, subject, open_percentage and click_percentage are all required; a missing one
            // throws before anything is posted. Percentages get "%" appended, so "42" becomes
            // "42%".
            String messageId = locArgs.getString("id");
            String title = getResources().getString(R.string.message_stat_push_title);
            String subject = locArgs.getString("subject");
            String openPercentage = locArgs.getString("open_percentage") + "%";
            String clickPercentage = locArgs.getString("click_percentage") + "%";
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setContentTitle(title);
            builder.setContentText(subject);
            builder.setColor(ContextCompat.getColor(this, R.color.blue));
            NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
            bigStyle.setSummaryText(subject);
            // Waits for the download to finish; a null bitmap leaves the big-picture style without
            // a picture, but the notification is still posted.
            Bitmap bitmap = getMessageBitmap(messageId, true);
            if (bitmap != null) {
                bigStyle.bigPicture(bitmap);
            }
            builder.setStyle(bigStyle);
            PendingIntent contentIntent = generateOpenMessageStatsIntent(messageId, notificationId, false);
            builder.setContentIntent(contentIntent);
            // Both actions reuse the content intent, so tapping either percentage opens the same
            // screen as tapping the notification.
            builder.addAction(R.drawable.notification_opened, openPercentage, contentIntent);
            builder.addAction(R.drawable.notification_clicked, clickPercentage, contentIntent);
            notificationManager.notify(notificationId, builder.build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected PendingIntent generateOpenMessageStatsIntent(String messageId, int notificationId,
                                                           boolean withSendingReport) {
        // Packs into the RouteActivity_ intent: the notification id, the message id, the
        // sendReport flag (false from messageStatsIn24h), the all-campaigns id from
        // CampaignsManager, and NewsletterDetailsFragment_ as the screen.
        StartScreenInfo info = StartScreenInfo.newBuilder()
                .notificationId(notificationId)
                .addParam("messageId", messageId)
                .addParam("sendReport", withSendingReport)
                .campaignId(CampaignsManager.Companion.getAllCampaigns().getId())
                .fragment(NewsletterDetailsFragment_.class)
                .build();
        return getStartApplicationIntent(notificationId,
                RouteActivity_.intent(getApplicationContext())
                        .startScreenInfo(info)
                        .flags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .get());
    }

    protected Bitmap getMessageBitmap(String messageId, boolean cropToHeight) {
        // The URL comes from Newsletter.getImageUrl with the connection's image domain and false
        // as the third argument.
        String url = Newsletter.getImageUrl(messageId, connection.getImageDomain(), false);
        Request request = new Request.Builder()
                .url(url)
                .build();
        Bitmap bitmap;
        // try-with-resources closes the response in every case. If the body cannot be decoded,
        // decodeStream returns null and that null is returned.
        try (Response response = connection.getOkHttpClient().newCall(request).execute()) {
            bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            if (bitmap != null && cropToHeight) {
                // Keeps only the top rows. With a cap of 450 px, an 800 px tall image is cut to
                // 450 rows, while a 300 px image stays whole.
                bitmap = Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.getWidth(), Math.min(bitmap.getHeight(), UiUtils.getPixels(this, NOTIFICATION_PICTURE_HEIGHT)));
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            // An out-of-memory error while decoding or cropping, and a network error, both result
            // in no picture rather than stopping the notification.
            outOfMemoryError.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }


    private PendingIntent getStartApplicationIntent(int notificationId) {
        // Plain launch of MainActivity_, used by the subscription and no-login notifications;
        // SINGLE_TOP reuses an instance that is already on top.
        return getStartApplicationIntent(
                notificationId, MainActivity_.intent(getApplicationContext())
                        .flags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .get()
        );
    }

    private PendingIntent getStartApplicationIntent(int notificationId, Intent intent) {
        // Using notificationId as the request code keeps the intents of different notifications
        // apart; with FLAG_UPDATE_CURRENT, a repeated id replaces the stored extras.
        return PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
