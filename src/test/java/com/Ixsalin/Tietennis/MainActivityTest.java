/*
 * Checks MainActivity through Robolectric. Launching from the launcher keeps earlier
 * notifications, and opening a notification's tap intent removes only that one. An activity result
 * is passed on to the CallbackManager held by MainApplication. open and launcher are shared with
 * Launch.
 */
package com.Ixsalin.Tietennis;

import static com.Ixsalin.Tietennis.MyFirebaseMessagingServiceTest.push;
import static com.Ixsalin.Tietennis.MyFirebaseMessagingServiceTest.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    static MainActivity open(Intent intent) {
        // setup() drives the activity through create, start and resume, so it has handled the
        // intent by the time it is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Intent launcher(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @Test
    public void launcherOpensTheAppAndTapClearsOnlyItsNotification() {
        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
        push("title", "Match", "code", "5");
        push("title", "Book", "code", "7", "type", "Book");

        MainActivity activity = open(launcher(context));
        assertEquals(MainApplication.class, activity.getApplication().getClass());
        assertEquals("Courts Tietennis", activity.getMainComponentName());
        assertEquals(2, notifications.size());

        // Opening with the tap intent of notification 7 leaves notification 5, so only the tapped
        // code is cancelled.
        open(saved(notifications.getNotification(7).contentIntent));
        assertNull(notifications.getNotification(7));
        assertEquals(1, notifications.size());
    }

    @Test
    public void activityResultReachesTheSharedCallbackManager() {
        // This is an array because the lambda cannot assign a local; it stays 0 if the callback is
        // never reached.
        int[] resultCode = {0};
        ((CallbackManagerImpl) MainApplication.getCallbackManager()).registerCallback(64206, (code, data) -> {
            resultCode[0] = code;
            return true;
        });
        // The request code matches the one registered above, and the result is delivered with null
        // data.
        open(launcher(context)).onActivityResult(64206, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, resultCode[0]);
    }
}
