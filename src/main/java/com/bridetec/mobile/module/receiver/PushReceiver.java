/*
 * Turns incoming push broadcasts into system notifications. onReceive branches on the integer
 * "action" extra. For a payload broadcast it decodes the bytes as JSON into NotificationAps,
 * appends the raw text to a shared buffer, and posts a notification. The notification's tap target
 * comes from getDefalutIntent, which picks a text or a picture detail screen by the push's type
 * and passes the id along.
 */
package com.bridetec.mobile.module.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.NotificationAps;
import com.bridetec.mobile.module.activity.detail.NotificationPicDetailActivity;
import com.bridetec.mobile.module.activity.detail.NotificationTextDetailAct;
import com.google.gson.Gson;
import com.miroro.corelib.utils.Logger;

public class PushReceiver extends BroadcastReceiver {

    /**
     * Static, so the text outlives each receiver instance: every payload received while the
     * process lives is appended here, each followed by a newline, and this class only ever appends
     * to it.
     */
    public static StringBuilder payloadData = new StringBuilder();
    /**
     * Set as the Intent action on every detail intent that getDefalutIntent builds.
     */
    private static final String CLEAR_NOTI_ACTION = "com.sec.android.app.simrecord.CLEAR_NOTI_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        // Only action 10001 leads to a notification; any other value, including 10002, posts
        // nothing.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // Decoded with the platform default charset; the same text is both stored
                    // below and parsed as JSON.
                    String data = new String(payload);
                    Log.d("GetuiSdkDemo", "receiver payload : " + data);
                    payloadData.append(data);
                    payloadData.append("\n");
                    Gson gson = new Gson();
                    NotificationAps notificationAps = gson.fromJson(data, NotificationAps.class);
                    Logger.e("getDefalutIntent------" + notificationAps.getAps().getId());

                    // Title, text, tap intent, icon and time all come from the parsed aps object;
                    // setOnlyAlertOnce stops an update posted under an id that is still showing
                    // from sounding or vibrating again.
                    mBuilder.setContentTitle(notificationAps.getAps().getTitle())
                            .setContentText(notificationAps.getAps().getAlert())
                            .setContentIntent(getDefalutIntent(context, notificationAps.getAps().getType(), notificationAps.getAps().getId()))
                            .setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_DEFAULT)
                            .setSmallIcon(R.drawable.push).setOnlyAlertOnce(true);
                    Notification notification = mBuilder.build();
                    // Auto-cancel removes the notification once the user taps it.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // A later push with the same numeric id replaces this notification; pushes with an
                    // empty id share id 0 and open nothing. A non-numeric id makes Integer.valueOf throw.
                    mNotificationManager.notify(TextUtils.isEmpty(notificationAps.getAps().getId()) ? 0 : Integer.valueOf(notificationAps.getAps().getId()), notification);
                }

                break;

            case 10002:
                // 获取ClientID(CID)
                bundle.getString("clientid");
                break;

            default:
                break;
        }
    }


    /**
     * Returns null for an empty id, which leaves the notification with no tap action. Otherwise
     * type "0" opens the text detail screen and any other type opens the picture one, with the id
     * passed as the "ID" extra.
     */
    public PendingIntent getDefalutIntent(Context context, String type, String id) {
        Logger.e("getDefalutIntent------" + id);
        Intent intents;
        if (TextUtils.isEmpty(id)) {
            return null;
        } else {
            intents = new Intent();
            if (type.equals("0")) {
                intents.setClass(context, NotificationTextDetailAct.class);
            } else {
                intents.setClass(context, NotificationPicDetailActivity.class);
            }
            intents.putExtra("ID", String.valueOf(id));
        }
        intents.setAction(CLEAR_NOTI_ACTION);
        // distinct request code per id so each notification keeps its own extras
        return PendingIntent.getActivity(context, id.hashCode(), intents, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
