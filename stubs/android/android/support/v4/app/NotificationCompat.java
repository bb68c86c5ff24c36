// Stand-in for the support library's NotificationCompat.Builder (the pre-Android-8 path of the
// update notification), on the framework Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

/**
 * Each setter hands its value to one wrapped framework builder and returns itself for chaining;
 * build returns that builder's notification.
 */
public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** The accent colour exists from Android 5.0; older systems have none. */
        public Builder setColor(int argb) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(argb);
            }
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            builder.setVibrate(pattern);
            return this;
        }

        public Builder setProgress(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
