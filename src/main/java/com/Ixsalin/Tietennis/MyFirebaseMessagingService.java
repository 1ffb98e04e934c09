/*
 * Turns incoming Firebase data messages into launcher badge updates and system notifications. If a
 * "badge" key is present, its count is saved to private preferences and applied to the launcher
 * icon. When a non-empty title is also present, the data is copied into two bundles, one with and
 * one without the "type" key, and a notification is built that opens MainActivity. The numeric
 * "code" value is used as the notification id and as the PendingIntent request code, and is passed
 * as an extra so MainActivity can cancel the notification when opened.
 */
package com.Ixsalin.Tietennis;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessageService";
    private static final String SHARED_NAME = "wit_player_shared_preferences";

    Bitmap bitmap;


    @Override
    public void onMessageReceived(RemoteMessage message) {

        String title = message.getData().get("title");
        if (message.getData().containsKey("badge")){
            // A missing or non-numeric badge value makes parseInt throw, so the badge is only
            // applied for well-formed integers.
            int badge = Integer.parseInt(message.getData().get("badge"));
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The count is stored as a string under "Badge", and apply() writes it asynchronously.
            editor.putString("Badge", Integer.toString(badge));
            editor.apply();
            ShortcutBadger.applyCount(getApplicationContext(), badge);
        }

        // Messages without a title only update the badge and show no notification.
        if(title != null && title.length() > 0) {

            // Defaults to an empty string so the equals checks in sendNotification never run on
            // null.
            String type = "";
            if (message.getData().containsKey("type")) {
                type = message.getData().get("type");
            }

            String body = message.getData().get("body");
            // The "code" key is required here, since parseInt on a missing value throws.
            int code = Integer.parseInt(message.getData().get("code"));

            Bundle dataBundleWithType = new Bundle();
            for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                dataBundleWithType.putString(entry.getKey(), entry.getValue());
            }
            // For data {title, body, code, type=Book}, this bundle ends up with only title, body
            // and code.
            Bundle dataBundleWithoutType = new Bundle();
            for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                if (!entry.getKey().equals("type")) {
                    dataBundleWithoutType.putString(entry.getKey(), entry.getValue());
                }
            }

            sendNotification(title, body, code, type, dataBundleWithType, dataBundleWithoutType);
        }
    }

    private void sendNotification(String messageTitle, String messageBody, int code, String type, Bundle dataWithType, Bundle dataWithoutType) {

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel id set here must match the channel created below for Android 8.0 and later.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setLargeIcon(getBitmap(R.mipmap.ic_launcher))
                        .setSmallIcon(R.mipmap.ic_notification)
                        .setColor(getResources().getColor(R.color.ic_notification))
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setSound(defaultSoundUri)
                        .setChannelId("tietennis_channel");

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("tietennis_channel",
                "tietennis_channel",
                NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        //Starting activity and sending notification code via extra to cancel the notification once app is open
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task makes MainActivity start fresh, so its onCreate runs and reads the
        // "code" extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("code", code);

        // An icon of 0 means the notification gets no action button.
        int icon = 0;
        String title = "";
        // For JoinMatch and Book, tapping the notification body sends the data without "type",
        // while the action button sends it with "type".
        if (type.equals("JoinMatch")){
            icon = R.drawable.raquet;
            title = "Join Match";
            intent.putExtra("data", dataWithoutType);
        }else if (type.equals("Book")){
            icon = R.drawable.calendar;
            title = "Book";
            intent.putExtra("data", dataWithoutType);
        }else {
            intent.putExtra("data", dataWithType);
        }

        // Using code as the request code keeps PendingIntents for notifications with different
        // codes apart, and FLAG_ONE_SHOT lets it fire only once.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, code, intent, PendingIntent.FLAG_ONE_SHOT));

        if (icon != 0){
            Intent actionIntent = new Intent(this, MainActivity.class);
            actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            actionIntent.putExtra("data", dataWithType);
            actionIntent.putExtra("code", code);
            // Unlike the content intent for these types, this intent carries the bundle that still
            // holds "type".
            PendingIntent actionPendingIntent = PendingIntent.getActivity(this, code, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Action action = new NotificationCompat.Action.Builder(icon, title, actionPendingIntent).build();
            notificationBuilder.addAction(action);
        }

        // Tapping the notification dismisses it.
        notificationBuilder.setAutoCancel(true);

        Notification notification = notificationBuilder.build();
        // Adds the default light behaviour on top of the builder's settings.
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(code, notification);

    }

    /**
     * Decodes the given resource id into a Bitmap for use as the large icon.
     */
    private Bitmap getBitmap(int app_icon) {
        return BitmapFactory.decodeResource(this.getResources(),
                app_icon);
    }
}
