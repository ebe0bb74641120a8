// Stand-in for UMP's ConsentInformation (not served here): no consent form is required here, so once the
// consent information is updated, ads may be requested.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentStore {
    public static final int UNKNOWN = 0, NOT_REQUIRED = 1, REQUIRED = 2, OBTAINED = 3;

    int consentStatus = UNKNOWN;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParams params, ConsentListener onSuccess,
                                         ConsentErrorListener onFailure) {
        new Handler(Looper.getMainLooper()).post(new ConsentUpdateTask(this, onSuccess));
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    public boolean canRequestAds() {
        return consentStatus == NOT_REQUIRED || consentStatus == OBTAINED;
    }
}
