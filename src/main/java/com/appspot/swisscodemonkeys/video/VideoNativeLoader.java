package com.appspot.swisscodemonkeys.video;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import nativelib.NativeLibraryLoader;

public final class VideoNativeLoader {
    public static final AtomicBoolean loaded = new AtomicBoolean();

    public static synchronized void loadLibraries(Context context) {
        // Callers on other threads wait until the libraries are loaded, in this order; the flag is
        // set only after all four loaded, so a failed load is tried again by the next caller.
        if (!loaded.get()) {
            new NativeLibraryLoader().loadLibrary(context, "ogg");
            new NativeLibraryLoader().loadLibrary(context, "vorbis");
            new NativeLibraryLoader().loadLibrary(context, "vpx");
            new NativeLibraryLoader().loadLibrary(context, "zalnonex_vp8encode");
            loaded.set(true);
        }
    }
}
