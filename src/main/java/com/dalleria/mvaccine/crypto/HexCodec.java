/*
 * Converts between ASCII hex digits and bytes. fromHex packs each pair of characters into one
 * byte. toHexFormatted renders bytes as hex in rows of 16 that are joined with no line break, and
 * flags choose the case and an optional separator. toUpperHex gives the uppercase form without
 * separators.
 */
package com.dalleria.mvaccine.crypto;

public final class HexCodec {
    public static byte[] fromHex(byte[] input) {
        int pos;
        // Odd-length input returns null rather than a partial result.
        if (input.length % 2 == 1) {
            return null;
        }
        byte[] out = new byte[(input.length / 2)];
        int pos2 = 0;
        while (pos2 < input.length) {
            int nibble;
            // Characters at or above 'a' are taken as lowercase letters, those below 'A' as
            // digits, and the rest as uppercase; nothing else is validated. Example: "1F" gives (1
            // << 4) + 15 = 0x1F.
            if (input[pos2] >= 'a') {
                nibble = ((input[pos2] - 97) + 10) << 4;
            } else if (input[pos2] < 'A') {
                nibble = (input[pos2] - 48) << 4;
            } else {
                nibble = ((input[pos2] - 65) + 10) << 4;
            }
            pos = pos2 + 1;
            if (input[pos] >= 'a') {
                nibble += (input[pos] - 97) + 10;
            } else if (input[pos] >= 'A') {
                nibble += (input[pos] - 65) + 10;
            } else {
                nibble += input[pos] - 48;
            }
            out[pos2 / 2] = (byte) nibble;
            pos2 = pos + 1;
        }
        return out;
    }

    public static String toUpperHex(byte[] bytes) {
        return toHexFormatted(bytes, 1, 0);
    }

    public static String toHexFormatted(byte[] buffer, int lowerCase, int splitPerLineEveryByte) {
        int line;
        int between;
        StringBuffer sb = new StringBuffer(256);
        // Rows run from 0 to length / 16 inclusive, so 20 bytes give a row of 16 and a row of 4.
        int endBufferLines = buffer.length / 16;
        for (line = 0; line <= endBufferLines; line++) {
            StringBuffer line_sb = new StringBuffer(83);
            between = 16 * line;
            int endLineBytes = buffer.length - between >= 16 ? 16 : buffer.length - between;
            for (int line_b = 0; line_b < endLineBytes; line_b++) {
                int pos = between + line_b;
                char msb = RadixDigits.toDigitChar((buffer[pos] >> 4) & 15, 16);
                char lsb = RadixDigits.toDigitChar(buffer[pos] & 15, 16);
                // A lowerCase value of 0 selects lowercase output; any other value selects
                // uppercase.
                if (lowerCase == 0) {
                    line_sb.append(Character.toLowerCase(msb));
                    line_sb.append(Character.toLowerCase(lsb));
                } else {
                    line_sb.append(Character.toUpperCase(msb));
                    line_sb.append(Character.toUpperCase(lsb));
                }
                // With split set to 1, a separator follows each byte except the last byte of row
                // endBufferLines.
                if (splitPerLineEveryByte == 1 && (line != endBufferLines || line_b != endLineBytes - 1)) {
                    line_sb.append(MessageDecoderB.unscramble(""));
                }
            }
            sb.append(line_sb.toString());
        }
        return sb.toString();
    }
}
