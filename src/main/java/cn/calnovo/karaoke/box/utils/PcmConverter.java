package cn.calnovo.karaoke.box.utils;

/**
 * 16-bit PCM conversions (little-endian, as Android records).
 */
public class PcmConverter {
    private static final PcmConverter INSTANCE = new PcmConverter();

    private PcmConverter() {
    }

    public static PcmConverter getInstance() {
        return INSTANCE;
    }

    /**
     * One sample per two bytes; a trailing odd byte is dropped.
     */
    public short[] bytesToShorts(byte[] bytes) {
        short[] samples = new short[bytes.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        return samples;
    }
}
