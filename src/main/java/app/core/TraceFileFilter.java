/*
 * Selects trace files by name alone when a directory is listed.
 */
package app.core;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts files ending in ".trace".
 */
public final class TraceFileFilter implements FilenameFilter {

  @Override
  public boolean accept(File dir, String name) {
    // The match is case-sensitive, so a name ending in .TRACE is rejected.
    return name.endsWith(".trace");
  }
}
