/*
 * Holds a SQL string and its bound arguments so they can be replayed later onto a compiled
 * statement, and pools instances by capacity. obtain takes the smallest pooled program whose
 * capacity covers the needed argument count, or creates a new one. Callers bind by 1-based index,
 * bindTo replays the bindings onto a ProgramBinder, and release returns the program to the pool.
 */
package app.db;

import java.io.Closeable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import dbapi.SupportProgram;
import dbimpl.ProgramBinder;

public final class SqlProgram implements SupportProgram, Closeable {

  public volatile String sql;
  public int bindCount;

  public final long[] longValues;
  public final double[] doubleValues;
  public final String[] stringValues;
  public final byte[][] blobValues;
  public final int[] bindTypes;

  public static final TreeMap<Integer, SqlProgram> pool = new TreeMap<>();

  public final int capacity;

  public SqlProgram(int capacity) {
    this.capacity = capacity;
    // The arrays get capacity + 1 slots so that 1-based indexes 1 through capacity fit; slot 0
    // stays unused.
    int n = capacity + 1;
    bindTypes = new int[n];
    longValues = new long[n];
    doubleValues = new double[n];
    stringValues = new String[n];
    blobValues = new byte[n][];
  }

  private static final int NULL = 1, LONG = 2, DOUBLE = 3, STRING = 4, BLOB = 5;

  public void bindNull(int index) {bindTypes[index] = NULL;}

  public void bindLong(int index, long value) {
    bindTypes[index] = LONG;
    longValues[index] = value;
  }

  public void bindString(int index, String value) {
    bindTypes[index] = STRING;
    stringValues[index] = value;
  }

  public static SqlProgram obtain(int expectedArgs, String sql) {
    synchronized (pool) {
      // Example: with capacities 2, 5 and 9 pooled and expectedArgs 4, ceilingEntry returns 5,
      // which is removed and reused with bindCount 4. bindTypes keep the previous user's values,
      // so each index up to bindCount should be bound again.
      Map.Entry<Integer, SqlProgram> entry = pool.ceilingEntry(expectedArgs);
      if (entry != null) {
        pool.remove(entry.getKey());
        SqlProgram pgrm = entry.getValue();
        pgrm.sql = sql;
        pgrm.bindCount = expectedArgs;
        return pgrm;
      }
    }
    SqlProgram pgrm = new SqlProgram(expectedArgs);
    pgrm.sql = sql;
    pgrm.bindCount = expectedArgs;
    return pgrm;
  }

  public void release() {
    synchronized (pool) {
      // The pool is keyed by capacity, so releasing a program whose capacity is already pooled
      // replaces the earlier instance.
      pool.put(capacity, this);
      // Trim the pool down to 10 entries once it grows past 15, dropping the
      // largest capacities first.
      if (pool.size() > 15) {
        // Example: at 16 entries, 6 are removed from the largest keys down, leaving 10.
        int toRemove = pool.size() - 10;
        Iterator<Integer> it = pool.descendingKeySet().iterator();
        while (toRemove-- > 0) {
          it.next();
          it.remove();
        }
      }
    }
  }

  @Override
  public String getSql() {
    return sql;
  }

  @Override
  public void close() {// Nothing
  }

  @Override
  public void bindTo(ProgramBinder statement) {
    // Indexes run from 1 to bindCount; a type code that matches no case, such as 0 for a slot
    // never bound, binds nothing.
    for (int idx = 1; idx <= bindCount; idx++) {
      switch (bindTypes[idx]) {
        case NULL:
          statement.bindNull(idx);
          break;
        case LONG:
          statement.bindLong(idx, longValues[idx]);
          break;
        case DOUBLE:
          statement.bindDouble(idx, doubleValues[idx]);
          break;
        case STRING:
          statement.bindString(idx, stringValues[idx]);
          break;
        case BLOB:
          statement.bindBlob(idx, blobValues[idx]);
          break;
      }
    }
  }

}
