/*
 * Tests FirebaseMessageReceiver and the app's subscription to the news topic. message builds the
 * intent that a Firebase Cloud Messaging delivery carries, and a title turns it into a
 * notification message. The first test feeds such intents to the service and checks the single
 * notification posted on the high-importance "news" channel, along with where a tap on it leads.
 * The second test launches MainActivity under different "settings" values and reads Firebase's
 * topic operation queue to see whether the "news" topic is requested.
 */
package com.tallenia.hutteritechurch;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends Hosted {

    /** A message as FCM delivers it to the app's messaging service. */
    static Intent message(String id, String title, String body, String link) {
        // Each call gets its own message id, and "link" travels as a data extra alongside the
        // notification fields.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", id)
                .putExtra("from", "/topics/news").putExtra("link", link);
        // With no title, the "gcm.n.e" flag and text fields are left out, so the delivery is a
        // data-only message.
        return title == null ? intent : intent.putExtra("gcm.n.e", "1").putExtra("gcm.n.title", title).putExtra("gcm.n.body", body);
    }

    @Test
    public void aNotificationMessageIsPostedOnTheNewsChannel() {
        FirebaseMessageReceiver service = Robolectric.setupService(FirebaseMessageReceiver.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        service.handleIntent(message("1", "Evening Service", "The evening service is live.", "http://audio.example:8000/evening"));
        service.handleIntent(message("2", "Sunday Service", "The Sunday service is live.", "http://audio.example:8000/sunday"));
        service.handleIntent(message("3", null, null, "http://audio.example:8000/data"));

        // Two notification messages and one data message leave a single notification, which holds
        // the second message's text, so a later message replaces the earlier one.
        assertEquals(1, notifications.size());
        Notification posted = notifications.getNotification(0);
        assertEquals("news", posted.getChannelId());
        assertEquals("News", manager.getNotificationChannel("news").getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("news").getImportance());
        assertEquals("Sunday Service", posted.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("The Sunday service is live.", posted.extras.getString(NotificationCompat.EXTRA_TEXT));
        // The expanded text is always "Press to listen.", whatever the body says.
        assertEquals("Press to listen.", posted.extras.getString(NotificationCompat.EXTRA_BIG_TEXT));
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping the notification opens the message's link with ACTION_VIEW.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("http://audio.example:8000/sunday", tap.getDataString());

        // A message without a link still replaces index 0, but its tap opens MainActivity instead.
        service.handleIntent(message("4", "Choir Practice", "Choir practice is live.", null));
        posted = notifications.getNotification(0);
        assertEquals("Choir Practice", posted.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theNewsTopicIsAskedForOnceAndOnlyWithNotificationsOn() throws Exception {
        SharedPreferences settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences topics = app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        // With notifications switched off, launching neither queues a topic request nor sets
        // already_subscribed.
        settings.edit().putBoolean("notification_state", false).commit();
        launch();
        settle();
        assertFalse(settings.contains("already_subscribed"));
        assertEquals("", topics.getString("topic_operation_queue", ""));

        // Once the key is removed, notifications count as on, and the launch queues a request for
        // the news topic.
        settings.edit().remove("notification_state").commit();
        launch();
        // The request is queued off the main thread, so the test polls for it.
        Launcher.runUntil(() -> topics.getString("topic_operation_queue", "").equals("S!news,"));
        assertTrue(settings.getBoolean("already_subscribed", false));

        // In a new process with the queue cleared, already_subscribed is still true, so launching
        // does not ask for the topic again.
        Launcher.startProcess();
        topics.edit().clear().commit();
        launch();
        settle();
        assertEquals("", topics.getString("topic_operation_queue", ""));
    }
}
