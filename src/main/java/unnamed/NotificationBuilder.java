/*
 * Collects the parts of a foreground-service notification in public fields and turns them into a
 * Notification only when build() runs.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * The service's notification: the caller fills the fields (small icon through notification.icon),
 * build() hands them to NotificationCompat.Builder.
 */
public final class NotificationBuilder {
    /**
     * 5 * 1024 = 5120 characters.
     */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    /**
     * Holds only the small icon id, which build() reads from its icon field.
     */
    public final Notification notification = new Notification();
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public String category;
    public boolean ongoing;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Limits a notification text to 5120 characters, as NotificationCompat does. */
    public static CharSequence text(CharSequence cs) {
        // Null and texts of 5120 characters or fewer are returned unchanged; longer ones keep
        // their first 5120 characters.
        if (cs != null && cs.length() > MAX_CHARSEQUENCE_LENGTH) {
            return cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return cs;
    }

    public Notification build() {
        // Each call makes a new builder from the fields as they stand then; contentText is passed
        // as set, without going through text().
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setCategory(category)
                .setOngoing(ongoing)
                .build();
    }
}
