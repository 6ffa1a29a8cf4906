/*
 * Filename filter that accepts original*.jpeg and result*.jpeg images plus params.dat, ignoring
 * the directory argument.
 */
package app.gallery;

import java.io.File;
import java.io.FilenameFilter;

public final class ResultFileFilter implements FilenameFilter {
  @Override
  public final boolean accept(File file, String s) {
    if (s.startsWith("original") && s.endsWith(".jpeg")) {
      return true;
    }

    if (s.startsWith("result") && s.endsWith(".jpeg")) {
      return true;
    }

    if (s.equals("params.dat")) return true;

    return false;
  }
}
