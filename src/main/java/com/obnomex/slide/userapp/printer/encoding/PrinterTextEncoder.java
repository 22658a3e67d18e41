/*
 * Turns a non-empty string into printer command bytes by adding a newline and passing alignment,
 * style, size and charset to PrintCommand.textToBytes; null or empty input returns null.
 */
package com.obnomex.slide.userapp.printer.encoding;

import com.obnomex.slide.userapp.printer.command.PrintCommand;

public class PrinterTextEncoder {
	public static byte[] toPrinterBytes(String str, byte alignment, byte style, byte size, byte charset)
	{
        byte[] strBytes = null;
        if (str!=null && str.length()>0)
        {
            String printStr = str + "\n";
            strBytes = PrintCommand.textToBytes(printStr, 0, printStr.length(), charset, alignment, style, size);
        }
        return strBytes;
	}
}
