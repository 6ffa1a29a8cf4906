/*
 * One encoded audio packet with its size, bytes and granule position.
 */
package com.appspot.swisscodemonkeys.video;

public class AudioPacket {
    public int bytes;
    public byte[] data;

    // granule position for vorbis
    public int granulePos;

    public long getTimeMs(int sampleRate) {
        // Example: granule 88200 at 44100 Hz gives 2000 ms.
        return 1000L * granulePos / sampleRate;
    }
}
