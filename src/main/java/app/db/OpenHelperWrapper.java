/*
 * Implements SupportOpenHelper around an OpenHelperDelegate. getWritableDatabase runs initialize
 * once, under the object's lock.
 */
package app.db;

import java.io.File;

import dbapi.SupportDatabase;
import dbapi.SupportOpenHelper;

public final class OpenHelperWrapper implements SupportOpenHelper {

	public OpenHelperDelegate delegate;
	public boolean initialized;

	@Override
	public synchronized SupportDatabase getWritableDatabase() {
		if (!initialized) {
			initialize();
			// The flag is set only after initialize returns, so if initialize throws, it runs
			// again on the next call.
			initialized = true;
		}
		throw null;
	}
	
	public void initialize() {
		throw null;
	}
	
	@Override
	public String getDatabaseName()
	{
      throw null;
	}	
	
	@Override
	public void setWriteAheadLoggingEnabled(boolean enabled) 	{
      throw null;
    }

	/**
	 * Rejects every call with an IllegalStateException, whatever file is passed.
	 */
	public void copyFromFile(File unpackDbFile) {
		throw new IllegalStateException("copyFromAssetPath and copyFromFile == null!");
	}

	@Override
	public synchronized void close() {
		throw null;
	}

}
