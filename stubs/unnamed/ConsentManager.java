// Stand-in for UMP's UserMessagingPlatform (not served here): one consent store per app; no form is ever required.
package unnamed;

import android.app.Activity;
import android.content.Context;

public final class ConsentManager {
    private static ConsentStore store;

    public static synchronized ConsentStore getConsentInformation(Context context) {
        if (store == null)
            store = new ConsentStore();
        return store;
    }

    /** Shows the consent form when one is required; none is here, so the listener hears at once: no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentErrorListener listener) {
        ConsentStore info = getConsentInformation(activity);
        listener.onConsentError(info.getConsentStatus() == ConsentStore.REQUIRED ? "Consent form unavailable." : null);
    }
}
