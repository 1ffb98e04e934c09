/*
 * Runs the app once under Robolectric and prints what it shows, for use from the command line
 * rather than as a check. It opens the launcher activity and feeds each message from the push
 * property to the messaging service. It then prints every posted notification and the stored
 * badge. If tap names a notification id, it opens that notification's tap intent and prints again.
 * It reuses open, launcher, push and saved from the other tests.
 */
package com.Ixsalin.Tietennis;

import static com.Ixsalin.Tietennis.MainActivityTest.launcher;
import static com.Ixsalin.Tietennis.MainActivityTest.open;
import static com.Ixsalin.Tietennis.MyFirebaseMessagingServiceTest.push;
import static com.Ixsalin.Tietennis.MyFirebaseMessagingServiceTest.saved;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app with Robolectric as its host (see README): -Dpush='key=value;...|next message' -Dtap=CODE */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

    @Test
    public void start() {
        MainActivity activity = open(launcher(context));
        System.out.println(activity.getApplication().getClass().getName() + " shows " + activity.getMainComponentName());
        // Without push, the run stops after printing the launched activity.
        if (System.getProperty("push") == null) {
            return;
        }
        for (String message : System.getProperty("push").split("\\|")) {
            // The -1 limit keeps empty values, so "title=;code=2" gives title, "", code, 2, and
            // push still gets an even number of items.
            push(message.split("[;=]", -1));
        }
        print();
        System.out.println("Badge: " + context.getSharedPreferences("wit_player_shared_preferences", 0).getString("Badge", null));
        String tap = System.getProperty("tap");
        if (tap != null) {
            for (StatusBarNotification posted : notificationManager.getActiveNotifications()) {
                // tap must parse as an int; it is parsed only when a notification is active, once
                // for each notification.
                if (posted.getId() == Integer.parseInt(tap)) {
                    open(saved(posted.getNotification().contentIntent));
                }
            }
            System.out.println("after tapping " + tap + ":");
            print();
        }
    }

    private void print() {
        for (StatusBarNotification posted : notificationManager.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            Intent tap = saved(notification.contentIntent);
            System.out.print("notification " + posted.getId() + " on " + notification.getChannelId() + ": "
                    + notification.extras.get(Notification.EXTRA_TITLE) + " / " + notification.extras.get(Notification.EXTRA_TEXT));
            for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
                System.out.print(", action " + notification.actions[i].title);
            }
            // -1 is printed when the tap intent has no code extra.
            System.out.println(", tap code " + tap.getIntExtra("code", -1) + " data " + tap.getBundleExtra("data"));
        }
    }
}
