/*
 * Builds the XChaCha20 starting state from a 192-bit nonce in two steps. It first derives a subkey
 * from the key and the first four nonce words, then lays out an ordinary ChaCha20 state around
 * that subkey. The nonce arrives as six 32-bit words, and getNonceLength reports the same size as
 * 24 bytes.
 */
package app.wfc.e911;

import java.security.InvalidKeyException;
import java.util.Arrays;

public final class XChaCha20Engine extends ChaCha20Base {
    @Override
    public final int[] initState(int[] nonce, int initialCounter) {
        if (nonce.length != 6) {
            throw new IllegalArgumentException(String.format("XChaCha20 uses 192-bit nonces, but got a %d-bit nonce", Integer.valueOf(nonce.length * 32)));
        }
        int[] newState = new int[16];
        int[] subkeyState = new int[16];

        int[] constants = ChaCha20Base.CONSTANTS;
        System.arraycopy(constants, 0, subkeyState, 0, constants.length);
        System.arraycopy(this.keyWords, 0, subkeyState, constants.length, 8);

        subkeyState[12] = nonce[0];
        subkeyState[13] = nonce[1];
        subkeyState[14] = nonce[2];
        subkeyState[15] = nonce[3];

        permute(subkeyState);

        // After permute, words 0 to 3 and 12 to 15 form the eight-word subkey. Copying 12 to 15
        // into slots 4 to 7 lets Arrays.copyOf take them as one run.
        subkeyState[4] = subkeyState[12];
        subkeyState[5] = subkeyState[13];
        subkeyState[6] = subkeyState[14];
        subkeyState[7] = subkeyState[15];

        int[] newKeyWords = Arrays.copyOf(subkeyState, 8);

        System.arraycopy(ChaCha20Base.CONSTANTS, 0, newState, 0, ChaCha20Base.CONSTANTS.length);
        System.arraycopy(newKeyWords, 0, newState, ChaCha20Base.CONSTANTS.length, newKeyWords.length);

        newState[12] = initialCounter;
        // Zeroing word 13 leaves the counter in word 12 alone, followed by the last two nonce
        // words.
        newState[13] = 0;

        newState[14] = nonce[4];
        newState[15] = nonce[5];

        return newState;
    }

    @Override
    public final int getNonceLength() {
        return 24;
    }

    public XChaCha20Engine(int keySize, byte[] mac) throws InvalidKeyException {
        super(keySize, mac);
    }
}
