/*
 * Mixes several equal-length buffers of 16-bit little-endian PCM by averaging each sample position
 * across them. The abstract mix defines the contract. AverageMixer decodes every buffer to shorts,
 * averages each index, writes the result back into the first buffer and returns that buffer.
 */
package cn.calnovo.karaoke.box.l.audio;

import android.util.Log;

public abstract class AudioMixer {

    public abstract byte[] mix(byte[][] fileDatas);

    /**
     * File mix, an average way
     */
    public static class AverageMixer extends AudioMixer {
        @Override
        public byte[] mix(byte[][] fileDatas) {
            // Null or empty input yields null, and a single buffer is returned unchanged.
            if (fileDatas == null || fileDatas.length == 0) {
                return null;
            }
            byte[] realData = fileDatas[0];
            if (fileDatas.length == 1) {
                return realData;
            }
            // length check
            for (int i = 0; i < fileDatas.length; i++) {
                byte[] fileData = fileDatas[i];
                if (fileData.length != realData.length) {
                    Log.e("app", "column of the road of audio + " + i + " is diffrent.");
                    return null;
                }
            }

            int row = fileDatas.length;
            // Two bytes make one sample, so with an odd length the last byte keeps its value from
            // the first buffer.
            int column = realData.length / 2;
            short[][] sData = new short[row][column];
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < column; j++) {
                    // Little-endian decoding: bytes 0x34 then 0x12 become 0x1234, and the short
                    // cast keeps the sign carried by the high byte.
                    sData[i][j] = (short) ((fileDatas[i][j * 2] & 0xff) | (fileDatas[i][j * 2 + 1] & 0xff) << 8);
                }
            }

            short[] mixData = new short[column];
            int mixVal;
            int sr;
            for (int j = 0; j < column; j++) {
                // mix arithmetic
                sr = 0;
                for (int i = 0; i < row; i++) {
                    sr += sData[i][j];
                }
                // Integer division truncates toward zero, e.g. 1000 and -3001 sum to -2001 and
                // average to -1000, so the result always fits a short.
                mixVal = sr / row;
                mixData[j] = (short) mixVal;
            }
            // uncompress and save results
            for (int i = 0; i < column; i++) {
                // The results overwrite fileDatas[0], so the caller's first input array now holds
                // the mix.
                realData[i * 2] = (byte) (mixData[i] & 0x00FF);
                realData[i * 2 + 1] = (byte) ((mixData[i] & 0xFF00) >> 8);
            }
            return realData;
        }
    }

}
