/*
 * Wraps the NotificationChannel constructor in one static call that passes id, name and importance
 * through unchanged.
 */
package app.billing;

import android.app.NotificationChannel;

public final class ChannelFactory {

    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
