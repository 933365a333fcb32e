/*
 * Computes uppercase hexadecimal MD5 strings and hands out one Md5Cache per phone id from a shared
 * static map. Each instance is created with the SIM config preferences that SimBasedConfig returns
 * for that id.
 */
package app.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public final class Md5Cache {
    public static final String HASH_KEY = "hash_value";
    /**
     * Keyed by boxed phone id. getInstance locks this map for the check and the insert, so each id
     * gets one instance.
     */
    public static final HashMap instances = new HashMap();
    public SharedPreferences prefs;

    public static String toMd5Hex(byte[] input) {
        byte[] result2 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(input);
            result2 = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // Reached only when MD5 is unavailable, in which case the method returns an empty string
        // instead of a hash.
        if (result2 == null) {
            return "";
        }
        char[] resultCharArray = new char[(result2.length * 2)];
        int index = 0;
        for (byte b : result2) {
            int i = index + 1;
            // Each byte gives two characters, high nibble first: 0x3C gives 3 and 12, so "3C". A
            // 16-byte digest yields 32 characters.
            resultCharArray[index] = hexDigits[(b & 240) >>> 4];
            index = i + 1;
            resultCharArray[i] = hexDigits[b & 15];
        }
        return new String(resultCharArray);
    }

    public static Md5Cache getInstance(Context context, int phoneId) {
        synchronized (instances) {
            if (!instances.containsKey(Integer.valueOf(phoneId))) {
                Md5Cache cache = new Md5Cache();
                cache.prefs = SimBasedConfig.getSimConfigPrefs(context, phoneId);
                instances.put(Integer.valueOf(phoneId), cache);
            }
        }
        return (Md5Cache) instances.get(Integer.valueOf(phoneId));
    }

}
