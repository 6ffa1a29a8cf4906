/*
 * Holds the sample rate, bits per channel and channel count of a PCM stream, and derives the
 * matching Android AudioFormat channel and encoding constants once, in the constructor.
 */
package com.appspot.swisscodemonkeys.video;

import android.media.AudioFormat;

public class AudioConfig {
    private final int bitsPerChannel;
    private final int encoding;
    private final int sampleRate;
    private final int numChannels;
    private final int channelConfig;

    /**
     * Only 1 or 2 channels and 8 or 16 bits are accepted; anything else throws
     * IllegalArgumentException. As a result, every constructed instance carries valid AudioFormat
     * constants.
     */
    public AudioConfig(int sampleRate, int bitsPerChannel, int numChannels) {
        this.sampleRate = sampleRate;
        this.bitsPerChannel = bitsPerChannel;
        this.numChannels = numChannels;
        this.channelConfig = toChannelConfig(numChannels);
        this.encoding = toEncoding(bitsPerChannel);
    }

    private int toChannelConfig(int numChannels) {
        switch (numChannels) {
            case 1:
                return AudioFormat.CHANNEL_CONFIGURATION_MONO;
            case 2:
                return AudioFormat.CHANNEL_CONFIGURATION_STEREO;
            default:
                throw new IllegalArgumentException("Illegal number of channels: " + numChannels);
        }
    }

    private int toEncoding(int bitsPerChannel) {
        switch (bitsPerChannel) {
            case 8:
                return AudioFormat.ENCODING_PCM_8BIT;
            case 16:
                return AudioFormat.ENCODING_PCM_16BIT;
            default:
                throw new IllegalArgumentException("Illegal encoding: " + bitsPerChannel + " bits per channel");
        }
    }

    public int getBitsPerChannel() {
        return this.bitsPerChannel;
    }

    /**
     * Bytes for one sample across all channels: stereo 16-bit gives 2 * 16 / 8 = 4, and mono 8-bit
     * gives 1.
     */
    public int getBytesPerSample() {
        return this.numChannels * this.bitsPerChannel / 8;
    }

    public int getChannelConfig() {
        return this.channelConfig;
    }

    public int getEncoding() {
        return this.encoding;
    }

    public int getNumChannels() {
        return this.numChannels;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }
}
