package dorlato.util;

/**
 * Hex text for byte arrays: plain strings, dumps for logs, and parsing back.
 */
public class HexUtil {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtil() {
    }

    public static String toString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            sb.append(DIGITS[(data[i] >> 4) & 0x0F]).append(DIGITS[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    public static String encode(byte[] data) {
        return toString(data);
    }

    public static String toHex(byte[] data) {
        return toString(data);
    }

    public static byte[] fromString(String hex) {
        String s = arrange(hex);
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    /**
     * Keeps the hex digits of a typed value (spaces, colons and other separators go)
     * and gives it an even length.
     */
    public static String arrange(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i++) {
            char c = hex.charAt(i);
            if (Character.digit(c, 16) >= 0) {
                sb.append(Character.toUpperCase(c));
            }
        }
        if (sb.length() % 2 != 0) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * Rows of 16 bytes with their offsets, for logs.
     */
    public static String dumpString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int off = 0; off < data.length; off += 16) {
            sb.append(String.format("%04X: ", off));
            for (int i = off; i < off + 16 && i < data.length; i++) {
                sb.append(DIGITS[(data[i] >> 4) & 0x0F]).append(DIGITS[data[i] & 0x0F]).append(' ');
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
