/*
 * Encodes a string's UTF-8 bytes as a QR symbol, all inside the constructor. It picks the smallest
 * version that fits, then builds the data codewords and their Reed-Solomon check codewords. Next
 * it draws the fixed patterns, marking each one in function. Last it fills every unmarked module
 * with codeword bits under mask 0. Placement skips exactly the modules that function marks, so
 * every pattern must be drawn before it runs.
 */
package com.obnomex.slide.userapp.helper;

import java.nio.charset.StandardCharsets;

/**
 * A QR code of a short text: byte mode, error correction level L, versions 1 to 5, mask 0.
 * modules()[y][x] is true for a dark module.
 */
public class QrCode {

    /**
     * Total codewords for versions 1 to 5; EC holds how many of them are check bytes, so the
     * difference is the data capacity.
     */
    private static final int[] TOTAL = {26, 44, 70, 100, 134};
    private static final int[] EC = {7, 10, 15, 20, 26};

    private final int size;
    private final boolean[][] dark;
    private final boolean[][] function;

    public QrCode(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        int v = 0;
        while (v < TOTAL.length && data.length + 2 > TOTAL[v] - EC[v]) v++;
        if (v == TOTAL.length) throw new IllegalArgumentException("Text too long for a QR code");
        int capacity = TOTAL[v] - EC[v];
        size = 21 + 4 * v;
        dark = new boolean[size][size];
        function = new boolean[size][size];

        byte[] codewords = new byte[TOTAL[v]];
        int bit = 0;
        bit = put(codewords, bit, 4, 4);
        bit = put(codewords, bit, data.length, 8);
        for (byte b : data) bit = put(codewords, bit, b & 0xFF, 8);
        bit = Math.min(bit + 4, capacity * 8);
        // Pads alternate 0xEC, 0x11 because XOR with 0xEC ^ 0x11 swaps one for the other; for
        // "hello" bit is 56, so bytes 7 to 18 are padded.
        for (int i = (bit + 7) / 8, pad = 0xEC; i < capacity; i++, pad ^= 0xEC ^ 0x11) codewords[i] = (byte) pad;
        byte[] ec = remainder(codewords, capacity, EC[v]);
        System.arraycopy(ec, 0, codewords, capacity, ec.length);

        for (int i = 0; i < size; i++) {
            set(6, i, i % 2 == 0);
            set(i, 6, i % 2 == 0);
        }
        finder(3, 3);
        finder(size - 4, 3);
        finder(3, size - 4);
        // Versions 2 to 5 get one alignment pattern, light only on its ring at distance 1.
        if (v > 0) {
            for (int dy = -2; dy <= 2; dy++)
                for (int dx = -2; dx <= 2; dx++)
                    set(size - 7 + dx, size - 7 + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
        }
        format();

        int i = 0;
        // Column pairs run right to left, skipping timing column 6 by jumping to 5; ((right + 1) &
        // 2) sets the direction, so pair 20 runs upward, 18 downward and 5 downward.
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    int y = ((right + 1) & 2) == 0 ? size - 1 - vert : vert;
                    if (function[y][x]) continue;
                    // Bits past the last codeword read as zero; mask 0 flips modules where x + y
                    // is even.
                    boolean on = i < codewords.length * 8 && ((codewords[i >>> 3] >>> (7 - (i & 7))) & 1) != 0;
                    dark[y][x] = on ^ ((x + y) % 2 == 0);
                    i++;
                }
            }
        }
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public boolean[][] modules() {
        return dark;
    }

    /**
     * Writes the low length bits of value most significant first and returns the next bit
     * position; it only ORs bits in, so out must start zeroed.
     */
    private static int put(byte[] out, int bit, int value, int length) {
        for (int i = length - 1; i >= 0; i--, bit++) {
            if (((value >>> i) & 1) != 0) out[bit >>> 3] |= (byte) (0x80 >>> (bit & 7));
        }
        return bit;
    }

    private void set(int x, int y, boolean on) {
        dark[y][x] = on;
        function[y][x] = true;
    }

    private void finder(int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int d = Math.max(Math.abs(dx), Math.abs(dy));
                int x = cx + dx, y = cy + dy;
                if (x >= 0 && x < size && y >= 0 && y < size) set(x, y, d != 2 && d != 4);
            }
        }
    }

    /** Format bits of level L and mask 0, in both places, and the dark module. */
    private void format() {
        int data = 1 << 3;
        int rem = data;
        for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) set(8, i, bit(bits, i));
        set(8, 7, bit(bits, 6));
        set(8, 8, bit(bits, 7));
        set(7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) set(14 - i, 8, bit(bits, i));
        for (int i = 0; i < 8; i++) set(size - 1 - i, 8, bit(bits, i));
        for (int i = 8; i < 15; i++) set(8, size - 15 + i, bit(bits, i));
        set(8, size - 8, true);
    }

    private static boolean bit(int x, int i) {
        return ((x >>> i) & 1) != 0;
    }

    /** Reed-Solomon check bytes of the first n bytes over GF(256) with polynomial 0x11D. */
    private static byte[] remainder(byte[] data, int n, int degree) {
        // The divisor is the product of (x - 2^i) for i below degree, with its leading 1 dropped
        // and the highest coefficient first.
        byte[] divisor = new byte[degree];
        divisor[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                divisor[j] = (byte) multiply(divisor[j] & 0xFF, root);
                if (j + 1 < degree) divisor[j] ^= divisor[j + 1];
            }
            root = multiply(root, 2);
        }
        byte[] result = new byte[degree];
        // Long division: each step shifts the remainder one byte and XORs in factor times the
        // divisor.
        for (int k = 0; k < n; k++) {
            int factor = (data[k] ^ result[0]) & 0xFF;
            System.arraycopy(result, 1, result, 0, degree - 1);
            result[degree - 1] = 0;
            for (int i = 0; i < degree; i++) result[i] ^= (byte) multiply(divisor[i] & 0xFF, factor);
        }
        return result;
    }

    /**
     * Multiplies in GF(256), reducing by 0x11D whenever z passes 8 bits; multiply(0x80, 2) is
     * 0x1D.
     */
    private static int multiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }
}
