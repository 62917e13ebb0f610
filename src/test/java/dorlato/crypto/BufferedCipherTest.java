package dorlato.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app has started: its Application registered the library's providers. */
@RunWith(RobolectricTestRunner.class)
public class BufferedCipherTest {

    private static final byte[] KEY = "0123456789abcdef".getBytes();
    private static final byte[] IV = "fedcba9876543210".getBytes();
    private static final byte[] DATA = "account 12-34, transfer 56-78, amount 9,999 won.".getBytes();

    private static BufferedCipher cipher(int mode) throws Exception {
        BufferedCipher c = BufferedCipher.getInstance("SEED/CBC/NullPadding");
        c.init(mode, KEY, IV.clone());
        return c;
    }

    /** DATA encrypted in one call */
    private static byte[] oneShot() throws Exception {
        return LocalCrypto.seedCipher(RemoteCrypto.SEED_ENCRYPT_NO_PADDING, KEY, IV.clone(), DATA);
    }

    /** the first 32 bytes through updateIntoAt, the last 16 through finish */
    private static byte[] stream(int mode, byte[] data) throws Exception {
        BufferedCipher c = cipher(mode);
        byte[] out = new byte[48];
        int n = c.updateIntoAt(data, 0, 32, out, 0);
        byte[] tail = c.finish(Arrays.copyOfRange(data, 32, 48));
        System.arraycopy(tail, 0, out, n, tail.length);
        return out;
    }

    @Test
    public void cbcStreamEncryptsAndDecryptsAsOneShotSeedCbc() throws Exception {
        byte[] enc = oneShot();
        assertArrayEquals(enc, stream(BufferedCipher.ENCRYPT_MODE, DATA));
        assertArrayEquals(DATA, stream(BufferedCipher.DECRYPT_MODE, enc));
    }

    @Test
    public void lessThanABlockWaitsForTheNextCall() throws Exception {
        BufferedCipher c = cipher(BufferedCipher.ENCRYPT_MODE);
        assertEquals(0, c.updateIntoAt(DATA, 0, 10, new byte[48], 0));
        assertArrayEquals(oneShot(), c.finish(Arrays.copyOfRange(DATA, 10, 48)));
    }

    @Test
    public void pendingBytesJoinOnlyTheGivenRangeOfTheNextCall() throws Exception {
        BufferedCipher c = cipher(BufferedCipher.ENCRYPT_MODE);
        byte[] out = new byte[48];
        int n = c.updateIntoAt(DATA, 0, 40, out, 0);
        byte[] tail = c.finish(DATA, 40, 8);
        System.arraycopy(tail, 0, out, n, tail.length);
        assertArrayEquals(oneShot(), out);
    }

    @Test
    public void doFinalIntoWithNothingLeftOverWritesNothing() throws Exception {
        BufferedCipher c = cipher(BufferedCipher.ENCRYPT_MODE);
        byte[] out = new byte[48];
        c.updateIntoAt(DATA, 0, 48, out, 0);
        assertEquals(0, c.doFinalInto(out, 48));
        assertArrayEquals(oneShot(), out);
    }

    @Test
    public void getOutputSizeHoldsWhatIsLeftOverAndThePkcs5Padding() throws Exception {
        BufferedCipher c = BufferedCipher.getInstance("SEED/CBC/PKCS5Padding");
        c.init(BufferedCipher.ENCRYPT_MODE, KEY, IV.clone());
        c.updateIntoAt(DATA, 0, 10, new byte[48], 0);
        byte[] out = new byte[c.getOutputSize(38)];
        assertEquals(64, c.doFinalInto(DATA, 10, 38, out, 0));
    }
}
