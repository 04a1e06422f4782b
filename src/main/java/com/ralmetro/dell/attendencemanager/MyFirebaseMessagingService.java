/*
 * Turns each incoming Firebase Cloud Messaging message into a local notification that opens Login
 * when tapped. onMessageReceived works out the title and body, then sendNotification builds and
 * posts the notification. For data-only messages the body is null and the fallback title is used.
 */
package com.ralmetro.dell.attendencemanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        remoteMessage.getData();
        // A fixed fallback title is used when the push has none, or carries data alone.
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        String title="Manage your Attendance";
        if(notification!=null && notification.getTitle()!=null)
        {
            title=notification.getTitle();
        }
        sendNotification(title,notification!=null ? notification.getBody() : null);
    }
    public void sendNotification(String title,String messageBody)
    {
        // A random id from 1 to 200 serves both as the notification id and as the PendingIntent
        // request code. Posts with different ids stack, while a repeated id replaces the earlier
        // notification.
        int id = new Random().nextInt(200)+1;
        Uri notificationsound=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap bmap=BitmapFactory.decodeResource(getResources(),R.mipmap.actionbar_icon);

        Intent i=new Intent(MyFirebaseMessagingService.this,Login.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,id,i,PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
        {
            // On Android O and above, notifications need a channel. Channel "1" is created here
            // and must match the setChannelId value below.
            NotificationChannel notificationChannel=new NotificationChannel("1","AttendanceManager",NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notification=new NotificationCompat.Builder(MyFirebaseMessagingService.this)
                .setSmallIcon(R.mipmap.actionbar_icon)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setLargeIcon(bmap)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(notificationsound)
                .setChannelId("1");

        notificationManager.notify(id,notification.build());

    }
}
