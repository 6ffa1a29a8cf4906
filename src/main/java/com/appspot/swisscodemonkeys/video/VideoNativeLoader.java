package com.appspot.swisscodemonkeys.video;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import nativelib.NativeLibraryLoader;

public final class VideoNativeLoader {
    public static final AtomicBoolean loaded = new AtomicBoolean();

    public static void loadLibraries(Context context) {
        // compareAndSet lets only the first caller, on any thread, load the libraries, in this
        // order.
        if (loaded.compareAndSet(false, true)) {
            new NativeLibraryLoader().loadLibrary(context, "ogg");
            new NativeLibraryLoader().loadLibrary(context, "vorbis");
            new NativeLibraryLoader().loadLibrary(context, "vpx");
            new NativeLibraryLoader().loadLibrary(context, "zalnonex_vp8encode");
        }
    }
}
