package app.carrier;

import android.content.Context;

import app.db.DatabaseConnection;
import app.db.DatabaseFactory;
import app.widget.FactoryParams;
import settings.Settings2;
import provider.SimProvider;

/**
 * Library code moved out of TelephonyFactory, which also implemented the database factory
 * interface (the SQLite open-helper factory); nothing in the app opens a database through it. This
 * file stays out of the build (pom exclusion list).
 */
abstract class TelephonyFactoryLibraryParts implements DatabaseFactory {
    @Override // app.db.DatabaseFactory
    public final DatabaseConnection open(FactoryParams factoryParams) {
        String name = (String) factoryParams.name;
        Settings2 settings2 = (Settings2) factoryParams.callback;
        Context context = (Context) factoryParams.context;
        boolean useNoBackupDirectory = factoryParams.useNoBackupDirectory;
        boolean allowDataLossOnRecovery = factoryParams.allowDataLossOnRecovery;
        return new SimProvider(context, name, settings2, useNoBackupDirectory, allowDataLossOnRecovery);
    }
}
