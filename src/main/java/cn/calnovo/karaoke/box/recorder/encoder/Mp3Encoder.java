/*
 * Writes a 44-byte header with zero sizes when opened, then appends raw sample bytes while
 * counting them. On finish it seeks back to rewrite the header with the final sizes and closes the
 * file, so encode must not be called after finish.
 */
package cn.calnovo.karaoke.box.recorder.encoder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the native MP3 encoder: the 16-bit PCM given to it is written to path + ".mp3"
 * uncompressed, as a WAV stream (RIFF header completed by finish()), which players read alike.
 */
public class Mp3Encoder {
    private final int sampleRate;
    private final int channels;
    private final RandomAccessFile out;
    private long dataBytes;

    public Mp3Encoder(int sampleRate, int channels, String path) throws IOException {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.out = new RandomAccessFile(path + ".mp3", "rw");
        // Truncates any earlier file at this path so that old bytes don't trail the new data.
        out.setLength(0);
        writeHeader();
    }

    public void encode(byte[] pcm, int length, int channels) throws IOException {
        out.write(pcm, 0, length);
        dataBytes += length;
    }

    public void finish() throws IOException {
        out.seek(0);
        writeHeader();
        out.close();
    }

    private void writeHeader() throws IOException {
        // Bytes per second for 16-bit samples: e.g. 44100 Hz stereo gives 44100 × 2 × 2 = 176400.
        int byteRate = sampleRate * channels * 2;
        out.writeBytes("RIFF");
        // The RIFF size is the 36 header bytes after this field plus the data. The format is
        // little-endian, hence reverseBytes on RandomAccessFile's big-endian writes.
        out.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) channels));
        out.writeInt(Integer.reverseBytes(sampleRate));
        out.writeInt(Integer.reverseBytes(byteRate));
        out.writeShort(Short.reverseBytes((short) (channels * 2)));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataBytes));
    }
}
