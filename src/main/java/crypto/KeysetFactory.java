/*
 * Builds a KeysetProto that describes a Keyset without its key material. It copies the primary key
 * ID and, for each key, the type URL, output prefix type, status and key ID.
 */
package crypto;

import proto.Key2;
import proto.KeyInfo;
import proto.KeyStatusType;
import proto.Keyset;
import proto.KeysetProto;
import proto.OutputPrefixType;

import com.google.crypto.tink.shaded.protobuf.x_2;

import java.nio.charset.Charset;
import java.util.List;

public abstract class KeysetFactory {
    public static final int DEFAULT_ID_REQUIREMENT;

    static {
        Charset.forName("UTF-8");
        DEFAULT_ID_REQUIREMENT = 0;
    }

    /**
     * Each Key2 is finished before it is added, so entries keep the order of keyset.getKeyList().
     * An empty key list gives a proto that carries only the primary key ID.
     */
    public static KeysetProto buildKeyset(Keyset keyset) {
        x_2 builder = KeysetProto.newBuilder();
        int primaryKeyId = keyset.getPrimaryKeyId();
        builder.c();
        KeysetProto.setPrimaryKeyId((KeysetProto) builder.e, primaryKeyId);
        for (KeyInfo keyInfo : (List<KeyInfo>) keyset.getKeyList()) {
            x_2 keyBuilder = Key2.newBuilder();
            // Only the type URL is taken from KeyData, and the key value itself is left out.
            String typeUrl = keyInfo.getKeyData().getTypeUrl();
            keyBuilder.c();
            Key2.setTypeUrl((Key2) keyBuilder.e, typeUrl);
            OutputPrefixType outputPrefixType = keyInfo.getOutputPrefixType();
            keyBuilder.c();
            Key2.setOutputPrefixType((Key2) keyBuilder.e, outputPrefixType);
            KeyStatusType keyStatusType = keyInfo.getStatus();
            keyBuilder.c();
            Key2.setStatus((Key2) keyBuilder.e, keyStatusType);
            int keyId = keyInfo.getKeyId();
            keyBuilder.c();
            Key2.setKeyId((Key2) keyBuilder.e, keyId);
            Key2 key2 = (Key2) keyBuilder.a();
            builder.c();
            KeysetProto.addKeyInfo((KeysetProto) builder.e, key2);
        }
        return (KeysetProto) builder.a();
    }
}
