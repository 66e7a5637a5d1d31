package playservices;

import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Tells whether a package is signed with the Play Store's own certificate.
 */
public final class Backups {
    /** SHA-256 of the certificate that signs Google's release builds of the Play Store. */
    private static final String TRUSTED_SHA256 = "f0fd6c5b410f25cb25c3b53346c8972fae30f8ee7411df910480ad6b2d60db83";

    /**
     * True when one of signatures is the trusted certificate; false for null or none.
     */
    public static boolean isSignatureTrusted(Signature[] signatures) {
        if (signatures == null) {
            return false;
        }
        for (Signature signature : signatures) {
            if (TRUSTED_SHA256.equals(sha256(signature.toByteArray()))) {
                return true;
            }
        }
        return false;
    }

    private static String sha256(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
