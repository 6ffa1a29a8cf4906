/*
 * Wraps a native Vorbis encoder whose state sits behind a Status object that the native methods
 * read and update. init must run first: it loads the native libraries, creates the Status, has
 * native code fill three header packets and marks the status initialized. After that,
 * processReadBuffer encodes PCM bytes into packets and close releases the encoder. Each public
 * call checks the status before and after its native call and throws VorbisException with the
 * native error code.
 */
package com.appspot.swisscodemonkeys.video;

import android.content.Context;

import java.util.List;

/**
 * Simple wrapper around Vorbis encoder via native code.
 */
public class VorbisNative {

    private static final String TAG = "VorbisNative";
    /**
     * Null until init runs; checkInitialized treats null as not initialized and reports error code
     * 0.
     */
    private Status status;
    private final AudioConfig audioConfig;

    public static final class VorbisException extends Exception {
        public final int errorCode;

        public VorbisException(int errorCode) {
            super();
            this.errorCode = errorCode;
        }

        /**
         * The second int only selects this constructor, which carries the not-initialized message.
         */
        public VorbisException(int errorCode, int ignored) {
            super("VorbisNative not initialized");
            this.errorCode = errorCode;
        }

        @Override
        public final String toString() {
            return "error code " + errorCode + " " + getMessage();
        }
    }

    public static class Status {

        public long contextAddress;
        public int error;
        public boolean initialized;

        private Status() {
        }

        /**
         * Valid needs init to have finished, no native error and a nonzero context address written
         * by native code.
         */
        public boolean isValid() {
            return initialized && error == 0 && contextAddress != 0;
        }
    }

    public VorbisNative(final AudioConfig audioConfig) {
        this.audioConfig = audioConfig;
    }

    private void checkError() throws VorbisException {
        if (!status.isValid()) {
            throw new VorbisException(status.error);
        }
    }

    private native int close(Status status);

    public void close() throws VorbisException {
        checkInitialized();
        close(status);
        checkError();
    }

    private native int createOgg(String filename, String outFilename);

    private void checkInitialized() throws VorbisException {
        if (status == null || !status.isValid()) {
            throw new VorbisException(status == null ? 0 : status.error, 0);
        }
    }

    private native void getHeaderPackets(Status status,
            AudioConfig audioConfig, AudioPacket infoPacket, AudioPacket mainTags, AudioPacket setupPacket);

    private native int processReadBuffer(Status status,
            AudioConfig audioConfig, byte[] readBuffer, int readSize, List<AudioPacket> packets);

    public void processReadBuffer(byte[] readBuffer, int readSize, List<AudioPacket> packets)
            throws VorbisException {
        checkInitialized();
        processReadBuffer(status, audioConfig, readBuffer, readSize, packets);
        checkError();
    }

    public AudioPacket[] init(Context context) throws VorbisException {
        VideoNativeLoader.loadLibraries(context);

        status = new Status();
        AudioPacket[] headerPackets = new AudioPacket[3];
        for (int i = 0; i < headerPackets.length; i++) {
            headerPackets[i] = new AudioPacket();
        }
        getHeaderPackets(status, audioConfig, headerPackets[0], headerPackets[1], headerPackets[2]);
        // Set before checkError so that the check depends only on the error and context address
        // the native call left.
        status.initialized = true;
        checkError();
        return headerPackets;
    }

    public int testCreateOgg(String fileName, String outFileName) {
        return createOgg(fileName, outFileName);
    }
}
