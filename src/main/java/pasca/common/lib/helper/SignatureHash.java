/*
 * Computes a lowercase hexadecimal SHA-1 fingerprint of an installed package's first signing
 * certificate. getSignatureBytes fetches the bytes through PackageManager, and getSignatureHash
 * digests and hex-encodes them.
 */
package pasca.common.lib.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.security.auth.x500.X500Principal;

public class SignatureHash {
    private static final X500Principal debugPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");

    /**
     * Returns null if SHA1 is unavailable.
     */
    public static String getSignatureHash(PackageManager pm, String packageName) {
        byte[] signatureBytes = getSignatureBytes(pm, packageName);

        String hashStr = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            if (digest != null) {
                byte[] resultByte = digest.digest(signatureBytes);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < resultByte.length; i++) {
                    // OR-ing 0x100 forces three hex digits, so substring(1,3) keeps a zero-padded
                    // pair. Byte 0x0A becomes 0x10A, then "10a", then "0a". A 20-byte digest
                    // yields 40 characters.
                    sb.append(Integer.toHexString((resultByte[i] & 0xFF) | 0x100).substring(1, 3));
                }
                hashStr = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hashStr;
    }

    private static byte[] getSignatureBytes(PackageManager pm, String packageName) {
        byte[] signatureBytes = null;
        try {
            PackageInfo packageinfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            Signature signatures[] = packageinfo.signatures;
            // Only the first signature is used. An unknown package returns null.
            signatureBytes = signatures[0].toByteArray();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signatureBytes;
    }
}
