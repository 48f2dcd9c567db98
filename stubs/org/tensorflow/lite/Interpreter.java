/*
 * Stand-in for TensorFlow Lite's Interpreter: its native library does not load on this JVM. It
 * reads the downloaded model file as one reference colour (three bytes: red, green, blue) for each
 * label, and scores each label by how near the input image's average colour lies to its colour,
 * so the labels follow the picture. Input: a ByteBuffer of RGB bytes; output: byte[1][labels].
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public class Interpreter {
    private final byte[] colours;

    public static class Options {
    }

    public Interpreter(ByteBuffer model, Options options) {
        ByteBuffer copy = model.duplicate();
        copy.rewind();
        colours = new byte[copy.remaining()];
        copy.get(colours);
    }

    public void run(Object input, Object output) {
        ByteBuffer pixels = ((ByteBuffer) input).duplicate();
        pixels.rewind();
        long[] sum = new long[3];
        int count = 0;
        while (pixels.remaining() >= 3) {
            for (int c = 0; c < 3; c++) sum[c] += pixels.get() & 0xff;
            count++;
        }
        byte[] scores = ((byte[][]) output)[0];
        double farthest = Math.sqrt(3) * 255;
        for (int label = 0; label < scores.length && label * 3 + 2 < colours.length; label++) {
            double distance = 0;
            for (int c = 0; c < 3; c++) {
                double d = (count == 0 ? 0 : sum[c] / (double) count) - (colours[label * 3 + c] & 0xff);
                distance += d * d;
            }
            scores[label] = (byte) Math.round(255 * (1 - Math.sqrt(distance) / farthest));
        }
    }

    /** The real interpreter frees its native memory here; this one holds only the colour array. */
    public void close() {
    }
}
