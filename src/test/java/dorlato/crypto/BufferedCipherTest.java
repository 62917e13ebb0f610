package dorlato.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import dorlato.crypto.cipher.CbcCipher;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app has started: its Application registered the library's providers. */
@RunWith(RobolectricTestRunner.class)
public class BufferedCipherTest {

    private static final byte[] KEY = "0123456789abcdef".getBytes();
    private static final byte[] IV = "fedcba9876543210".getBytes();

    /** the first 32 bytes through updateIntoAt, the last 16 through finish */
    private static byte[] stream(int mode, byte[] data) throws Exception {
        BufferedCipher c = BufferedCipher.getInstance("SEED/CBC/NullPadding");
        c.init(mode, KEY, IV.clone());
        byte[] out = new byte[48];
        int n = c.updateIntoAt(data, 0, 32, out, 0);
        byte[] tail = c.finish(Arrays.copyOfRange(data, 32, 48));
        System.arraycopy(tail, 0, out, n, tail.length);
        return out;
    }

    @Test
    public void cbcStreamEncryptsAndDecryptsAsOneShotSeedCbc() throws Exception {
        byte[] data = "account 12-34, transfer 56-78, amount 9,999 won.".getBytes();
        byte[] enc = LocalCrypto.seedCipher(RemoteCrypto.SEED_ENCRYPT_NO_PADDING, KEY, IV.clone(), data);
        assertArrayEquals(enc, stream(BufferedCipher.ENCRYPT_MODE, data));
        assertArrayEquals(data, stream(BufferedCipher.DECRYPT_MODE, enc));
    }

    @Test
    public void lessThanABlockWaitsForTheNextCall() throws Exception {
        byte[] data = "account 12-34, transfer 56-78, amount 9,999 won.".getBytes();
        BufferedCipher c = BufferedCipher.getInstance("SEED/CBC/NullPadding");
        c.init(BufferedCipher.ENCRYPT_MODE, KEY, IV.clone());
        assertEquals(0, c.updateIntoAt(data, 0, 10, new byte[48], 0));
        assertArrayEquals(LocalCrypto.seedCipher(RemoteCrypto.SEED_ENCRYPT_NO_PADDING, KEY, IV.clone(), data),
                c.finish(Arrays.copyOfRange(data, 10, 48)));
    }

    @Test
    public void pendingBytesJoinOnlyTheGivenRangeOfTheNextCall() throws Exception {
        byte[] data = "account 12-34, transfer 56-78, amount 9,999 won.".getBytes();
        BufferedCipher c = BufferedCipher.getInstance("SEED/CBC/NullPadding");
        c.init(BufferedCipher.ENCRYPT_MODE, KEY, IV.clone());
        byte[] out = new byte[48];
        int n = c.updateIntoAt(data, 0, 40, out, 0);
        byte[] tail = c.finish(data, 40, 8);
        System.arraycopy(tail, 0, out, n, tail.length);
        assertArrayEquals(LocalCrypto.seedCipher(RemoteCrypto.SEED_ENCRYPT_NO_PADDING, KEY, IV.clone(), data), out);
    }
}
