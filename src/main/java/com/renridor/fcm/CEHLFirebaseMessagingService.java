/*
 * Turns each incoming data message into a system notification and a local broadcast. The message's
 * data map is converted to JSON and parsed into a DataObject, whose redirect type picks the
 * activity the notification opens, with a back stack built from that activity's declared parents;
 * its notice text becomes the notification body. After posting, an in-app broadcast tells
 * listeners a new message arrived. Token registration comes from the parent class.
 */
package com.renridor.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renridor.CEHLContextWrapper;
import com.renridor.R;
import com.renridor.activities.ClubActivity;
import com.renridor.activities.MainActivity;
import com.renridor.activities.TableReservationRecordDetailActivity;
import com.renridor.activities.club.GroupMembersActivity;
import com.renridor.activities.club.PointRecordActivity;
import com.renridor.api.ResponseParser;
import com.renridor.utils.PreferenceUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class CEHLFirebaseMessagingService extends CEHLFirebaseInstanceIdService {

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context with the saved locale makes resource lookups in this service,
        // such as the app-name title, follow the app's chosen language rather than the system one.
        super.attachBaseContext(CEHLContextWrapper.wrap(base, PreferenceUtils.getCurrentLocaleObject(base)));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        DataObject dataObject = null;
        try {
            JSONObject jsonObject = new JSONObject(remoteMessage.getData());
            dataObject = ResponseParser.parseSingleObject(jsonObject.toString(), DataObject.class);
            Log.d("FCM Data", jsonObject.toString());
        } catch (Exception e) {
            // malformed payloads are ignored
        }
        // A payload that fails to convert or parse leaves dataObject null, so neither a
        // notification nor a broadcast is produced.
        if (dataObject == null) return;
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        Intent resultIntent;
        // Types 2 and 4 both open ClubActivity; any type outside 1 to 5 falls back to
        // MainActivity.
        switch (dataObject.getRedirectType()) {
            case 1:
                resultIntent = new Intent(this, GroupMembersActivity.class);
                stackBuilder.addParentStack(GroupMembersActivity.class);
                break;
            case 2:
                resultIntent = new Intent(this, ClubActivity.class);
                stackBuilder.addParentStack(ClubActivity.class);
                break;
            case 3:
                resultIntent = new Intent(this, PointRecordActivity.class);
                stackBuilder.addParentStack(PointRecordActivity.class);
                break;
            case 4:
                resultIntent = new Intent(this, ClubActivity.class);
                stackBuilder.addParentStack(ClubActivity.class);
                break;
            case 5:
                resultIntent = new Intent(this, TableReservationRecordDetailActivity.class);
                // The reservation id travels as a string extra under "tableRevId", e.g. an id of
                // 42 becomes "42".
                resultIntent.putExtra("tableRevId", String.valueOf(dataObject.getTableRevId()));
                stackBuilder.addParentStack(TableReservationRecordDetailActivity.class);
                break;
            default:
                resultIntent = new Intent(this, MainActivity.class);
                stackBuilder.addParentStack(MainActivity.class);
                break;
        }
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent per matching target
        // activity and overwrites its extras with the newest ones; FLAG_IMMUTABLE stops the
        // receiving side from altering it.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "1000")
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setSmallIcon(R.mipmap.ico_stat)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ico_android))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(dataObject.getNotice())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(dataObject.getNotice()))
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        if (resultPendingIntent != null) notificationBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Without a notification manager the method returns before the broadcast, so listeners
        // hear only of messages that were actually posted.
        if (mNotificationManager == null) return;
        // The id is the current time in milliseconds with its first seven digits dropped, e.g.
        // 1234567890123 gives "890123" and id 890123, so notifications posted at different times
        // usually get separate ids instead of replacing each other.
        mNotificationManager.notify(Integer.valueOf(String.valueOf(System.currentTimeMillis()).substring(7)), notificationBuilder.build());
        broadcastNewMessageArrived();
    }

    /**
     * Receivers registered with LocalBroadcastManager for the action "broadcast_new_message" get
     * this intent; it carries no extras, only the signal.
     */
    private void broadcastNewMessageArrived() {
        Intent intent = new Intent();
        intent.setAction("broadcast_new_message");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
