/*
 * Declares a key manager: its key class, its primitive class, and primitives built from KeyData.
 */
package crypto;

import app.listeners.KeyData;

public interface KeyManager {
    Class getKeyClass();

    Object getPrimitive(KeyData keyData);

    Class getPrimitiveClass();
}
