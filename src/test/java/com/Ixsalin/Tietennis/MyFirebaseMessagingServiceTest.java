/*
 * Tests how MyFirebaseMessagingService turns data messages into notifications. push builds a
 * RemoteMessage from alternating key and value strings and delivers it to a freshly set-up
 * service, and saved reads back the Intent inside a notification's PendingIntent. The checks cover
 * the notification id taken from code, replacement on a repeated code, and the channel, icon,
 * colour and auto-cancel flag. They also cover the extra action added for JoinMatch and Book, and
 * the badge count stored in shared preferences and broadcast to the launcher.
 */
package com.Ixsalin.Tietennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));

    /** Hands the service a message of key, value pairs, as Firebase does. */
    static void push(String... pairs) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("tietennis");
        // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            message.addData(pairs[i], pairs[i + 1]);
        }
        // Each call sets up a new service, so anything carried between messages lives outside it,
        // such as the notification manager and shared preferences.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
    }

    static Intent saved(PendingIntent pendingIntent) {
        return shadowOf(pendingIntent).getSavedIntent();
    }

    @Test
    public void titledPushPostsNotificationUnderItsCodeAndSameCodeReplacesIt() {
        push("title", "Match", "body", "Court 3", "code", "7");
        push("title", "Moved", "body", "Court 4", "code", "7");

        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(7);
        assertEquals("tietennis_channel", notification.getChannelId());
        assertEquals("Moved", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Court 4", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.mipmap.ic_notification, notification.getSmallIcon().getResId());
        assertEquals(context.getColor(R.color.ic_notification), notification.color);
        // Masking with FLAG_AUTO_CANCEL checks that bit alone, whatever other flags are set.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
    }

    @Test
    public void joinMatchAndBookAddTheirActionAndOtherTypesKeepTheTypeOnTap() {
        push("title", "Tonight", "code", "1", "type", "JoinMatch");
        push("title", "Court free", "code", "2", "type", "Book");
        push("title", "Hello", "code", "3", "type", "Chat");

        assertAction(1, "Join Match", R.drawable.raquet, "JoinMatch");
        assertAction(2, "Book", R.drawable.calendar, "Book");
        Notification other = notifications.getNotification(3);
        assertNull(other.actions);
        assertEquals("Chat", saved(other.contentIntent).getBundleExtra("data").getString("type"));
    }

    private void assertAction(int code, String title, int icon, String type) {
        Notification notification = notifications.getNotification(code);
        // For JoinMatch and Book the type travels only on the action intent, not on the plain tap
        // intent.
        assertNull(saved(notification.contentIntent).getBundleExtra("data").getString("type"));
        assertEquals(title, notification.actions[0].title);
        assertEquals(icon, notification.actions[0].getIcon().getResId());
        Intent action = saved(notification.actions[0].actionIntent);
        assertEquals(code, action.getIntExtra("code", -1));
        assertEquals(type, action.getBundleExtra("data").getString("type"));
    }

    @Test
    public void badgeIsStoredAndShownWithOrWithoutTitle() {
        // A launcher that takes the default badge broadcast, so ShortcutBadger has one to send.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(new Intent(context, MainActivity.class), 0);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);

        push("title", "Match", "code", "1", "badge", "2");
        push("badge", "4");
        push("title", "", "code", "2");

        assertEquals("4", context.getSharedPreferences("wit_player_shared_preferences", 0).getString("Badge", null));
        // Index 1 is the broadcast after the one for the badge of 2, and carries 4 from the
        // title-less message.
        assertEquals(4, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(1).getIntExtra("badge_count", -1));
        // Only the first message is posted: the message with no title and the one with an empty
        // title give no notification.
        assertEquals(1, notifications.size());
    }
}
