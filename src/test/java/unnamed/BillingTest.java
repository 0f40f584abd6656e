package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Test
    public void registryKeepsTheLatestProductAndListsSubscriptionsByType() {
        Registry registry = new Registry();
        ProductInfo later = new ProductInfo("pro");
        registry.addProduct(new ProductInfo("pro"));
        registry.addProduct(later);
        assertSame(later, registry.getProduct("pro"));
        registry.subscriptions.put("monthly", new Purchase("monthly", "subs"));
        registry.subscriptions.put("lifetime", new Purchase("lifetime", "inapp"));
        assertTrue(registry.hasSubscription("monthly"));
        assertFalse(registry.hasSubscription("pro"));
        assertEquals(Arrays.asList("monthly"), registry.getSkusFor("subs"));
        assertTrue(registry.getSkusFor("gift").isEmpty());
        assertEquals("declined", new ServiceException(6, "declined").getMessage());
    }

    @Test
    public void aSignatureVerifiesOnlyTheDataItSigned() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("order 1".getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);
        assertTrue(LicenseVerifier.verifySignature(key, "order 1", signature));
        assertFalse(LicenseVerifier.verifySignature(key, "order 2", signature));
        assertFalse(LicenseVerifier.verifySignature(key, "order 1", "%%%"));
        assertFalse(LicenseVerifier.verifySignature(key, "", signature));
    }
}
