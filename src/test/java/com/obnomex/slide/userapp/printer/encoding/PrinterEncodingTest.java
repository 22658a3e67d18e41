package com.obnomex.slide.userapp.printer.encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PrinterEncodingTest {

    @Test
    public void textGetsCodePageAlignmentModeSizeAndANewline() {
        byte[] bytes = PrinterTextEncoder.toPrinterBytes("Total 5", (byte) 1, (byte) 8, (byte) 0x11, (byte) 16);
        assertEquals("1B 74 10 1B 61 01 1B 21 08 1D 21 11 54 6F 74 61 6C 20 35 0A", HexUtil.toSpacedHexString(bytes));
        assertNull(PrinterTextEncoder.toPrinterBytes("", (byte) 0, (byte) 0, (byte) 0, (byte) 0));
    }

    @Test
    public void hexStringsAreUpperCaseTwoDigitsPerByte() {
        byte[] bytes = {0x0A, (byte) 0xFF, 0x3C};
        assertEquals("0AFF3C", HexUtil.toHexString(bytes, 0, 3, false));
        assertEquals("FF 3C", HexUtil.toHexString(bytes, 1, 3, true));
        assertEquals("0A FF 3C ", HexUtil.toHexWithTrailingSpaces(bytes));
        assertEquals("FF", HexUtil.byteToHex((byte) -1));
        assertEquals("", HexUtil.toHexString(new byte[0], 0, 0, false));
        assertArrayEquals(new char[]{'0', 'C'}, new char[]{HexUtil.nibbleToChar(0x10), HexUtil.nibbleToChar(0x3C)});
    }
}
