/*
 * Checks RSA signatures on billing data. The public key arrives as a Base64 string of an
 * X.509-encoded key and is turned into a PublicKey. The signature is also Base64 and is checked
 * with SHA1withRSA over the signed text. Bad signatures report false, but a key that cannot be
 * decoded throws.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Security-based methods which are used across the billing system.
 */
public class LicenseVerifier {
    public static PublicKey decodePublicKey(String encodedPublicKey){
        try{
            // Base64.DEFAULT accepts line breaks, so a wrapped key string still decodes.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (Throwable t){
            // Any decoding failure, including bad Base64 or a non-RSA key, surfaces as an
            // unchecked RuntimeException rather than a false result.
            throw new RuntimeException(t);
        }
    }

    public static boolean verifySignature(String encodedPublicKey, String signedData, String signature){
        // A null or empty argument returns false without touching the key.
        if(!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty(encodedPublicKey) && !TextUtils.isEmpty(signature)) {
            PublicKey key = decodePublicKey(encodedPublicKey);
            return verifySignature(key, signedData, signature);
        }
        return false;
    }

    public static boolean verifySignature(PublicKey key, String signedData, String signature){
        try{
            byte[] decodedSignature = Base64.decode(signature, Base64.DEFAULT);
            // Signature verification step...
            try{
                Signature sig = Signature.getInstance("SHA1withRSA");
                sig.initVerify(key);
                // getBytes uses the platform default charset, so the signed text must have been
                // signed with that same encoding.
                sig.update(signedData.getBytes());
                return sig.verify(decodedSignature);
            } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException ex){
                // Verification failed; treated as an invalid signature
            }
        } catch (IllegalArgumentException ex){
            // Signature is not valid Base64
        }
        // Reached when the signature is not valid Base64 or verification throws; both count as
        // invalid.
        return false;
    }
}
