/*
 * This is the base Application; it holds a static instance and an AppConfig shared through static
 * accessors. onCreate runs the library init calls and builds the config, then the Store, then
 * creates the config's directories and clears the temp directory. Subclasses provide the config
 * and a HostFactory for each activity.
 */
package com.appspot.swisscodemonkeys.warp;

import android.app.Activity;
import android.app.Application;

import appbrain.internal.ev;

import cmn.am;

import com.appspot.swisscodemonkeys.warp.core.Store;
import com.appspot.swisscodemonkeys.warp.helpers.AppConfig;
import com.appspot.swisscodemonkeys.warp.helpers.DefaultStoreHelper;
import com.appspot.swisscodemonkeys.warp.helpers.EffectHelper;

import java.io.File;

public abstract class BaseApplication extends Application {
	protected static Application instance;
	protected static AppConfig config;
	protected Store store;
	
	
	/**
	 * The lookup goes by name in the config's helper map. Calling it before onCreate has set
	 * config throws NullPointerException.
	 */
	public static EffectHelper findHelper(String name) {
		return config.helpers.get(name);
	}
	
	public static AppConfig getConfig() {
		return config;
	}
	private void deleteTempFiles() {
		// listFiles gives null when tempDir is not a directory or cannot be read, so nothing is
		// deleted. Failed deletions are ignored.
		File files[] = new File(config.tempDir).listFiles(new TempFileFilter(this));
		if (files != null) {
			for (File file: files) {
				file.delete();
			}
		}
	}
	private static final String TAG = BaseApplication.class.getSimpleName();

	protected abstract AppConfig createConfig();
	
	protected Store createStore() {
		DefaultStoreHelper helper;

		helper = new DefaultStoreHelper();

		StoreDelegate delegate = new StoreDelegate(this, helper);
		// Reads the static config, so it must run after createConfig.
		return new Store(this,delegate, config);
	}

	public final Store getStore() {
		return store;
	}
	
	public abstract HostFactory createHost(Activity activity);

	@Override
	public void onCreate() {
		super.onCreate();
		
		instance = this;

		am.a(this);
		com.appbrain.g.b(this);
		ev.b(this);

		// Must come before createStore, which passes config on to the Store.
		config = createConfig();
		
		store = createStore();
		
		// mkdir creates only the last path element and does nothing if the directory exists. The
		// order matters only if one directory lies inside another.
		new File(config.rootDir).mkdir();
		new File(config.imageDir).mkdir();
		new File(config.thumbnailDir).mkdir();
		new File(config.shareDir).mkdir();
		new File(config.tempDir).mkdir();
		
		// Runs on each process start, after tempDir has been created, so temp files never outlive
		// a restart.
		deleteTempFiles();
	}

}
