/*
 * Turns an incoming data message into a system notification. The "url", "msg" and "header" values
 * are saved to default shared preferences for other screens to read later, "title" and "msg"
 * become the notification text, and "type" picks the activity the notification opens. Every
 * message posts with notification id 0.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    Intent intent;
    /**
     * Kept on the service instance: a message without a usable title or text reuses the value from
     * the previous message this instance handled, and both are null until first set.
     */
    CharSequence notificationText;
    CharSequence notificationTitle;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage != null && remoteMessage.getData() != null) {
            String msg = remoteMessage.getData().get("msg");
            String type = remoteMessage.getData().get("type");
            String title = remoteMessage.getData().get("title");
            String url = remoteMessage.getData().get("url");
            String header = remoteMessage.getData().get("header");

            // Each present key is written in its own synchronous commit; an absent key leaves the
            // previously stored value in place.
            if (url != null) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putString("URL", url);

                editor.commit();
            }
            if (msg != null) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putString("nitification_message", msg);

                editor.commit();
            }
            if (header != null) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putString("nitification_header", header);

                editor.commit();
            }

            long timestamp = System.currentTimeMillis();

            // A title is used only when non-empty and not the literal text "null".
            if (title != null && !title.isEmpty() && !title.equals("null")) {
                notificationTitle = title;
            }
            if (msg != null && !msg.isEmpty() && !msg.equals("null")) {
                // The text is prefixed with a newline, so "Done" is shown as "\nDone".
                notificationText = "\n" + msg;
            }
            // Without a known type the notification opens the home screen.
            intent = new Intent(getApplicationContext(), MainActivity.class);
            if (type != null) {
                // The checks run in order and a later match replaces an earlier one: type "12"
                // opens Notification_webview and "23" opens Browser.
                if (type.contains("1")) {
                    intent = new Intent(getApplicationContext(), MainActivity.class);
                }
                if (type.contains("2")) {
                    intent = new Intent(getApplicationContext(), Notification_webview.class);
                }
                if (type.contains("3")) {
                    intent = new Intent(getApplicationContext(), Browser.class);
                }
            }
            // If the target activity is already in the task, the activities above it are cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_ONE_SHOT makes the pending intent usable only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)

                    .setSmallIcon(R.mipmap.e_logo)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationText)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 0 makes each new notification replace the previous one instead of
            // adding another.
            notificationManager.notify(0, notificationBuilder.build());
        }

    }
}
