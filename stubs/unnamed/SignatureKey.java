// Stand-in for Play Core's trusted signing key (not served here): the SHA-256 digest of a trusted signing certificate.
package unnamed;

import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class SignatureKey {
    private final byte[] sha256;

    public SignatureKey(byte[] sha256) {
        this.sha256 = sha256.clone();
    }

    /** True when the certificate's SHA-256 digest is this key's. */
    public boolean matches(Signature signature) {
        try {
            return Arrays.equals(sha256, MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
