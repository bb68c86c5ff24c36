/*
 * Wraps an ongoing progress notification behind one interface that works across API levels.
 * Callers fill a Builder with channel, icon, texts, colour, id and initial progress. build()
 * returns V26 on Android 8.0 and above, which registers a notification channel first, or V11
 * otherwise, which uses the support library builder. notifyNotification creates and posts the
 * notification and keeps its platform builder. It must therefore run before updateProgress, which
 * changes that builder and reposts under the same id. cancel removes the notification by that id.
 */
package com.galvafen.sdk.utils.update;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.galvafen.sdk.CoreInnerSDK;

/**
 * 相容8.0推播通知
 */
public abstract class NotificationCompat {

    /**
     * Fetched once in the constructor from the SDK's current activity, so that activity must be
     * available when build() runs.
     */
    public NotificationManager mNotificationManager;

    public Builder builder;


    public NotificationCompat(Builder bd) {
        this.builder = bd;
        mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public Activity getActivity() {
        return CoreInnerSDK.getInstance().getContext();
    }

    public void cancel() {
        // Uses the same id that notify used, so this removes exactly the notification this object
        // posted.
        mNotificationManager.cancel(builder.notificationID);
    }

    public abstract void notifyNotification();

    public abstract void updateProgress(int progressMax, int progress, boolean indeterminate);

    /**
     * Holds plain configuration only. Fields that are never set keep Java defaults (zero, null or
     * false) and are passed through as is.
     */
    public static class Builder {
        private String channelID;
        private String channelName;
        private int smallIcon;
        private String contentTitle;
        private String contentText;
        private int color;
        private int notificationID;
        private int progressMax;
        private int progress;
        private boolean indeterminate;

        public Builder setChannelID(String channelID) {
            this.channelID = channelID;
            return this;
        }

        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder setSmallIcon(int icon) {
            this.smallIcon = icon;
            return this;
        }

        public Builder setContentTitle(String title) {
            this.contentTitle = title;
            return this;
        }

        public Builder setContentText(String text) {
            this.contentText = text;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setNotificationID(int id) {
            this.notificationID = id;
            return this;
        }

        public Builder setProgress(int progressMax, int progress, boolean indeterminate) {
            this.progressMax = progressMax;
            this.progress = progress;
            this.indeterminate = indeterminate;
            return this;
        }

        public NotificationCompat build() {
            // Build.VERSION_CODES.O is API 26, the first level that requires a notification
            // channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return new V26(this);
            } else {
                return new V11(this);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static class V26 extends NotificationCompat {
        public V26(Builder bd) {
            super(bd);
        }

        /**
         * Stays null until notifyNotification runs, and is reused by every updateProgress call.
         */
        private Notification.Builder mBuilder;

        /**
         * 初始化通知
         */
        @Override
        public void notifyNotification() {
            // Maximum importance lets the notification surface prominently. The next lines silence
            // sound, lights and vibration so that frequent progress reposts stay quiet.
            NotificationChannel notificationChannel = new NotificationChannel(builder.channelID, builder.channelName, NotificationManager.IMPORTANCE_MAX);
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            mNotificationManager.createNotificationChannel(notificationChannel);
            // The channel id passed here must match the channel registered just above, or the
            // notification is not shown on API 26 and above.
            mBuilder = new Notification.Builder(getActivity(), builder.channelID)
                    .setSmallIcon(builder.smallIcon)
                    .setColor(builder.color)
                    .setContentTitle(builder.contentTitle)
                    .setContentText(builder.contentText)
                    .setProgress(builder.progressMax, builder.progress, builder.indeterminate);
            // Posting with a fixed id means later notify calls replace this notification instead
            // of adding new ones.
            mNotificationManager.notify(builder.notificationID, mBuilder.build());
        }

        /**
         * 更新进度
         */
        @Override
        public void updateProgress(int progressMax, int progress, boolean indeterminate) {
            mBuilder.setProgress(progressMax, progress, indeterminate);
            // Rebuilds from the retained builder, so title, text, icon and colour carry over and
            // only the progress changes.
            mNotificationManager.notify(builder.notificationID, mBuilder.build());
        }
    }

    /**
     * Path for devices below API 26, where notifications have no channels.
     */
    private static class V11 extends NotificationCompat {
        public V11(Builder bd) {
            super(bd);
        }

        private android.support.v4.app.NotificationCompat.Builder mBuilder;

        /**
         * 初始化通知
         */
        @Override
        public void notifyNotification() {
            // There is no channel on this path, so PRIORITY_HIGH stands in for channel importance.
            // The single-zero vibrate pattern requests no vibration.
            mBuilder = new android.support.v4.app.NotificationCompat.Builder(getActivity())
                    .setSmallIcon(builder.smallIcon)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentTitle(builder.contentTitle)
                    .setColor(builder.color)
                    .setContentText(builder.contentText)
                    .setVibrate(new long[]{0})
                    .setProgress(builder.progressMax, builder.progress, builder.indeterminate);
            mNotificationManager.notify(builder.notificationID, mBuilder.build());
        }

        /**
         * 更新进度
         */
        @Override
        public void updateProgress(int progressMax, int progress, boolean indeterminate) {
            mBuilder.setProgress(progressMax, progress, indeterminate);
            // Reposts under the same id so that the bar updates in place.
            mNotificationManager.notify(builder.notificationID, mBuilder.build());
        }
    }
}
