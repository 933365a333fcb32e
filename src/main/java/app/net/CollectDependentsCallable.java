/*
 * On call(), takes the database held by the manager, appends the tags that getTags returns for the
 * stored work spec id to the caller's list, then returns what the WorkSpecDao gives back for that
 * same id.
 */
package app.net;

import androidx.work.impl.WorkDatabase;

import app.listeners.WfcManager;
import app.listeners.WorkSpecDao;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class CollectDependentsCallable implements Callable<Object> {
    public final WorkerManager mBuilder;
    public final ArrayList ids;
    public final String workSpecId;

    public CollectDependentsCallable(final WorkerManager builder,ArrayList list, final String stringExtra) {
        this.mBuilder = builder;
        this.ids = list;
        this.workSpecId = stringExtra;
    }

    @Override
    public final Object call() {
        WorkDatabase mDb = this.mBuilder.mBuilder;

        WfcManager mConstraint = mDb.w();
        String prov = this.workSpecId;

        ArrayList list = mConstraint.getTags(prov);
        // This fills the list passed to the constructor, so the caller reads the tags through its
        // own reference once call() returns.
        this.ids.addAll(list);

        WorkSpecDao amount = mDb.v();
        String prov2 = this.workSpecId;
        Object amount2 = amount.getById(prov2);

        return amount2;
    }
}
