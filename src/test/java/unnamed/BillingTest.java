/*
 * Tests the billing registry's product and subscription lookups, and shows that
 * LicenseVerifier.verifySignature returns false for a signature that does not match, for text that
 * is not Base64, and for empty data or an empty key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Test
    public void registryKeepsTheLatestProductAndListsSubscriptionsByType() {
        Registry registry = new Registry();
        ProductInfo later = new ProductInfo("pro");
        registry.addProduct(new ProductInfo("pro"));
        // Adding the same product id twice keeps the later object.
        registry.addProduct(later);
        assertSame(later, registry.getProduct("pro"));
        registry.subscriptions.put("monthly", new Purchase("monthly", "subs"));
        // Only "monthly" has type "subs", so getSkusFor filters by type, and a type with no
        // entries gives an empty list rather than null.
        registry.subscriptions.put("lifetime", new Purchase("lifetime", "inapp"));
        assertTrue(registry.hasSubscription("monthly"));
        assertFalse(registry.hasSubscription("pro"));
        assertEquals(Arrays.asList("monthly"), registry.getSkusFor("subs"));
        assertTrue(registry.getSkusFor("gift").isEmpty());
        // The message is the text alone; the code 6 does not appear in it.
        assertEquals("declined", new ServiceException(6, "declined").getMessage());
    }

    @Test
    public void signaturesThatAreNotBase64OrDoNotMatchAndEmptyArgumentsAreRefused() throws Exception {
        // a certificate authority's key from the JDK's trust store: nothing here can sign for it
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore loads the JDK's default certificates.
        trust.init((KeyStore) null);
        PublicKey authority = null;
        for (X509Certificate issuer : ((X509TrustManager) trust.getTrustManagers()[0]).getAcceptedIssuers()) {
            if (issuer.getPublicKey().getAlgorithm().equals("RSA")) {
                authority = issuer.getPublicKey();
            }
        }
        String key = Base64.encodeToString(authority.getEncoded(), Base64.DEFAULT);
        // This is 256 bytes in valid Base64 that were never signed with that key.
        String signature = Base64.encodeToString(new byte[256], Base64.DEFAULT);
        assertFalse(LicenseVerifier.verifySignature(key, "order 1", signature));
        // Text that is not Base64 must give false rather than throw.
        assertFalse(LicenseVerifier.verifySignature(key, "order 1", "%%%"));
        assertFalse(LicenseVerifier.verifySignature(key, "", signature));
        assertFalse(LicenseVerifier.verifySignature("", "order 1", signature));
    }
}
