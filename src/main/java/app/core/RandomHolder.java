/*
 * One shared Random instance for the whole process.
 */
package app.core;

import java.util.Random;

public final class RandomHolder {
  public static final Random random = new Random();
}
