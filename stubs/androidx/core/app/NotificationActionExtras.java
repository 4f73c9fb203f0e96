/*
 * Stand-in that opens androidx.core's package-private NotificationCompatJellybean helpers to the
 * alarm receiver: each call hands on to the library's own code.
 */
package androidx.core.app;

import android.app.Notification;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.List;

public class NotificationActionExtras {

    public static Bundle writeActionAndGetExtras(Notification.Builder builder, NotificationCompat.Action action) {
        return NotificationCompatJellybean.writeActionAndGetExtras(builder, action);
    }

    public static Bundle getBundleForAction(NotificationCompat.Action action) {
        return NotificationCompatJellybean.getBundleForAction(action);
    }

    public static SparseArray<Bundle> buildActionExtrasMap(List<Bundle> actionExtrasList) {
        return NotificationCompatJellybean.buildActionExtrasMap(actionExtrasList);
    }
}
