/*
 * Checks the notification MyFirebaseMessagingService posts for a push. receive builds a
 * RemoteMessage from a raw Bundle, hands it to onMessageReceived on a freshly created service and
 * returns the first notification the NotificationManager shadow recorded. The title must fall back
 * to a fixed text both when the notification part has no title and when the push carries data
 * only.
 */
package com.ralmetro.dell.attendencemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private Notification receive(String title, boolean withNotification) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle push = new Bundle();
        if (withNotification) {
            // gcm.n. keys are the bundle form of a push's notification part, and gcm.n.e set to 1
            // marks that part as present.
            push.putString("gcm.n.e", "1");
            push.putString("gcm.n.title", title);
            push.putString("gcm.n.body", "Lecture at 9");
        } else {
            // No gcm.n. keys, so the message carries data only.
            push.putString("lecture", "9");
        }
        service.onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification, so receive expects the service to post at least
        // one.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void pushPostsANotificationThatOpensLogin() {
        Notification notification = receive("Reminder", true);
        assertEquals("Reminder", shadowOf(notification).getContentTitle().toString());
        assertEquals("Lecture at 9", shadowOf(notification).getContentText().toString());
        assertEquals(R.mipmap.actionbar_icon, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        assertEquals(Login.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushWithoutTitleGetsTheFallback() {
        assertEquals("Manage your Attendance", shadowOf(receive(null, true)).getContentTitle().toString());
    }

    @Test
    public void dataOnlyPushGetsTheFallback() {
        assertEquals("Manage your Attendance", shadowOf(receive(null, false)).getContentTitle().toString());
    }
}
