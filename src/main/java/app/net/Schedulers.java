/*
 * Hands pending work to a list of schedulers. It reads two batches from the work spec DAO between
 * c() and o() on the database, with j() called in finally. The first is eligible work capped by
 * the configuration's scheduler limit, which it stamps as scheduled; the second is unscheduled
 * work. Only after j() does it pass the eligible batch to schedulers with limited slots and the
 * unscheduled batch to the rest.
 */
package app.net;

import androidx.work.impl.WorkDatabase;

import app.listeners.EventRequest;
import app.listeners.WorkSpecDao;
import app.retry.Configuration;
import app.retry.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Schedulers {
    public static final String TAG;

    static {
        TAG = Logger.tagWithPrefix("Schedulers");
    }

    public static void schedule(final Configuration configuration, final WorkDatabase workDatabase, final List list) {

        // A null or empty scheduler list returns before any read or update.
        if (list == null || list.size() == 0) {
            return;
        }

        final WorkSpecDao workSpecDao = workDatabase.v();
        workDatabase.c();

        ArrayList eligibleWorkSpecs;
        ArrayList unscheduledWork;
        try {
            eligibleWorkSpecs = workSpecDao.getEligibleWork(configuration.schedulerLimit);
            unscheduledWork = workSpecDao.getUnscheduledWork();

            if (eligibleWorkSpecs.size() > 0) {
                // Mark the picked work as scheduled before handing it out.
                final long currentTimeMillis = System.currentTimeMillis();
                final Iterator iterator = eligibleWorkSpecs.iterator();
                while (iterator.hasNext()) {
                    // Every item in the batch gets the same timestamp.
                    workSpecDao.markScheduled(((EventRequest) iterator.next()).id, currentTimeMillis);
                }
            }
            workDatabase.o();
        } finally {
            workDatabase.j();
        }

        if (eligibleWorkSpecs.size() > 0) {
            // The array is built once and shared by all limited-slot schedulers.
            final EventRequest[] list2 = (EventRequest[]) eligibleWorkSpecs.toArray(new EventRequest[eligibleWorkSpecs.size()]);

            final Iterator iterator2 = list.iterator();
            while (iterator2.hasNext()) {
                final Scheduler scheduler = (Scheduler) iterator2.next();
                if (scheduler.hasLimitedSchedulingSlots()) {
                    scheduler.schedule(list2);
                }
            }
        }
        if (unscheduledWork.size() > 0) {
            final EventRequest[] list3 = (EventRequest[]) unscheduledWork.toArray(new EventRequest[unscheduledWork.size()]);

            final Iterator iterator3 = list.iterator();
            while (iterator3.hasNext()) {
                final Scheduler scheduler = (Scheduler) iterator3.next();

                // Schedulers without slot limits get the unscheduled batch instead.
                if (!scheduler.hasLimitedSchedulingSlots()) {
                    scheduler.schedule(list3);
                }
            }
        }
    }
}
