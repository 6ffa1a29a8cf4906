/*
 * Shared, atomically replaceable list of process names, holding a placeholder entry until
 * something sets it.
 */
package app.core;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class ProcessHolder {
  public static final AtomicReference<List<String>> processNames = new AtomicReference<List<String>>(Collections.singletonList("uninitialized"));
}
