package unnamed;

import android.os.Binder;

import com.welmerio.webcam.LocalService;

/** The service's binder: a bound client reaches the service through it. */
public final class LocalBinder extends Binder {
    public final LocalService service;

    public LocalBinder(LocalService service) {
        this.service = service;
    }

    public LocalService getService() {
        return service;
    }
}
