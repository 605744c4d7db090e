/*
 * Turns incoming Firebase push messages that carry a notification part into a local high-priority
 * notification. onMessageReceived reads the title, body and an optional link, then hands them to
 * sendNotification. sendNotification builds a tap action that opens either the link or
 * MainActivity, makes sure the notification channel exists on Android 8 and later, and posts the
 * notification.
 */
package com.tallenia.hutteritechurch;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessageReceiver extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Messages without a notification part are dropped here, so a data-only push shows
        // nothing.
        if (remoteMessage.getNotification() != null) {
            Log.d("TAG", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            String notificationtitle = remoteMessage.getNotification().getTitle();
            String notificationbody = remoteMessage.getNotification().getBody();
            // The link comes from the data map, not the notification, so a notification without a
            // "link" entry passes null on to sendNotification, whose tap then opens the app.
            String notificationlink = remoteMessage.getData().get("link");
            sendNotification(notificationtitle, notificationbody, notificationlink);
        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private void sendNotification(String messageTitle, String messageBody, String link) {
        // A null link falls back to the app's main screen; any other string is parsed as a URI for
        // ACTION_VIEW, and the system picks the app that handles it.
        Intent intent = link == null ? new Intent(this, MainActivity.class) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_ONE_SHOT lets the tap action fire once, and FLAG_IMMUTABLE stops the sender from
        // filling in or changing the wrapped intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = getString(R.string.default_notification_channel_id);
        // When expanded, the notification shows the fixed "Press to listen." text instead of the
        // message body; both sound calls use the default notification tone.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.main_icon))
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Press to listen."))
                .setPriority(Notification.PRIORITY_MAX)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.mipmap.main_icon)
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri)
                .setAutoCancel(true);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel with an id that already exists does
        // not add a second one, so this can run for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "News",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // Every message uses id 0, so a new push replaces the notification already shown instead
        // of stacking beside it.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
