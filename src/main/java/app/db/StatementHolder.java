/*
 * Lends out one cached compiled statement for the SQL its subclass supplies, compiling it from the
 * writable database on first use. The inUse flag, switched atomically, gives the cached statement
 * to one caller at a time; a caller arriving while it is taken gets a freshly compiled statement
 * instead. Callers pass whatever they received to release, which frees the flag only for the
 * cached statement.
 */
package app.db;

import java.util.concurrent.atomic.AtomicBoolean;

import dbimpl.CompiledStatement;
import dbimpl.SqliteDb;

public abstract class StatementHolder {

  public final DatabaseHolder database;

  public final AtomicBoolean inUse = new AtomicBoolean(false);
  public volatile CompiledStatement cachedStatement;

  public StatementHolder(DatabaseHolder database) {
    this.database = database;
  }

  public abstract String getSql();

  public CompiledStatement acquire() {
    database.checkInitialized();
    // compareAndSet lets exactly one caller switch the flag from false to true; every other caller
    // falls through to compiling its own statement.
    if (inUse.compareAndSet(false, true)) {
      if (cachedStatement == null) {
        String sql = getSql();
        database.checkInitialized();
        database.checkAccess();
        SqliteDb db = (SqliteDb) database.openHelper.getWritableDatabase();
        cachedStatement = new CompiledStatement(db.database.compileStatement(sql));
      }
      return cachedStatement;
    }
    // Shared statement is busy: compile a separate one for this caller.
    String sql = getSql();
    database.checkInitialized();
    database.checkAccess();
    SqliteDb db = (SqliteDb) database.openHelper.getWritableDatabase();
    return new CompiledStatement(db.database.compileStatement(sql));
  }

  public void release(CompiledStatement statement) {
    // A separately compiled statement is not tracked here, so release ignores it.
    if (statement == cachedStatement) {
      inUse.set(false);
    }
  }
}
