package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welmerio.webcam.MainActivity;

/**
 * MainActivity's connection to LocalService. Once bound it attaches to the service, unless the
 * pro offer shown at start is still waiting for Later or the trial.
 */
public final class LocalServiceConnection implements ServiceConnection {
    public final MainActivity activity;
    public final byte kind;

    public LocalServiceConnection(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.localService = ((LocalBinder) binder).getService();
        if (!activity.waitForOffer)
            activity.attachToService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.localService = null;
    }
}
