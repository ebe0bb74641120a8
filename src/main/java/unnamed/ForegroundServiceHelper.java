package unnamed;

import android.app.Notification;
import android.app.Service;

/** Puts the service in the foreground with notification id 2 and the given service type. */
public final class ForegroundServiceHelper {
    public static void startForegroundApi34(Service service, Notification notification, int type) {
        service.startForeground(2, notification, type);
    }

    public static void startForegroundApi29(Service service, Notification notification, int type) {
        service.startForeground(2, notification, type);
    }
}
