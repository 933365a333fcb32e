/*
 * Robolectric tests of AuthUtils.encrypt and decrypt with the Android keystore: a round trip of
 * the same text, and decryption of input that encrypt never produced.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.security.keystore.AndroidKeyStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Secrets kept for later (tokens, client secrets) go through the keystore master key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthUtilsKeystoreTest {
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Called before every test so each encrypt and decrypt call below has a keystore to work
        // with.
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void encryptedTextDecryptsBackAndDiffersEachTime() {
        String first = AuthUtils.encrypt(context, "client-secret");
        String second = AuthUtils.encrypt(context, "client-secret");

        assertNotEquals("client-secret", first);
        // Two encryptions of the same plaintext must differ, so encrypt is not a fixed mapping of
        // its input; each output still decrypts to the original.
        assertNotEquals(first, second);
        assertEquals("client-secret", AuthUtils.decrypt(context, first));
        assertEquals("client-secret", AuthUtils.decrypt(context, second));
    }

    @Test
    public void textThatWasNotEncryptedHereGivesEmpty() {
        // A string that encrypt never produced and a null input both come back as the empty string
        // rather than an exception.
        assertEquals("", AuthUtils.decrypt(context, "bm90IGVuY3J5cHRlZCB0ZXh0IGF0IGFsbA=="));
        assertEquals("", AuthUtils.decrypt(context, null));
    }
}
