package com.obnomex.slide.userapp.printer.encoding;

public class HexUtil
{
  public static final char[] HEX_CHARS = new char[] {
              '0', '1', '2', '3',
              '4', '5', '6', '7',
              '8', '9', 'A', 'B',
              'C', 'D', 'E', 'F'
    };

    /**
     * Convert a nibble to a hex character
     * @param nibble    the nibble to convert.
     */
    public static char nibbleToChar(int nibble)
    {
        // Only the low four bits are used, so any int maps to a digit; e.g. 0x3C gives 'C'.
        return HEX_CHARS[nibble & 0xf];
    }

    //------------------------------------------------------------------------------
    // Private methods
    //------------------------------------------------------------------------------

    /**
     * Append a byte as 2 hex characters to the given <code>StringBuffer</code>.
     * @param sb  The <code>StringBuffer</code> onto which the byte should
     * be appended.
     * @param b   The byte to be appended.
     */
    private static void appendHexByte(StringBuffer sb, byte b)
    {
        // b is sign-extended before the shift, but only bits 4-7 survive the mask; e.g. (byte)0xF3
        // gives 'F' then '3'.
        sb.append(nibbleToChar(b >> 4));
        sb.append(nibbleToChar(b));
    }

    /** A Character buffer of 8 spaces. */
    private static final char[] SPACES = new char[]{' ',' ', ' ', ' ',' ',' ', ' ', ' '};

    //------------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------------

    /**
     * Generate a hex string from the contents of a <code>byte</code>
     * array. The hex digits 'a' to 'f' are output in upper case.
     * @param buffer the buffer from which the hex string is derived.
     * @param start  the index in the buffer at which the hex string should begin.
     * @param length the index in the buffer before which output stops.
     * @param separate <code>true</code> if a space character should be output
     *                  between hex bytes.
     */
    public static String toHexString(byte[] buffer,
                                     int    start,
                                     int    length,
                                     boolean separate)
    {
        String hexString;

        // A null buffer gives null and an empty one gives "", whatever start and length are.
        if (buffer == null)
        {
            hexString = null;
        }
        else if (buffer.length == 0)
        {
            hexString = "";
        }
        else
        {
            StringBuffer sb = new StringBuffer();

            // The byte at start is always written, even when start is not below length; e.g. start
            // 2, length 4 gives buffer[2] and buffer[3].
            appendHexByte(sb, buffer[start]);
            for (int i = start + 1; i < length; i++)
            {
                if (separate)
                {
                    sb.append(' ');
                }
                appendHexByte(sb, buffer[i]);
            }

            hexString = sb.toString();
        }

        return hexString;
    }

    /**
     * Generate a hex string like <code>toHexString</code> but with separators
     * between the bytes.
     */
    public static String toSpacedHexString(byte buffer[])
    {
        String spacedHexString;

        if (buffer == null)
        {
            spacedHexString = null;
        }
        else
        {
            // Covers the whole array; e.g. {0x0A, (byte)0xFF} gives "0A FF".
            spacedHexString = toHexString(buffer, 0, buffer.length, true);
        }

        return spacedHexString;
    }

    /**
     * Generate a 2 digit hex string from the supplied byte.
     *
     * @param value  the byte for which the hex String is derived.
     * @return the Hex String.
     */
    public static String byteToHex (final byte value)
    {
        // Always exactly two characters; e.g. (byte)-1 gives "FF".
        final StringBuffer sb = new StringBuffer();
        appendHexByte(sb, value);
        return sb.toString();
    }

    public static String toHexWithTrailingSpaces(byte[] byteArray) {
        StringBuilder string = new StringBuilder();
        // Every byte, the last included, is followed by a space, so {0x0A, (byte)0xFF} gives "0A
        // FF ". byteArray must not be null.
        for (int i = 0; i < byteArray.length; i++) {
            string.append(byteToHex(byteArray[i])).append(" ");
        }
        return string.toString();
    }
}
