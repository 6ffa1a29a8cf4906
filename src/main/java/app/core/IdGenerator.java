/*
 * Hands out ids 1 through limit cyclically, synchronized so concurrent callers get distinct ids.
 */
package app.core;

public final class IdGenerator {
  public final int limit;
  public int count;

  public IdGenerator(final int max) {
    limit = max;
    count = 1;
  }

  public synchronized int next() {
    final int result = count;
    count++;
    if (count > limit) {
      count = 1;
    }
    return result;
  }
}
