package com.ralnevex.voice.component;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ralnevex.main.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Download notifications, one per download id (a url or a package name). A running download shows
 * its progress and a cancel action, which broadcasts "<package>.voice_assistant.NOTIFICATION_CANCEL"
 * with the id in the extra "id". A finished one shows a text and opens its intent when tapped.
 * Calls may come from any thread; the notifications are posted on the handler given to init.
 * Before init every call does nothing.
 */
public class DownloadNotification {

    private static final String CHANNEL_ID = "br_lib_voice_download";

    private static Handler handler;
    private static Context context;
    private static NotificationManager manager;
    /**
     * The running downloads' notifications by id, and the notification number given to each id
     * when it is first shown; the number stays until the id is cancelled.
     */
    private static final Map<String, NotificationCompat.Builder> builders = new HashMap<>();
    private static final Map<String, Integer> notificationIds = new HashMap<>();
    private static int nextNotificationId = 0x5A000;

    public static void init(Handler mainHandler, Context ctx) {
        handler = mainHandler;
        context = ctx.getApplicationContext();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Shows a running download at 0 %. icon is a local image path for the large icon, or null.
     */
    public static void addDownloadingNotification(final String id, final String title, final String icon) {
        post(new Runnable() {
            @Override
            public void run() {
                Intent cancelIntent = new Intent(context.getPackageName() + ".voice_assistant.NOTIFICATION_CANCEL");
                cancelIntent.setPackage(context.getPackageName());
                cancelIntent.putExtra("id", id);
                int number = notificationId(id);
                PendingIntent cancel = PendingIntent.getBroadcast(context, number, cancelIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Builder builder = newBuilder(title, icon)
                        .setOngoing(true)
                        .setOnlyAlertOnce(true)
                        .setProgress(100, 0, false)
                        .addAction(0, context.getString(android.R.string.cancel), cancel);
                builders.put(id, builder);
                manager.notify(number, builder.build());
            }
        });
    }

    /**
     * Moves a running download's bar to progress (0-100). An id that is not running is ignored.
     */
    public static void updateNotification(final String id, final int progress) {
        post(new Runnable() {
            @Override
            public void run() {
                NotificationCompat.Builder builder = builders.get(id);
                if (builder != null) {
                    builder.setProgress(100, progress, false).setContentText(progress + "%");
                    manager.notify(notificationId(id), builder.build());
                }
            }
        });
    }

    public static void addDownloadOver(String id, String title, String text, int icon) {
        addDownloadOver(id, title, text, icon, null);
    }

    public static void addDownloadOver(String id, String title, String text, String icon) {
        addDownloadOver(id, title, text, icon, null);
    }

    /**
     * Replaces the download's notification with a finished one; icon is a drawable for the large
     * icon.
     */
    public static void addDownloadOver(final String id, final String title, final String text, final int icon, final Intent intent) {
        post(new Runnable() {
            @Override
            public void run() {
                showOver(id, newBuilder(title, null)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon)), text, intent);
            }
        });
    }

    /**
     * Replaces the download's notification with a finished one; icon is a local image path.
     */
    public static void addDownloadOver(final String id, final String title, final String text, final String icon, final Intent intent) {
        post(new Runnable() {
            @Override
            public void run() {
                showOver(id, newBuilder(title, icon), text, intent);
            }
        });
    }

    public static void cancel(final String id) {
        post(new Runnable() {
            @Override
            public void run() {
                builders.remove(id);
                Integer number = notificationIds.remove(id);
                if (number != null) {
                    manager.cancel(number);
                }
            }
        });
    }

    /**
     * Removes every download notification; other notifications of the app stay.
     */
    public static void cancelAll() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Integer number : notificationIds.values()) {
                    manager.cancel(number);
                }
                builders.clear();
                notificationIds.clear();
            }
        });
    }

    private static void showOver(String id, NotificationCompat.Builder builder, String text, Intent intent) {
        builders.remove(id);
        int number = notificationId(id);
        builder.setContentText(text).setAutoCancel(true);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, number, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(number, builder.build());
    }

    private static NotificationCompat.Builder newBuilder(String title, String icon) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.br_lib_voice_notification_update_logo)
                .setContentTitle(title)
                .setWhen(System.currentTimeMillis());
        if (!TextUtils.isEmpty(icon)) {
            Bitmap bitmap = BitmapFactory.decodeFile(icon);
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
        }
        return builder;
    }

    private static int notificationId(String id) {
        Integer number = notificationIds.get(id);
        if (number == null) {
            number = nextNotificationId++;
            notificationIds.put(id, number);
        }
        return number;
    }

    private static void post(Runnable task) {
        if (handler != null && manager != null) {
            handler.post(task);
        }
    }
}
