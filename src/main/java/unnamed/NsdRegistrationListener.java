/*
 * Receives NsdManager callbacks for one advertised service and logs each outcome; only a failed
 * registration also goes to the crash report, tagged with its error code.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;


/** Logs the outcome of the service's NSD advertisement. */
public final class NsdRegistrationListener implements NsdManager.RegistrationListener {
    /**
     * The name given at construction, used in the messages that do not read it from the callback's
     * info.
     */
    public final String serviceName;

    public NsdRegistrationListener(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public void onServiceRegistered(NsdServiceInfo info) {
        // Logs the name carried by the callback's info rather than the stored one.
        Log.i("NSD", "registered " + info.getServiceName());
    }

    @Override
    public void onRegistrationFailed(NsdServiceInfo info, int errorCode) {
        Log.w("NSD", "registration of " + serviceName + " failed: " + errorCode);
        // The report tag is N followed by the NSD error code.
        ErrorLog.report("N" + errorCode, FirebaseCrashlytics.getInstance());
    }

    @Override
    public void onServiceUnregistered(NsdServiceInfo info) {
        Log.i("NSD", "unregistered " + serviceName);
    }

    @Override
    public void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {
        Log.w("NSD", "unregistration of " + serviceName + " failed: " + errorCode);
    }
}
