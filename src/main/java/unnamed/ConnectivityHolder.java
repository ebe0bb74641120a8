package unnamed;

import ads_mobile_sdk.gd2;

import android.net.ConnectivityManager;
import android.net.Network;

import com.welmerio.webcam.LocalService;
import com.welmerio.webcam.MainActivity;

/**
 * Network callback. Kind 0 (LocalService): a network came or went, so the native server is
 * restarted on the service's main handler (DispatchRunnable 11). Kind 1 (MainActivity): the
 * connection help is refreshed on the UI thread.
 * Kind 3 (the ads network watcher gd2): records whether a network is available.
 */
public final class ConnectivityHolder extends ConnectivityManager.NetworkCallback {
    public final Object owner;
    public final byte kind;

    public ConnectivityHolder(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    private void networkChanged() {
        if (kind == 0) {
            ((LocalService) owner).mainHandler.post(new DispatchRunnable(this, (byte) 11));
        } else if (kind == 1) {
            MainActivity activity = (MainActivity) owner;
            activity.runOnUiThread(activity::updateConnectionStatus);
        }
    }

    @Override
    public void onAvailable(Network network) {
        if (kind == 3) {
            ((gd2) owner).connected = true;
            return;
        }
        networkChanged();
    }

    @Override
    public void onLost(Network network) {
        if (kind == 3) {
            ((gd2) owner).connected = false;
            return;
        }
        networkChanged();
    }
}
