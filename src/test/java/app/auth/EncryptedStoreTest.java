package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.security.keystore.AndroidKeyStoreStandIn;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme;
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme;
import androidx.security.crypto.MasterKeys;

import javax.crypto.KeyGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The encrypted preference store EncryptedPrefs keeps the SMF settings in ("smf", "deg"...). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptedStoreTest {
    Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AndroidKeyStoreStandIn.install();
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        generator.init(MasterKeys.AES256_GCM_SPEC);
        generator.generateKey();
    }

    @Test
    public void valuesReadBackButAreNotStoredInPlainText() throws Exception {
        SharedPreferences prefs = EncryptedSharedPreferences.create("smf", MasterKeys.AES256_GCM_SPEC.getKeystoreAlias(),
                context, PrefKeyEncryptionScheme.AES256_SIV, PrefValueEncryptionScheme.AES256_GCM);
        prefs.edit().putString("server_url", "https://localhost:8443").apply();

        assertEquals("https://localhost:8443", prefs.getString("server_url", ""));
        assertEquals("", prefs.getString("quv_path", ""));
        String raw = context.getSharedPreferences("smf", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(raw, raw.contains("server_url") || raw.contains("localhost"));
    }
}
