package dorlato.codeguard.util;

public class Base64 {
	private static byte[] ALPHABET = new byte[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
		'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r',
		's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/' };

	public static byte sixBitToChar(byte b) {
		return ALPHABET[b];
	}

	public static String encode(byte[] stringIn) {
		if (stringIn == null) {
			return null;
		}

		if (stringIn.length == 0) {
			return "";
		}

		int len = stringIn.length;

		int remains = len % 3;

		int outLen = len / 3;

		if (remains != 0) {
			outLen++;
		}

		byte[] stringOut = new byte[outLen * 4];

		int i = 0;
		int j = 0;

		if (len >= 3) {
			int I = 0;
			while (I <= len - 3) {
				byte b1 = (byte) ((stringIn[I] >>> 2) & ((byte) 0x3F));
				stringOut[j++] = sixBitToChar(b1);
				b1 = (byte) (((stringIn[I] << 4) & ((byte) 0x30)) | ((stringIn[I + 1] >>> 4) & ((byte) 0x0F)));
				stringOut[j++] = sixBitToChar(b1);
				b1 = (byte) (((stringIn[I + 1] << 2) & ((byte) 0x3C)) | ((stringIn[I + 2] >>> 6) & ((byte) 0x03)));
				stringOut[j++] = sixBitToChar(b1);
				b1 = (byte) (stringIn[I + 2] & ((byte) 0x3F));
				stringOut[j++] = sixBitToChar(b1);
				I += 3;
			}
			i = I;
		}

		byte b1;

		switch (remains) {
		case 2:
			stringOut[j++] = sixBitToChar(b1 = (byte) ((stringIn[i] >>> 2) & ((byte) 0x3F)));
			stringOut[j++] = sixBitToChar(b1 = (byte) (((stringIn[i] << 4) & ((byte) 0x30)) | ((stringIn[i + 1] >>> 4) & ((byte) 0x0F))));
			stringOut[j++] = sixBitToChar(b1 = (byte) ((stringIn[i + 1] << 2) & ((byte) 0x3C)));
			stringOut[j++] = '=';
			break;

		case 1:
			stringOut[j++] = sixBitToChar(b1 = (byte) ((stringIn[i] >>> 2) & ((byte) 0x3F)));
			stringOut[j++] = sixBitToChar(b1 = (byte) ((stringIn[i] << 4) & ((byte) 0x30)));
			stringOut[j++] = '=';
			stringOut[j++] = '=';
			break;

		default:
			break;
		}

		return new String(stringOut);
	}

	public static void selfTest(String[] args) {
		String testStr = "TEST..! ";
		String aa;
		byte[] ba;
		for (int i = 1; i < 8; i++) {
			aa = testStr.substring(0, i);
			ba = decode(encode(aa.getBytes()));
			if (new String(ba).equals(aa)) {
				System.out.println("same ... [OK]");
			}
		}
	}

	public static byte[] decode(String stringIn) {
		byte[] stringInByte = stringIn.getBytes();

		int i = 0;
		int len = stringInByte.length;
		int buf = 0;
		int bufCnt = 0;
		int padCnt = 0;

		if ((len % 4) != 0) {
			return null;
		}

		if (len == 0) {
			return null;
		}

		if ((stringInByte[len - 1]) == '=') {
			padCnt++;
			len--;
			if (stringInByte[len - 1] == '=') {
				padCnt++;
				len--;
			}
		}

		byte[] result = new byte[(len + padCnt) / 4 * 3 - padCnt];

		len += padCnt;

		int j = 0;

		while (i < len - 4) {
			if (stringInByte[i] == '+') {
				buf = (buf << 6) | 62;
			} else if (stringInByte[i] == '/') {
				buf = (buf << 6) | 63;
			} else if (isDigit(stringInByte[i])) {
				buf = (buf << 6) | (stringInByte[i] + 52 - '0');
			} else if (isUpperCase(stringInByte[i])) {
				buf = (buf << 6) | (stringInByte[i] - 'A');
			} else if (isLowerCase(stringInByte[i])) {
				buf = (buf << 6) | (stringInByte[i] + 26 - 'a');
			} else {
				buf = (buf << 6) | 0;
			}
			bufCnt++;

			if (bufCnt >= 4) {
				result[j++] = (byte) ((buf & 0xFF0000) >>> 16);
				result[j++] = (byte) ((buf & 0x00FF00) >>> 8);
				result[j++] = (byte) (buf & 0x0000FF);
				buf = 0;
				bufCnt = 0;
			}
			i++;
		}

		while (i < len) {
			if (stringInByte[i] == '+') {
				buf = (buf << 6) | 62;
			} else if (stringInByte[i] == '/') {
				buf = (buf << 6) | 63;
			} else if (isDigit((stringInByte[i]))) {
				buf = (buf << 6) | (stringInByte[i] + 52 - '0');
			} else if (isUpperCase(stringInByte[i])) {
				buf = (buf << 6) | (stringInByte[i] - 'A');
			} else if (isLowerCase(stringInByte[i])) {
				buf = (buf << 6) | (stringInByte[i] + 26 - 'a');
			} else {
				buf = (buf << 6) | 0;
			}
			i++;

		}

		switch (padCnt) {
		case 0:
			result[j++] = (byte) ((buf & 0xFF0000) >>> 16);
			result[j++] = (byte) ((buf & 0x00FF00) >>> 8);
			result[j++] = (byte) (buf & 0x0000FF);
			break;

		case 1:
			result[j + 0] = (byte) ((buf & 0xFF0000) >>> 16);
			result[j + 1] = (byte) ((buf & 0x00FF00) >>> 8);
			break;
		case 2:
			result[j + 0] = (byte) ((buf & 0xFF0000) >>> 16);
			break;

		default:
			break;
		}

		return result;
	}

	public static boolean isDigit(byte b) {
		return (b >= 48) && (b <= 57);
	}

	public static boolean isUpperCase(byte b) {
		return (b >= 65) && (b <= 90);
	}

	public static boolean isLowerCase(byte b) {
		return (b >= 97) && (b <= 122);
	}
}
