// Stand-in for Play Core's Play Store signature check (not served here): the Play Store's certificate digest is not shipped, so key starts unset and nothing matches until it is set.
package unnamed;

import android.content.pm.Signature;

public final class SignatureChecker {
    /** The trusted Play Store key; null trusts no signature. */
    public static volatile SignatureKey key;

    private SignatureChecker() {
    }

    /** True when one of the signatures is the trusted key's certificate. */
    public static boolean matchesSignatures(Signature[] signatures) {
        SignatureKey trusted = key;
        if (trusted == null || signatures == null) {
            return false;
        }
        for (Signature signature : signatures) {
            if (signature != null && trusted.matches(signature)) {
                return true;
            }
        }
        return false;
    }
}
