package com.obnomex.slide.userapp.printer.command;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * ESC/POS commands of the receipt printer.
 */
public class PrintCommand {

    /**
     * The text from start to end, preceded by the code page (ESC t), alignment (ESC a), print mode
     * (ESC !) and character size (GS !) it is printed with.
     */
    public static byte[] textToBytes(String text, int start, int end, byte charset, byte alignment, byte style, byte size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x1B, 0x74, charset, 0x1B, 0x61, alignment, 0x1B, 0x21, style, 0x1D, 0x21, size}, 0, 12);
        byte[] bytes = text.substring(start, end).getBytes(Charset.forName("ISO-8859-1"));
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }
}
