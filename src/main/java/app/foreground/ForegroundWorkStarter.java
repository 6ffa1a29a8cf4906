/*
 * Looks up one work spec by id and, if it exists and has constraints, puts it into the processor's
 * j map, adds it to k and passes the updated k to l.c, all inside a block synchronized on the
 * processor's g.
 */
package app.foreground;

import androidx.work.impl.WorkDatabase;

import app.workspec.WorkSpec;
import app.workspec.WorkSpecDao;
import app.workspec.WorkSpecDaoImpl;

public final class ForegroundWorkStarter implements Runnable {
    public final androidx.work.impl.foreground.a_2 processor;
    public final WorkDatabase database;
    public final String workSpecId;

    public ForegroundWorkStarter(androidx.work.impl.foreground.a_2 dispatcher, WorkDatabase workDatabase, String id) {
        this.processor = dispatcher;
        this.database = workDatabase;
        this.workSpecId = id;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WorkSpecDao workSpecDao = this.database.n();
        String id = this.workSpecId;
        WorkSpec workSpec = ((WorkSpecDaoImpl) workSpecDao).getWorkSpec(id);
        // An unknown id or a spec without constraints leaves the processor untouched.
        if (workSpec == null || !workSpec.hasConstraints()) {
            return;
        }
        // The map entry, the addition to k and the c call happen under one monitor, so other code
        // locking g sees all three together.
        synchronized (this.processor.g) {
            this.processor.j.put(this.workSpecId, workSpec);
            this.processor.k.add(workSpec);
            androidx.work.impl.foreground.a_2 dispatcher = this.processor;
            dispatcher.l.c(dispatcher.k);
        }
    }
}
