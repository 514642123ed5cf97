/*
 * Receives Firebase Cloud Messaging callbacks for the app. A refreshed token causes device
 * registration, but only while a membership is active. A message that carries a notification with
 * a non-empty body becomes a system notification. sendNotification builds an intent for
 * StartupActivity: it copies the notificationId and membershipId data entries into extras and sets
 * the url entry as the intent data. It wraps that intent in a one-shot, immutable PendingIntent
 * and posts it on one fixed channel under one fixed id.
 */
package org.fentaro.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;

import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.tasks.RegisterDeviceTask;
import org.fentaro.ui.StartupActivity;

@SuppressWarnings({"Convert2Lambda", "WeakerAccess"})
public class CoachFirebaseMessagingService extends FirebaseMessagingService {

    // Keys read from the message's data map; the first two are also used as the extra names
    // StartupActivity receives.
    private static final String PAYLOAD_KEY_NOTIFICATION_ID = "notificationId";
    private static final String PAYLOAD_KEY_MEMBERSHIP_ID = "membershipId";
    private static final String PAYLOAD_KEY_URL = "url";

    // Since Android 8 a notification shows only on a channel the app has created.
    private static final String CHANNEL_ID = "notifications";

    /**
     * Called if the FCM registration token is updated. Registers the device with the new
     * token when there is an active membership.
     *
     * @param token The new FCM registration token.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // With no active membership the new token is not registered at all; otherwise the task
        // gets the id from Installation together with the token.
        App application = (App) this.getApplication();
        if (application.getMembershipService().getActiveMembership() != null)  {
            new RegisterDeviceTask(Installation.id(this), token).run(application);
        }
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages without a notification part, or whose body is null or empty, are dropped
        // without showing anything.
        if (remoteMessage.getNotification() != null && !TextUtils.isEmpty(remoteMessage.getNotification().getBody())) {
            sendNotification(remoteMessage);
        }
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        String messageBody = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null;
        // Rechecked here so the method stays correct when it is reached without the check in
        // onMessageReceived.
        if (TextUtils.isEmpty(messageBody)) return;

        String title = remoteMessage.getNotification().getTitle();
        // A null or empty title falls back to the app name.
        if (TextUtils.isEmpty(title)) title = getString(R.string.app_name);

        Intent intent = new Intent(this, StartupActivity.class);
        Map<String, String> data = remoteMessage.getData();

        if (data.containsKey(PAYLOAD_KEY_NOTIFICATION_ID)) {
            String notificationId = data.get(PAYLOAD_KEY_NOTIFICATION_ID);
            if (notificationId != null) {
                // Kept as strings: StartupActivity reads every extra as a string.
                intent.putExtra(PAYLOAD_KEY_NOTIFICATION_ID, notificationId);
            }
        }

        if (data.containsKey(PAYLOAD_KEY_MEMBERSHIP_ID)) {
            String membershipId = data.get(PAYLOAD_KEY_MEMBERSHIP_ID);
            if (membershipId != null) {
                intent.putExtra(PAYLOAD_KEY_MEMBERSHIP_ID, membershipId);
            }
        }

        if (data.containsKey(PAYLOAD_KEY_URL)) {
            // The url entry becomes the intent's data URI, which the started activity can read
            // with getData.
            intent.setData(Uri.parse(data.get(PAYLOAD_KEY_URL)));
        }

        // Needed because the activity is started from a service context, which has no task of its
        // own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The current time in milliseconds makes each intent's action distinct. Request code 0 is
        // reused for every notification, and without a distinct action the system could match an
        // earlier PendingIntent and hand back its old extras.
        intent.setAction(String.valueOf(new Date().getTime()));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(title)
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists is allowed, so calling this before
                // every post makes sure the channel exists on Android 8 and later.
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.user_notifications_title), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Because the id is always 0, a new notification replaces the one currently shown
            // instead of stacking beside it.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }

}
