package dorlato.jce.provider.rsa;

import java.security.SecureRandom;

/**
 * PKCS#1 v1.5 block formatting for the RSA code of this provider.
 */
public final class Config {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Config() {
    }

    /**
     * Formats data into a block of len bytes: 0x00, the block type, the padding string,
     * 0x00 and the data. Block type 1 pads with 0xFF; block type 2 with random non-zero bytes
     * when random is set, else with 0xFF as well.
     */
    public static byte[] pad(int len, byte[] data, byte blockType, boolean random) {
        if (data.length > len - 11) {
            throw new IllegalArgumentException("data too long for the block");
        }
        byte[] block = new byte[len];
        block[1] = blockType;
        int psEnd = len - data.length - 1;
        for (int i = 2; i < psEnd; i++) {
            if (blockType == 2 && random) {
                do {
                    block[i] = (byte) RANDOM.nextInt(256);
                } while (block[i] == 0);
            } else {
                block[i] = (byte) 0xFF;
            }
        }
        System.arraycopy(data, 0, block, len - data.length, data.length);
        return block;
    }
}
