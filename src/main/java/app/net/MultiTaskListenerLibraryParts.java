package app.net;

import android.content.Context;

import androidx.fragment.app.Y_2;

import app.common.ChangeObserver;
import app.db.DatabaseConnection;
import app.db.DatabaseFactory;
import app.settings.Settings2;
import app.sim.SimProvider;
import app.widget.FactoryParams;
import kotlin.jvm.internal.Intrinsics;

/**
 * The library parts that stood in MultiTaskListener (a database-helper factory and a change
 * observer). Nothing in the app calls them and their types are not in the sources, so this file
 * stays out of the build (pom exclusion list).
 */
public final class MultiTaskListenerLibraryParts implements DatabaseFactory, ChangeObserver {

    public final int kind;
    public final Object owner;

    public MultiTaskListenerLibraryParts(int opNo, Object obj) {
        this.kind = opNo;
        this.owner = obj;
    }

    @Override
    public DatabaseConnection open(FactoryParams params) {

        // owner must be a Context here.
        Context context = (Context) owner;
        Intrinsics.checkNotNullParameter(context, "$context");

        Settings2 callback = (Settings2) params.callback;
        Intrinsics.checkNotNullParameter(callback, "callback");

        String str = (String) params.name;
        // A null or empty name throws before the SimProvider is created.
        if (str == null || str.length() == 0) {
            throw new IllegalArgumentException(
                    "Must set a non-null database name to a configuration that uses the no backup directory."
                            .toString());
        }
        return new SimProvider(context, str, callback, true, true);
    }

    @Override
    public void onChange() {

        // owner must be a Y_2 here.
        Y_2 target = (Y_2) owner;
        Intrinsics.checkNotNullParameter(target, "this$0");

        target.a();
    }
}
