package app.carrier;

import kotlin.jvm.internal.Intrinsics;
import app.db.DatabaseConnection;
import app.db.DatabaseFactory;
import app.widget.FactoryParams;
import settings.Settings2;
import provider.SimProvider;

import android.content.Context;

import java.nio.charset.Charset;

public final class TelephonyFactory implements DatabaseFactory {
    // Walks the TLV entries of a record and decodes the value of tag 0x80 as UTF-8
    public static final String parseImpi(byte[] record) {
        TlvParser parser = new TlvParser(record.length, record);
        boolean hasNext;
        do {
            boolean valid = parser.valid;
            hasNext = false;
            byte[] data = parser.data;
            // An invalid parser reads as tag 0, which never matches 0x80, so the loop goes
            // straight to its exit.
            if ((!valid ? 0 : data[parser.tagOffset] & 0xff) == 128) {
                byte[] value;
                if (!valid) {
                    value = null;
                } else {
                    int valueLength = parser.valueLength;
                    value = new byte[valueLength];
                    // Copies only the value bytes and leaves the record untouched.
                    System.arraycopy(data, parser.valueOffset, value, 0, valueLength);
                }
                if (value != null) {
                    // Bytes are decoded as UTF-8. Malformed sequences become replacement
                    // characters rather than throwing.
                    Charset charset = Charset.forName("UTF-8");
                    return new String(value, charset);
                }
                return null;
            }
            if (valid) {
                // Moves to the byte after the current value. When parseNext fails, the loop ends
                // and null is returned.
                parser.tagOffset = parser.valueOffset + parser.valueLength;
                hasNext = parser.parseNext();
                parser.valid = hasNext;
            }
        } while (hasNext);
        return null;
    }

    @Override // app.db.DatabaseFactory
    public final DatabaseConnection open(FactoryParams factoryParams) {
        String name = (String) factoryParams.name;
        Settings2 settings2 = (Settings2) factoryParams.callback;
        Context context = (Context) factoryParams.context;
        boolean useNoBackupDirectory = factoryParams.useNoBackupDirectory;
        boolean allowDataLossOnRecovery = factoryParams.allowDataLossOnRecovery;
        return new SimProvider(context, name, settings2, useNoBackupDirectory, allowDataLossOnRecovery);
    }

    /**
     * Builds the reader on the application context so it does not keep the caller's context alive.
     * A null subscriptionId gives the default TelephonyManager.
     */
    public SimInfoReader createForSubscription(Context context, Integer subscriptionId) {
        Intrinsics.checkNotNullParameter(context, "");
        synchronized (this) {
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "");
            return new SimInfoReader(applicationContext, subscriptionId);
        }
    }
}
