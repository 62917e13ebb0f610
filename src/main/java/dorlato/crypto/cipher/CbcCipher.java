/*
 * Encrypts and decrypts byte arrays in CBC mode with a 16-byte block cipher. The cipher is a
 * 16-round Feistel network over four 32-bit words, and its round function mixes words through four
 * byte-indexed lookup tables. init expands a 16-byte key into 32 round-key words and copies the IV
 * into chainBlock. Every encrypt, decrypt and decryptInPlace call reads chainBlock for its first
 * block and leaves the last ciphertext block there, so successive calls on one instance continue a
 * single chain. Single blocks pass through encryptBlock or decryptBlock, which load the shared
 * state array, run processRoundQuad four times with round keys in forward or reverse order, and
 * write the two halves back swapped. decryptFiles connects this to files: it reads ciphertext and
 * key files and writes the unpadded plaintext.
 */
package dorlato.crypto.cipher;

import dorlato.util.HexUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Instances keep per-call working data in fields (state, chainBlock, nextChainBlock), so every
 * call changes the object and each CBC result depends on the calls made before it on the same
 * instance.
 */
public final class CbcCipher implements BlockCipher {
    /**
     * Byte-indexed substitution tables filled in the static initializer. A mixing step XORs sbox0
     * for the lowest byte of a word, sbox1 and sbox2 for the middle bytes and sbox3 for the
     * highest byte into one 32-bit result.
     */
    private static final int[] sbox0;
    private static final int[] sbox1;
    private static final int[] sbox2;
    private static final int[] sbox3;

    /**
     * The block being processed, as four big-endian words. state[0..1] and state[2..3] are the two
     * Feistel halves, overwritten by every encryptBlock or decryptBlock call.
     */
    private int[] state;
    /**
     * Round-key words filled by expandKey, two per round. Encryption round k (0 to 15) uses
     * subkeys[2k] and subkeys[2k + 1].
     */
    private int[] subkeys;
    /**
     * CBC chaining value: the IV after init, and afterwards the last ciphertext block of the most
     * recent encrypt, decrypt or decryptInPlace call. The CBC methods write into it element by
     * element, so it must already hold 16 bytes.
     */
    private byte[] chainBlock;
    /**
     * Scratch buffer used only by decryptInPlace, which fills it before reading it. It keeps the
     * final ciphertext block while that block is overwritten with plaintext.
     */
    private byte[] nextChainBlock;
    /**
     * The CBC methods also assume this size through their shifts by 4, which divide or multiply by
     * 16.
     */
    private static final int BLOCK_SIZE = 16; 
    private static final int WORD_COUNT = BLOCK_SIZE / 4; 
    private static final int KEY_SIZE = 16; 

    public CbcCipher() {
        // Allocates working buffers only; no key or chain value is set, so init must run before
        // any block or CBC method is used.
        state = new int[WORD_COUNT];
        // 2 * 4 * 4 = 32 words: two words per round across sixteen rounds.
        subkeys = new int[2 * WORD_COUNT * 4]; 
        nextChainBlock = new byte[BLOCK_SIZE];
    }

    public CbcCipher(byte[] key, byte[] iv) {
        this.state = new int[WORD_COUNT];
        this.subkeys = new int[2 * WORD_COUNT * 4];
        this.nextChainBlock = new byte[BLOCK_SIZE];
        // Keys and chains the instance at once. The key must supply at least 16 bytes because
        // expandKey reads key[0] through key[15].
        this.init(key, iv);
    }

    // Two Feistel rounds: the right half (state[2], state[3]) is mixed into the left half, then back.
    private void processRoundPair(int ai, int bi) {
        // The right half is keyed with subkeys[ai] and subkeys[ai + 1], and y also absorbs x, so a
        // change in either input word reaches both outputs.
        int x = state[2] ^ subkeys[ai];
        int y = state[3] ^ subkeys[ai + 1] ^ x;
        // One mixing step, called G here: each byte of y picks an entry from its own table and the
        // four entries are XORed together.
        y = sbox3[(y >>> 24) & 0xFF] ^ sbox2[(y >>> 16) & 0xFF] ^ sbox1[(y >>> 8) & 0xFF] ^ sbox0[y & 0xFF];
        // Additions wrap modulo 2^32 through int overflow. Three alternating G-and-add steps make
        // x and y depend on each other before they are used.
        x = x + y;
        x = sbox3[(x >>> 24) & 0xFF] ^ sbox2[(x >>> 16) & 0xFF] ^ sbox1[(x >>> 8) & 0xFF] ^ sbox0[x & 0xFF];
        y = y + x;
        y = sbox3[(y >>> 24) & 0xFF] ^ sbox2[(y >>> 16) & 0xFF] ^ sbox1[(y >>> 8) & 0xFF] ^ sbox0[y & 0xFF];
        x = x + y;
        // Only the left half changes and the right half that fed the function stays as it was.
        // Running the same round with the same key a second time therefore XORs the same value
        // back out, which is what decryptBlock relies on.
        state[0] ^= x;
        state[1] ^= y;

        // Second round with the roles reversed: the left half updated just above now feeds the
        // function, keyed by bi and bi + 1, and the right half takes the result.
        x = state[0] ^ subkeys[bi];
        y = state[1] ^ subkeys[bi + 1] ^ x;
        y = sbox3[(y >>> 24) & 0xFF] ^ sbox2[(y >>> 16) & 0xFF] ^ sbox1[(y >>> 8) & 0xFF] ^ sbox0[y & 0xFF];
        x = x + y;
        x = sbox3[(x >>> 24) & 0xFF] ^ sbox2[(x >>> 16) & 0xFF] ^ sbox1[(x >>> 8) & 0xFF] ^ sbox0[x & 0xFF];
        y = y + x;
        y = sbox3[(y >>> 24) & 0xFF] ^ sbox2[(y >>> 16) & 0xFF] ^ sbox1[(y >>> 8) & 0xFF] ^ sbox0[y & 0xFF];
        x = x + y;
        state[2] ^= x;
        state[3] ^= y;
    }

    // Four Feistel rounds, alternating between the two halves of the state.
    private void processRoundQuad(int ai, int bi, int ci, int di) {
        // Same round body as processRoundPair, four times. Rounds keyed by ai and ci update
        // state[0..1], and rounds keyed by bi and di update state[2..3]. Each index plus one must
        // stay below 32.
        int x = state[2] ^ subkeys[ai];
        int y = state[3] ^ subkeys[ai + 1] ^ x;
        y = sbox3[(y >>> 24) & 0xFF] ^ sbox2[(y >>> 16) & 0xFF] ^ sbox1[(y >>> 8) & 0xFF] ^ sbox0[y & 0xFF];
        x = x + y;
        x = sbox3[(x >>> 24) & 0xFF] ^ sbox2[(x >>> 16) & 0xFF] ^ sbox1[(x >>> 8) & 0xFF] ^ sbox0[x & 0xFF];
        y = y + x;
        y = sbox3[(y >>> 24) & 0xFF] ^ sbox2[(y >>> 16) & 0xFF] ^ sbox1[(y >>> 8) & 0xFF] ^ sbox0[y & 0xFF];
        x = x + y;
        // The first round's output goes into the left half while the right half that produced it
        // is left intact.
        state[0] ^= x;
        state[1] ^= y;

        x = state[0] ^ subkeys[bi];
        y = state[1] ^ subkeys[bi + 1] ^ x;
        y = sbox3[(y >>> 24) & 0xFF] ^ sbox2[(y >>> 16) & 0xFF] ^ sbox1[(y >>> 8) & 0xFF] ^ sbox0[y & 0xFF];
        x = x + y;
        x = sbox3[(x >>> 24) & 0xFF] ^ sbox2[(x >>> 16) & 0xFF] ^ sbox1[(x >>> 8) & 0xFF] ^ sbox0[x & 0xFF];
        y = y + x;
        y = sbox3[(y >>> 24) & 0xFF] ^ sbox2[(y >>> 16) & 0xFF] ^ sbox1[(y >>> 8) & 0xFF] ^ sbox0[y & 0xFF];
        x = x + y;
        state[2] ^= x;
        state[3] ^= y;

        // Third round: the right half, already changed by the second round, feeds the function
        // again with keys ci and ci + 1.
        x = state[2] ^ subkeys[ci];
        y = state[3] ^ subkeys[ci + 1] ^ x;
        y = sbox3[(y >>> 24) & 0xFF] ^ sbox2[(y >>> 16) & 0xFF] ^ sbox1[(y >>> 8) & 0xFF] ^ sbox0[y & 0xFF];
        x = x + y;
        x = sbox3[(x >>> 24) & 0xFF] ^ sbox2[(x >>> 16) & 0xFF] ^ sbox1[(x >>> 8) & 0xFF] ^ sbox0[x & 0xFF];
        y = y + x;
        y = sbox3[(y >>> 24) & 0xFF] ^ sbox2[(y >>> 16) & 0xFF] ^ sbox1[(y >>> 8) & 0xFF] ^ sbox0[y & 0xFF];
        x = x + y;
        state[0] ^= x;
        state[1] ^= y;

        // After an even number of rounds the last update lands in state[2..3]. Both block methods
        // write that half first, and this swap lets decryptBlock reuse processRoundQuad with only
        // the key order reversed.
        x = state[0] ^ subkeys[di];
        y = state[1] ^ subkeys[di + 1] ^ x;
        y = sbox3[(y >>> 24) & 0xFF] ^ sbox2[(y >>> 16) & 0xFF] ^ sbox1[(y >>> 8) & 0xFF] ^ sbox0[y & 0xFF];
        x = x + y;
        x = sbox3[(x >>> 24) & 0xFF] ^ sbox2[(x >>> 16) & 0xFF] ^ sbox1[(x >>> 8) & 0xFF] ^ sbox0[x & 0xFF];
        y = y + x;
        y = sbox3[(y >>> 24) & 0xFF] ^ sbox2[(y >>> 16) & 0xFF] ^ sbox1[(y >>> 8) & 0xFF] ^ sbox0[y & 0xFF];
        x = x + y;
        state[2] ^= x;
        state[3] ^= y;
    }
    

    // Derives the 32 round-key words from a 16-byte key; between rounds the
    // word pairs (x, y) and (z, w) are rotated by 8 bits in turn.
    private void expandKey(byte[] key) {
        // Builds four big-endian words from key bytes 0 to 15. Shift binds tighter than &, so each
        // byte is shifted first and the mask then clears sign-extension bits a negative byte would
        // spread. For the top byte those bits are shifted out of the int anyway. A key shorter
        // than 16 bytes throws ArrayIndexOutOfBoundsException, and bytes past 15 are ignored.
        int x = 0xFFFFFF00 & key[0] << 24 | 
                0x00FF0000 & key[1] << 16 | 
                0x0000FF00 & key[2] << 8  | 
                0x000000FF & key[3];

        int y = 0xFFFFFF00 & key[4] << 24   | 
                0x00FF0000 & key[5] << 16   | 
                0x0000FF00 & key[6] << 8    | 
                0x000000FF & key[7];

        int z = 0xFFFFFF00 & key[8] << 24   | 
                0x00FF0000 & key[9] << 16   | 
                0x0000FF00 & key[10] << 8   | 
                0x000000FF & key[11];

        int w = 0xFFFFFF00 & key[12] << 24  | 
                0x00FF0000 & key[13] << 16  | 
                0x0000FF00 & key[14] << 8   | 
                0x000000FF & key[15];

        // Each round-key pair is G(x + z + c) and G(y - w - c) for that round's constant c, where
        // G is the same four-table byte mix the rounds use, applied to the wrapped 32-bit sum.
        int sum1 = x + z + 1640531527;
        int sum2 = y - w - 1640531527;
        subkeys[0] = sbox0[sum1 & 0xFF] ^
                     sbox1[sum1 >>> 8 & 0xFF] ^
                     sbox2[sum1 >>> 16 & 0xFF] ^
                     sbox3[sum1 >>> 24 & 0xFF];
        subkeys[1] = sbox0[sum2 & 0xFF] ^
                     sbox1[sum2 >>> 8 & 0xFF] ^
                     sbox2[sum2 >>> 16 & 0xFF] ^
                     sbox3[sum2 >>> 24 & 0xFF];
        // Rotates the 64-bit value x:y right by 8 bits. With x = 0x11223344 and y = 0x55667788, x
        // becomes 0x88112233 and y becomes 0x44556677.
        int tx =  x >>> 8 ^ y << 24;
        int ty =  x << 24 ^ y >>> 8;
        x = tx;
        y = ty;
        sum1 = x + z - 1013904243; 
        sum2 = y - w + 1013904243;
        subkeys[2] = sbox0[sum1 & 0xFF] ^
                     sbox1[sum1 >>> 8 & 0xFF] ^
                     sbox2[sum1 >>> 16 & 0xFF] ^
                     sbox3[sum1 >>> 24 & 0xFF];
        subkeys[3] = sbox0[sum2 & 0xFF] ^
                     sbox1[sum2 >>> 8 & 0xFF] ^
                     sbox2[sum2 >>> 16 & 0xFF] ^
                     sbox3[sum2 >>> 24 & 0xFF];
        // Rotates the 64-bit value z:w left by 8 bits. With z = 0x11223344 and w = 0x55667788, z
        // becomes 0x22334455 and w becomes 0x66778811.
        tx =  z << 8 ^ w >>> 24;
        ty =  w << 8 ^ z >>> 24;
        z = tx;
        w = ty;
        sum1 = x + z - 2027808486;
        sum2 = y - w + 2027808486;
        subkeys[4] = sbox0[sum1 & 0xFF] ^
                     sbox1[sum1 >>> 8 & 0xFF] ^
                     sbox2[sum1 >>> 16 & 0xFF] ^
                     sbox3[sum1 >>> 24 & 0xFF];
        subkeys[5] = sbox0[sum2 & 0xFF] ^
                     sbox1[sum2 >>> 8 & 0xFF] ^
                     sbox2[sum2 >>> 16 & 0xFF] ^
                     sbox3[sum2 >>> 24 & 0xFF];
        // From here the pattern repeats: rotate x:y, derive a pair, rotate z:w, derive a pair. The
        // two pairs take turns, so consecutive round keys come from different rotations.
        tx =  x >>> 8 ^ y << 24;
        ty =  x << 24 ^ y >>> 8;
        x = tx;
        y = ty;
        sum1 = x + z + 239350324;
        sum2 = y - w - 239350324;
        subkeys[6] = sbox0[sum1 & 0xFF] ^
                     sbox1[sum1 >>> 8 & 0xFF] ^
                     sbox2[sum1 >>> 16 & 0xFF] ^
                     sbox3[sum1 >>> 24 & 0xFF];
        subkeys[7] = sbox0[sum2 & 0xFF] ^
                     sbox1[sum2 >>> 8 & 0xFF] ^
                     sbox2[sum2 >>> 16 & 0xFF] ^
                     sbox3[sum2 >>> 24 & 0xFF];
        tx =  z << 8 ^ w >>> 24;
        ty =  w << 8 ^ z >>> 24;
        z = tx;
        w = ty;
        sum1 = x + z + 478700647;
        sum2 = y - w - 478700647;
        subkeys[8] = sbox0[sum1 & 0xFF] ^
                     sbox1[sum1 >>> 8 & 0xFF] ^
                     sbox2[sum1 >>> 16 & 0xFF] ^
                     sbox3[sum1 >>> 24 & 0xFF];
        subkeys[9] = sbox0[sum2 & 0xFF] ^
                     sbox1[sum2 >>> 8 & 0xFF] ^
                     sbox2[sum2 >>> 16 & 0xFF] ^
                     sbox3[sum2 >>> 24 & 0xFF];
        tx = x >>> 8 ^ y << 24;
        ty =  x << 24 ^ y >>> 8;
        x = tx;
        y = ty;
        sum1 = x + z + 957401293;
        sum2 = y - w - 957401293;

        subkeys[10] = sbox0[sum1 & 0xFF] ^
                      sbox1[sum1 >>> 8 & 0xFF] ^
                      sbox2[sum1 >>> 16 & 0xFF] ^
                      sbox3[sum1 >>> 24 & 0xFF];
        subkeys[11] = sbox0[sum2 & 0xFF] ^
                      sbox1[sum2 >>> 8 & 0xFF] ^
                      sbox2[sum2 >>> 16 & 0xFF] ^
                      sbox3[sum2 >>> 24 & 0xFF];
        tx =  z << 8 ^ w >>> 24;
        ty =  w << 8 ^ z >>> 24;
        z = tx;
        w = ty;
        sum1 = x + z + 1914802585;
        sum2 = y - w - 1914802585;

        subkeys[12] = sbox0[sum1 & 0xFF] ^
                      sbox1[sum1 >>> 8 & 0xFF] ^
                      sbox2[sum1 >>> 16 & 0xFF] ^
                      sbox3[sum1 >>> 24 & 0xFF];
        subkeys[13] = sbox0[sum2 & 0xFF] ^
                      sbox1[sum2 >>> 8 & 0xFF] ^
                      sbox2[sum2 >>> 16 & 0xFF] ^
                      sbox3[sum2 >>> 24 & 0xFF];
        tx =  x >>> 8 ^ y << 24;
        ty =  x << 24 ^ y >>> 8;
        x = tx;
        y = ty;
        sum1 = x + z - 465362127;
        sum2 = y - w + 465362127;
        subkeys[14] = sbox0[sum1 & 0xFF] ^
                      sbox1[sum1 >>> 8 & 0xFF] ^
                      sbox2[sum1 >>> 16 & 0xFF] ^
                      sbox3[sum1 >>> 24 & 0xFF];
        subkeys[15] = sbox0[sum2 & 0xFF] ^
                      sbox1[sum2 >>> 8 & 0xFF] ^
                      sbox2[sum2 >>> 16 & 0xFF] ^
                      sbox3[sum2 >>> 24 & 0xFF];
        tx =  z << 8 ^ w >>> 24;
        ty =  w << 8 ^ z >>> 24;
        z = tx;
        w = ty;
        sum1 = x + z - 930724254;
        sum2 = y - w + 930724254;
        subkeys[16] = sbox0[sum1 & 0xFF] ^
                      sbox1[sum1 >>> 8 & 0xFF] ^
                      sbox2[sum1 >>> 16 & 0xFF] ^
                      sbox3[sum1 >>> 24 & 0xFF];
        subkeys[17] = sbox0[sum2 & 0xFF] ^
                      sbox1[sum2 >>> 8 & 0xFF] ^
                      sbox2[sum2 >>> 16 & 0xFF] ^
                      sbox3[sum2 >>> 24 & 0xFF];
        tx =  x >>> 8 ^ y << 24;
        ty =  x << 24 ^ y >>> 8;
        x = tx;
        y = ty;
        sum1 = x + z - 1861448508;
        sum2 = y - w + 1861448508;
        subkeys[18] = sbox0[sum1 & 0xFF] ^
                      sbox1[sum1 >>> 8 & 0xFF] ^
                      sbox2[sum1 >>> 16 & 0xFF] ^
                      sbox3[sum1 >>> 24 & 0xFF];
        subkeys[19] = sbox0[sum2 & 0xFF] ^
                      sbox1[sum2 >>> 8 & 0xFF] ^
                      sbox2[sum2 >>> 16 & 0xFF] ^
                      sbox3[sum2 >>> 24 & 0xFF];
        tx =  z << 8 ^ w >>> 24;
        ty =  w << 8 ^ z >>> 24;
        z = tx;
        w = ty;
        sum1 = x + z + 572070280;
        sum2 = y - w - 572070280;
        subkeys[20] = sbox0[sum1 & 0xFF] ^
                      sbox1[sum1 >>> 8 & 0xFF] ^
                      sbox2[sum1 >>> 16 & 0xFF] ^
                      sbox3[sum1 >>> 24 & 0xFF];
        subkeys[21] = sbox0[sum2 & 0xFF] ^
                      sbox1[sum2 >>> 8 & 0xFF] ^
                      sbox2[sum2 >>> 16 & 0xFF] ^
                      sbox3[sum2 >>> 24 & 0xFF];
        tx =  x >>> 8 ^ y << 24;
        ty =  x << 24 ^ y >>> 8;
        x = tx;
        y = ty;
        sum1 = x + z + 1144140559;
        sum2 = y - w - 1144140559;
        subkeys[22] = sbox0[sum1 & 0xFF] ^
                      sbox1[sum1 >>> 8 & 0xFF] ^
                      sbox2[sum1 >>> 16 & 0xFF] ^
                      sbox3[sum1 >>> 24 & 0xFF];
        subkeys[23] = sbox0[sum2 & 0xFF] ^
                      sbox1[sum2 >>> 8 & 0xFF] ^
                      sbox2[sum2 >>> 16 & 0xFF] ^
                      sbox3[sum2 >>> 24 & 0xFF];
        tx =  z << 8 ^ w >>> 24;
        ty =  w << 8 ^ z >>> 24;
        z = tx;
        w = ty;
        sum1 = x + z - 2006686179;
        sum2 = y - w + 2006686179;
        subkeys[24] = sbox0[sum1 & 0xFF] ^
                      sbox1[sum1 >>> 8 & 0xFF] ^
                      sbox2[sum1 >>> 16 & 0xFF] ^
                      sbox3[sum1 >>> 24 & 0xFF];
        subkeys[25] = sbox0[sum2 & 0xFF] ^
                      sbox1[sum2 >>> 8 & 0xFF] ^
                      sbox2[sum2 >>> 16 & 0xFF] ^
                      sbox3[sum2 >>> 24 & 0xFF];
        tx =  x >>> 8 ^ y << 24;
        ty =  x << 24 ^ y >>> 8;
        x = tx;
        y = ty;
        sum1 = x + z + 281594938;
        sum2 = y - w - 281594938;
        subkeys[26] = sbox0[sum1 & 0xFF] ^
                      sbox1[sum1 >>> 8 & 0xFF] ^
                      sbox2[sum1 >>> 16 & 0xFF] ^
                      sbox3[sum1 >>> 24 & 0xFF];
        subkeys[27] = sbox0[sum2 & 0xFF] ^
                      sbox1[sum2 >>> 8 & 0xFF] ^
                      sbox2[sum2 >>> 16 & 0xFF] ^
                      sbox3[sum2 >>> 24 & 0xFF];
        tx =  z << 8 ^ w >>> 24;
        ty =  w << 8 ^ z >>> 24;
        z = tx;
        w = ty;
        sum1 = x + z + 563189875;
        sum2 = y - w - 563189875;
        subkeys[28] = sbox0[sum1 & 0xFF] ^
                      sbox1[sum1 >>> 8 & 0xFF] ^
                      sbox2[sum1 >>> 16 & 0xFF] ^
                      sbox3[sum1 >>> 24 & 0xFF];
        subkeys[29] = sbox0[sum2 & 0xFF] ^
                      sbox1[sum2 >>> 8 & 0xFF] ^
                      sbox2[sum2 >>> 16 & 0xFF] ^
                      sbox3[sum2 >>> 24 & 0xFF];
        tx =  x >>> 8 ^ y << 24;
        ty =  x << 24 ^ y >>> 8;
        x = tx;
        y = ty;
        sum1 = x + z + 1126379749;
        sum2 = y - w - 1126379749;
        // The last pair; no rotation follows it, since all 32 words are set.
        subkeys[30] = sbox0[sum1 & 0xFF] ^
                      sbox1[sum1 >>> 8 & 0xFF] ^
                      sbox2[sum1 >>> 16 & 0xFF] ^
                      sbox3[sum1 >>> 24 & 0xFF];
        subkeys[31] = sbox0[sum2 & 0xFF] ^
                      sbox1[sum2 >>> 8 & 0xFF] ^
                      sbox2[sum2 >>> 16 & 0xFF] ^
                      sbox3[sum2 >>> 24 & 0xFF];
    }

    public void decryptBlock(byte[] input, int inOff, byte[] output, int outOff) {
        // inOff is a local copy, so these post-increments don't move the caller's offset. All 16
        // input bytes reach state before any output byte is written, so input and output may be
        // the same array at the same offset.
        state[0] = input[inOff++] << 24 | 
                   (input[inOff++] & 0xFF) << 16 | 
                   (input[inOff++] & 0xFF) << 8 | 
                   input[inOff++] & 0xFF;
        state[1] = input[inOff++] << 24 | 
                   (input[inOff++] & 0xFF) << 16   | 
                   (input[inOff++] & 0xFF) << 8    |
                   input[inOff++] & 0xFF;
        state[2] = input[inOff++] << 24 | 
                   (input[inOff++] & 0xFF) << 16   | 
                   (input[inOff++] & 0xFF) << 8    |
                   input[inOff++] & 0xFF;
        state[3] = input[inOff++] << 24 |
                   (input[inOff++] & 0xFF) << 16   | 
                   (input[inOff++] & 0xFF) << 8    | 
                   input[inOff++] & 0xFF;
        // Round keys run from 30 down to 0, the reverse of encryptBlock. Because encryptBlock
        // wrote its halves swapped, state[0..1] here holds the half that encryption's last round
        // changed. The first round here (keys 30 and 31) XORs that same function value back out.
        processRoundQuad(30, 28, 26, 24);  
        processRoundQuad(22, 20, 18, 16);     
        processRoundQuad(14, 12, 10, 8);     
        processRoundQuad(6, 4, 2, 0);     

        // Swaps the halves back, undoing the swap made by encryptBlock's output so the plaintext
        // words return in their original order.
        output[outOff++] = (byte)(state[2] >>> 24);
        output[outOff++] = (byte)(state[2] >>> 16);
        output[outOff++] = (byte)(state[2] >>> 8);
        output[outOff++] = (byte) state[2];
        output[outOff++] = (byte)(state[3] >>> 24);
        output[outOff++] = (byte)(state[3] >>> 16);
        output[outOff++] = (byte)(state[3] >>> 8);
        output[outOff++] = (byte) state[3];
        output[outOff++] = (byte)(state[0] >>> 24);
        output[outOff++] = (byte)(state[0] >>> 16);
        output[outOff++] = (byte)(state[0] >>> 8);
        output[outOff++] = (byte) state[0];
        output[outOff++] = (byte)(state[1] >>> 24);
        output[outOff++] = (byte)(state[1] >>> 16);
        output[outOff++] = (byte)(state[1] >>> 8);
        output[outOff++] = (byte) state[1];
    }

    public static void decryptFiles(String[] args) throws IOException {
        // Expects three paths: args[0] the ciphertext file, args[1] the key file, args[2] the
        // output file. Fewer arguments throw ArrayIndexOutOfBoundsException.
        File in = new File(args[0]);
        FileInputStream fis = new FileInputStream(in);
        // The buffer is sized from the file length, cast to int, and then filled by a single read
        // call.
        byte[] data = new byte[(int) in.length()];
        fis.read(data);
        // Prints the ciphertext as hex to standard output; the key, IV and result are printed the
        // same way below.
        System.out.println(">> cipher : " + HexUtil.encode(data));
        fis.close();
        in = new File(args[1]);
        fis = new FileInputStream(in);
        byte[] key = new byte[(int) in.length()];
        fis.read(key);
        System.out.println(">> key : " + HexUtil.encode(key));
        fis.close();
        // The IV is the 16 bytes of this fixed string from the platform default charset, so a file
        // decrypts correctly only if it was encrypted under the same IV.
        byte[] iv = "0123456789012345".getBytes();
        System.out.println(">> iv : " + HexUtil.encode(iv));
        // The key file must hold at least 16 bytes; expandKey uses only the first 16.
        CbcCipher cipher = new CbcCipher(key, iv);
        // Padding is checked and removed here. A bad padding count throws IllegalArgumentException
        // before the output file is opened, so nothing is written.
        data = cipher.decrypt(data, true);
        System.out.println(">> result : " + HexUtil.encode(data));
        
        // The FileOutputStream constructor creates or truncates the output file, and this runs
        // only after decryption has succeeded.
        FileOutputStream fos = new FileOutputStream(args[2]);
        fos.write(data);
        fos.close();
    }

    public void encryptBlock(byte[] input, int inOff, byte[] output, int outOff) {
        // The same big-endian loading as decryptBlock, using fixed offsets instead of increments.
        // All reads finish before any write, so input and output may overlap exactly.
        state[0] = input[inOff] << 24 | (input[inOff + 1] & 0xFF) << 16 | (input[inOff + 2] & 0xFF) << 8 | input[inOff + 3] & 0xFF;
        state[1] = input[inOff + 4] << 24 | (input[inOff + 5] & 0xFF) << 16 | (input[inOff + 6] & 0xFF) << 8 | input[inOff + 7] & 0xFF;
        state[2] = input[inOff + 8] << 24 | (input[inOff + 9] & 0xFF) << 16 | (input[inOff + 10] & 0xFF) << 8 | input[inOff + 11] & 0xFF;
        state[3] = input[inOff + 12] << 24 | (input[inOff + 13] & 0xFF) << 16 | (input[inOff + 14] & 0xFF) << 8 | input[inOff + 15] & 0xFF;
        // Sixteen rounds with key pairs 0/1 through 30/31 in order.
        processRoundQuad(0, 2, 4, 6);
        processRoundQuad(8, 10, 12, 14);
        processRoundQuad(16, 18, 20, 22);
        processRoundQuad(24, 26, 28, 30);
        // state[2..3] is written before state[0..1]; decryptBlock expects this swapped word order.
        output[outOff] = (byte) (state[2] >>> 24);
        output[outOff + 1] = (byte) (state[2] >>> 16);
        output[outOff + 2] = (byte) (state[2] >>> 8);
        output[outOff + 3] = (byte) state[2];
        output[outOff + 4] = (byte) (state[3] >>> 24);
        output[outOff + 5] = (byte) (state[3] >>> 16);
        output[outOff + 6] = (byte) (state[3] >>> 8);
        output[outOff + 7] = (byte) state[3];
        output[outOff + 8] = (byte) (state[0] >>> 24);
        output[outOff + 9] = (byte) (state[0] >>> 16);
        output[outOff + 10] = (byte) (state[0] >>> 8);
        output[outOff + 11] = (byte) state[0];
        output[outOff + 12] = (byte) (state[1] >>> 24);
        output[outOff + 13] = (byte) (state[1] >>> 16);
        output[outOff + 14] = (byte) (state[1] >>> 8);
        output[outOff + 15] = (byte) state[1];
    }

    @Override
    public int getBlockSize() {
        // Always 16; the CBC methods do not call this and use BLOCK_SIZE and shifts by 4 directly.
        return BLOCK_SIZE;
    }

    // CBC decryption in place, working from the last block back to the first.
    @Override
    public void decryptInPlace(byte[] data) {
        int i, ioffset;
        // Counts whole 16-byte blocks, for example 48 bytes gives 3. At least one block is needed
        // because the copy below reads the last 16 bytes.
        int blocks = data.length >>> 4;
        byte[] tmp = new byte[BLOCK_SIZE];
        // The final ciphertext block is saved first, because the loop below overwrites it with
        // plaintext and it must become the chain value for the next call.
        for (i = BLOCK_SIZE - 1, ioffset = data.length - BLOCK_SIZE; i >= 0; --i) {
            nextChainBlock[i] = data[ioffset + i];
        }
        // Walks from the last block down to block 1 so that the preceding block is still
        // ciphertext when it is XORed in. For 48 bytes this decrypts offset 32 using offset 16,
        // then offset 16 using offset 0.
        for (--blocks; blocks > 0; --blocks) {
            int curOff = blocks << 4;
            int preOff = curOff - BLOCK_SIZE;
            // Decrypts into tmp rather than in place, because the plaintext still needs the XOR
            // with the previous ciphertext block, which must not be overwritten yet.
            decryptBlock(data, curOff, tmp, 0);
            for (i = BLOCK_SIZE - 1; i >= 0; --i) {
                data[curOff + i] = (byte) (tmp[i] ^ data[preOff + i]);
            }
        }
        // Block 0 chains from chainBlock. In the same pass chainBlock advances to the saved last
        // block, so a later call continues the stream.
        decryptBlock(data, 0, tmp, 0);
        for (i = BLOCK_SIZE - 1; i >= 0; --i) {
            data[i] = (byte) (tmp[i] ^ chainBlock[i]);
            chainBlock[i] = nextChainBlock[i];
        }
    }

    @Override
    public void init(byte[] key, byte[] iv) {
        // Replaces all 32 round keys. The IV is cloned because the CBC methods overwrite
        // chainBlock in place, which would otherwise change the caller's array. A null iv leaves
        // chainBlock null.
        expandKey(key);
        chainBlock = iv == null ? null : iv.clone();
    }
    
    @Override
    public byte[] decrypt(byte[] data, boolean removePadding) {
        int i, ioffset;
        // Needs at least one 16-byte block; an empty array makes decryptBlock read past the end
        // and throw ArrayIndexOutOfBoundsException. Output goes to a separate array, so blocks are
        // handled front to back while data still holds every ciphertext block.
        int blocks = data.length >>> 4;
        byte[] out = new byte[data.length];
        // The first block XORs with chainBlock: the IV, or the last ciphertext block of the
        // previous call.
        decryptBlock(data, 0, out, 0);
        for (i = BLOCK_SIZE - 1; i >= 0; --i) {
            out[i] ^= chainBlock[i];
        }
        // ioffset steps 16, 32, and so on through the remaining blocks. Each decrypted block is
        // XORed with the ciphertext block just before it.
        for(ioffset = BLOCK_SIZE, blocks--; blocks > 0; --blocks) {
            int preOff = ioffset - BLOCK_SIZE;
            decryptBlock(data, ioffset, out, ioffset);
            for(i = BLOCK_SIZE - 1; i >= 0; --i) {
                out[ioffset + i] ^= data[preOff + i];
            }
            ioffset = ioffset + BLOCK_SIZE;
        }
        // chainBlock advances to the final ciphertext block before padding is checked, so the
        // chain has moved on even when padding is rejected.
        ioffset = data.length - BLOCK_SIZE;
        for (i = BLOCK_SIZE - 1; i >= 0; --i) {
            chainBlock[i] = data[ioffset + i];
        }

        // The last byte holds the number of padding bytes.
        if (removePadding) {
            // Takes the last byte as the pad count and checks its range and then every pad byte.
            // For 32 bytes ending in three 0x03 bytes, paddingStart is 29 and 29 bytes are
            // returned. A last byte of 0 or 17 throws.
            int paddingLength = out[data.length - 1] & 0xFF;
            if (paddingLength < 1 || paddingLength > BLOCK_SIZE || paddingLength > data.length) {
                throw new IllegalArgumentException("Invalid padding");
            }
            int paddingStart = data.length - paddingLength;
            for (i = paddingStart; i < data.length; ++i) {
                if ((out[i] & 0xFF) != paddingLength) {
                    throw new IllegalArgumentException("Invalid padding");
                }
            }
            // The unpadded result is a new array holding only the bytes before the padding.
            byte[] result = new byte[paddingStart];
            System.arraycopy(out, 0, result, 0, paddingStart);
            return result;
        } else {
            return out;
        }
    }

    @Override
    public byte[] encrypt(byte[] data, boolean addPadding) {
        int blocks, i;
        int inoffset, outoffset;
        byte[] modifiedData;
        if (addPadding) {
            // With padding, the output grows to the next multiple of 16 with 1 to 16 bytes added,
            // even when the input is already aligned: 13 bytes become 16, and 32 become 48.
            blocks = data.length >>> 4;
        } else {
            // Without padding, the length rounds up with zero fill: 20 becomes 32, and 32 stays
            // 32. For an empty array, -1 >>> 4 is 268435455 and (blocks + 1) << 4 wraps to 0. The
            // XOR with chainBlock then indexes past the empty buffer and throws
            // ArrayIndexOutOfBoundsException.
            blocks = (data.length - 1) >>> 4;
        }
        // ioffset is the byte offset of the last block, and paddedLength is one block past it.
        int ioffset = blocks << 4;
        int paddedLength = (blocks + 1) << 4;
        modifiedData = new byte[paddedLength];
        byte[] out = new byte[paddedLength];
        // data is copied into a new buffer, so padding and chaining XORs never change the caller's
        // array. Bytes past data.length start as zero.
        System.arraycopy(data, 0, modifiedData, 0, data.length);
        
        // Each padding byte holds the number of padding bytes.
        if (addPadding) {
            // Every pad byte equals the number of bytes added, 1 to 16, which is the value decrypt
            // checks and strips.
            byte paddingValue = (byte) (modifiedData.length - data.length);
            for (i = data.length; i < modifiedData.length; ++i) {
                modifiedData[i] = paddingValue;
            }
        }
        // The first plaintext block is XORed with chainBlock before it is encrypted.
        for (i = BLOCK_SIZE - 1; i >= 0; --i) {
            modifiedData[i] ^= chainBlock[i];
        }
        // blocks is reused here as a byte offset, stepping 0, 16, and so on up to but not
        // including the last block. Each ciphertext block is XORed into the next plaintext block
        // before that one is encrypted.
        for (blocks = 0; blocks < ioffset; blocks = blocks + BLOCK_SIZE) {
            inoffset = blocks;
            outoffset = blocks + BLOCK_SIZE;
            encryptBlock(modifiedData, blocks, out, blocks);
            for (i = BLOCK_SIZE - 1; i >= 0; --i) {
                modifiedData[outoffset + i] ^= out[inoffset + i];
            }
        }
        // The last block has no successor to chain into, so it is encrypted outside the loop. Its
        // ciphertext becomes chainBlock for the next call.
        encryptBlock(modifiedData, ioffset, out, ioffset);
        for (i = BLOCK_SIZE - 1; i >= 0; --i) {
            chainBlock[i] = out[ioffset + i];
        }
        return out;
    }

    /** CBC encryption with padding. */
    public byte[] encrypt(byte[] data) {
        return encrypt(data, true);
    }

    /** CBC decryption, padding removed. */
    public byte[] decrypt(byte[] data) {
        return decrypt(data, true);
    }

    @Override
    public Object clone() {
        // Builds a new instance with fresh arrays and copies the round keys, state and chain value
        // element by element, so copy and original advance their chains independently.
        // nextChainBlock is not copied because decryptInPlace fills it before reading it.
        CbcCipher copy = new CbcCipher();
        for (int i = 0; i < subkeys.length; ++i) {
            copy.subkeys[i] = subkeys[i];
        }
        for (int i = 0; i < state.length; ++i) {
            copy.state[i] = state[i];
        }
        copy.chainBlock = new byte[chainBlock.length];
        for (int i = 0; i < chainBlock.length; ++i) {
            copy.chainBlock[i] = chainBlock[i];
        }
        return copy;
    }

    static {
        // Each table is indexed by a byte value from 0 to 255 and is read by both the round
        // function and expandKey. Changing any entry changes every ciphertext produced under every
        // key.
        sbox0 = new int[] {
            696885672, 92635524, 382128852, 331600848, 340021332, 487395612, 747413676, 621093156,
            491606364, 54739776, 403181592, 504238620, 289493328, 1020063996, 181060296, 591618912,
            671621160, 71581764, 536879136, 495817116, 549511392, 583197408, 147374280, 386339604,
            629514660, 261063564, 50529024, 994800504, 999011256, 318968592, 314757840, 785310444,
            809529456, 210534540, 1057960764, 680042664, 839004720, 500027868, 919007988, 876900468,
            751624428, 361075092, 185271048, 390550356, 474763356, 457921368, 1032696252, 16843008,
            604250148, 470552604, 860058480, 411603096, 268439568, 214745292, 851636976, 432656856,
            738992172, 667411428, 843215472, 58950528, 462132120, 297914832, 109478532, 164217288,
            541089888, 272650320, 595829664, 734782440, 218956044, 914797236, 512660124, 256852812,
            931640244, 441078360, 113689284, 944271480, 646357668, 302125584, 797942700, 365285844,
            557932896, 63161280, 881111220, 21053760, 306336336, 1028485500, 227377548, 134742024,
            521081628, 428446104, 0, 420024600, 67371012, 323179344, 935850996, 566354400,
            1036907004, 910586484, 789521196, 654779172, 813740208, 193692552, 235799052, 730571688,
            578986656, 776888940, 327390096, 223166796, 692674920, 1011642492, 151585032, 168428040,
            1066382268, 802153452, 868479984, 96846276, 126321540, 335810580, 1053750012, 608460900,
            516870876, 772678188, 189481800, 436867608, 101057028, 553722144, 726360936, 642146916,
            33686016, 902164980, 310547088, 176849544, 202113036, 864269232, 1045328508, 281071824,
            977957496, 122110788, 377918100, 633725412, 637936164, 8421504, 764256684, 533713884,
            562143648, 805318704, 923218740, 781099692, 906375732, 352653588, 570565152, 940060728,
            885321972, 663200676, 88424772, 206323788, 25264512, 701096424, 75792516, 394761108,
            889532724, 197903304, 248431308, 1007431740, 826372464, 285282576, 130532292, 160006536,
            893743476, 1003222008, 449499864, 952692984, 344232084, 424235352, 42107520, 80003268,
            1070593020, 155795784, 956903736, 658989924, 12632256, 265274316, 398971860, 948482232,
            252642060, 244220556, 37896768, 587408160, 293704080, 743202924, 466342872, 612671652,
            872689716, 834793968, 138952776, 46318272, 793731948, 1024274748, 755835180, 4210752,
            1049539260, 1041117756, 1015853244, 29475264, 713728680, 982168248, 240009804, 356864340,
            990589752, 483184860, 675831912, 1062171516, 478974108, 415813848, 172638792, 373707348,
            927429492, 545300640, 768467436, 105267780, 897954228, 722150184, 625303908, 986379000,
            600040416, 965325240, 830583216, 529503132, 508449372, 969535992, 650568420, 847426224,
            822161712, 717939432, 760045932, 525292380, 616882404, 817950960, 231588300, 143163528,
            369496596, 973746744, 407392344, 348442836, 574775904, 688464168, 117900036, 855847728,
            684253416, 453710616, 84214020, 961114488, 276861072, 709517928, 705307176, 445289112
        };
        sbox1 = new int[] {
            943196208, -399980320, 741149985, -1540979038, -871379005, -601960750, -1338801229, -1204254544,
            -1406169181, 1612726368, 1410680145, -1006123069, 1141130304, 1815039843, 1747667811, 1478183763,
            -1073495101, 1612857954, 808649523, -1271560783, 673777953, -1608482656, -534592798, -1540913245,
            -804011053, -1877900911, 269549841, 67503618, 471600144, -1136882512, 875955762, 1208699715,
            -332410909, -2012706688, 1814842464, -1473738592, 337053459, -1006320448, 336987666, -197868304,
            -1073560894, 1141196097, -534658591, -736704814, 1010765619, 1010634033, -1945203070, -1743222640,
            673712160, 1276005954, -197736718, 1010699826, -1541044831, -130430479, 202181889, -601894957,
            -669464368, 673909539, 1680229986, 2017086066, 606537507, 741281571, -265174543, 1882342002,
            1073889858, -736836400, 1073824065, -1073692480, 1882407795, 1680295779, -1406366560, -2012509309,
            -197670925, -1406300767, -2147450752, 471797523, -938816830, 741084192, -1473607006, 875824176,
            -804076846, 134941443, -332476702, -399914527, 1545424209, -1810594672, 404228112, -130496272,
            1410811731, -1406234974, 134744064, -1006254655, 269681427, -871510591, -2079947134, -1204188751,
            -62926861, 2084392305, -1073626687, 808517937, -197802511, -2012575102, 1747602018, -1338932815,
            -804142639, 538968096, -736639021, 131586, 539099682, 67372032, 1747470432, 1882276209,
            67569411, -669266989, -1675784815, -1743156847, 1612792161, -1136750926, -467220766, 1478052177,
            -602026543, 1343308113, -1877966704, -602092336, -1743091054, -1608285277, -1473541213, -804208432,
            -2147384959, 202313475, 1141327683, 404359698, -534527005, -332608288, -1945268863, -1136685133,
            -1810463086, 2017151859, 1545358416, -1608351070, -1608416863, 1612923747, 539165475, 1275940161,
            -938948416, -1675719022, -1675850608, 943327794, 202116096, 741215778, -1204122958, 1814974050,
            -1675653229, 1478117970, -265108750, -1877835118, -265042957, 1208568129, 2016954480, -871576384,
            336921873, -130298893, 1882210416, 1949648241, 2084523891, 875889969, 269484048, 197379,
            1680098400, 1814908257, -1006188862, 1949582448, -736770607, -1271626576, -399848734, 134809857,
            1949714034, 404293905, -62992654, 1073758272, 269615634, -534724384, -1136816719, 67437825,
            -130364686, 65793, -265240336, 673843746, 1545490002, -1473672799, 1410745938, 1073955651,
            -2080012927, 336856080, -2012640895, -1743025261, -1338998608, -467286559, 1208502336, 2017020273,
            -1810397293, -63124240, 471731730, -2147319166, 539033889, -1945334656, 404425491, 1545555795,
            1949779827, 1410614352, -1338867022, 471665937, 606405921, 1276071747, 0, 1141261890,
            -332542495, 1477986384, 1343373906, -399782941, 2084458098, -669332782, -938882623, -63058447,
            808452144, -1810528879, 1680164193, 1010568240, -1271494990, -467352352, -1204057165, 2084326512,
            202247682, 1343242320, 943262001, 606471714, 808583730, -2080078720, 1747536225, -1877769325,
            876021555, -467154973, 606340128, -1541110624, -938751037, 1343439699, 134875650, -2079881341,
            -669398575, 1275874368, -2147253373, -1945137277, -871444798, 943393587, 1208633922, -1271429197
        };
        sbox2 = new int[] {
            -1582814839, -2122054267, -757852474, -741338173, 1347687492, 287055117, -1599329140, 556016901,
            1364991309, 1128268611, 270014472, 303832590, 1364201793, -251904820, -1027077430, 1667244867,
            539502600, 1078199364, 538976256, -1852039795, -522182464, -488627518, -1060632376, 320083719,
            -1583078011, -2087972977, 50332419, 1937259339, -1279771765, 319820547, -758115646, -487838002,
            1886400576, -2138305396, 859586319, -1599592312, 842019330, -774103603, -218876218, 1886663748,
            -521392948, -1852566139, 50858763, 1398019911, 1348213836, 1398283083, -1313063539, 16777473,
            539239428, 270277644, 1936732995, -1869080440, 269488128, -1060369204, -219139390, -774366775,
            539765772, -471586873, 1919955522, -2088762493, -1818748021, -774893119, -2105276794, -1043854903,
            1616912448, 1347424320, -1549786237, -471323701, 17566989, -1296812410, -1835262322, 1129058127,
            -1280034937, 1381505610, -1027340602, 1886926920, -1566300538, 303043074, -1548996721, -774629947,
            1633689921, -1010826301, -1330367356, 1094713665, 1380979266, 1903967565, -2121527923, 526344,
            320610063, -1852302967, 0, 286791945, 263172, 1397756739, -202098745, -505404991,
            -235127347, 1920218694, 590098191, 589571847, -1330630528, -2088236149, 34344462, -1549259893,
            -1566563710, 1651256910, -1819274365, 1095503181, 1634216265, 1887190092, 17303817, 34081290,
            -1279508593, -471060529, -202361917, -1044118075, -2088499321, 269751300, -218349874, 1617175620,
            -757326130, 573320718, 1128794955, 303569418, 33818118, 555753729, 1667771211, 1650730566,
            33554946, -235653691, -1836051838, -2105013622, 789516, -1280298109, 1920745038, -791670592,
            1920481866, 1128531783, -1835788666, -505141819, 572794374, -2139094912, -1582551667, -740548657,
            -1583341183, 808464384, 859059975, -1565774194, 842282502, 286528773, 572531202, 808990728,
            -252431164, -1549523065, 1094976837, 1078725708, -2122317439, -504878647, -2138831740, -1819011193,
            825505029, -1010299957, -1026814258, 809253900, 1903178049, 286265601, -1010563129, -2121791095,
            1903441221, -201835573, -757589302, -252167992, -1869343612, 1364728137, -2105539966, -1060895548,
            -201572401, 1095240009, 825768201, 1667508039, -1061158720, -1010036785, -741075001, -1330104184,
            51121935, -2104750450, 1111491138, 589308675, -1852829311, 1617701964, -740811829, -1599855484,
            808727556, -235916863, 1078462536, -1027603774, 1668034383, 826031373, 556543245, 1077936192,
            -1296286066, 842808846, -1329841012, -1044381247, -1566037366, -1296549238, 1112280654, 1364464965,
            859323147, -790881076, 1617438792, 1937522511, -1868817268, -791144248, 1112017482, 1381242438,
            1936996167, -1600118656, -504615475, 1111754310, -1313589883, 589835019, 1633953093, -218613046,
            -471850045, -1313326711, -1313853055, -1818484849, 1381768782, -235390519, -488364346, -1297075582,
            825241857, -488101174, 1634479437, 1398546255, -521919292, -252694336, -1043591731, -2138568568,
            303306246, 842545674, 1347950664, -791407420, 1650467394, 556280073, 50595591, 858796803,
            -521656120, 320346891, 17040645, 1903704393, -1869606784, 1650993738, 573057546, -1835525494
        };
        sbox3 = new int[] {
            137377848, -924784600, 220277805, -2036161498, -809251825, -825041890, -2085375949, -2001684424,
            -1885098961, 1080057888, 1162957845, -943471609, 1145062404, 1331915823, 1264805931, 1263753243,
            -1010581501, 1113743394, 53686323, -2051951563, 153167913, -2136956896, -1025318878, -2019318745,
            -1009528813, -2121166831, 17895441, 100795398, 202382364, -1934574532, 103953462, 1262700555,
            -807146449, -2004842488, 1281387564, -2002737112, 118690839, -993999868, 101848086, -990841804,
            -1027424254, 1161905157, -1042161631, -959261674, 255015999, 221330493, -1904047090, -2003789800,
            136325160, 1312967694, -957156298, 238173246, -2053004251, -906889159, 218172429, -808199137,
            -925837288, 186853419, 1180853286, 1249015866, 119743527, 253963311, -1041108943, 1114796082,
            1111638018, -992947180, 1094795265, -1061109760, 1131638835, 1197696039, -1935627220, -1954314229,
            -940313545, -1918784467, -2139062272, 252910623, -893204470, 203435052, -1969051606, 70267956,
            -1026371566, 184748043, -823989202, -907941847, 1297177629, -2070899692, 135272472, -923731912,
            1196643351, -1901941714, 134219784, -977157115, 51580947, -842937331, -2038266874, -1984841671,
            -806093761, 1299283005, -1044267007, 20000817, -973999051, -1971156982, 1247963178, -2119061455,
            -1043214319, 2105376, -942418921, 33685506, 35790882, 67109892, 1214277672, 1097953329,
            117638151, -875309029, -1919837155, -1986947047, 1096900641, -1900889026, -958208986, 1230067737,
            -841884643, 1095847953, -2138009584, -858727396, -1970104294, -2086428637, -1952208853, -1060057072,
            -2122219519, 251857935, 1195590663, 168957978, -1008476125, -857674708, -1920889843, -1884046273,
            -2037214186, 1265858619, 1280334876, -2103271390, -2120114143, 1130586147, 52633635, 1296124941,
            -926889976, -1902994402, -1936679908, 171063354, 201329676, 237120558, -1967998918, 1315073070,
            -1886151649, 1246910490, -1024266190, -2104324078, -1007423437, 1229015049, 1215330360, -859780084,
            85005333, -873203653, 1081110576, 1165063221, 1332968511, 87110709, 1052688, 50528259,
            1147167780, 1298230317, -960314362, 1148220468, -976104427, -2068794316, -891099094, 151062537,
            1181905974, 152115225, -822936514, 1077952512, 34738194, -1059004384, -1917731779, 83952645,
            -890046406, 16842753, -1057951696, 170010666, 1314020382, -1985894359, 1179800598, 1128480771,
            -2055109627, 68162580, -1987999735, -1953261541, -2135904208, -975051739, 1212172296, 1232173113,
            -2020371433, -856622020, 236067870, -2105376766, 18948129, -1937732596, 185800731, 1330863135,
            1198748727, 1146115092, -2102218702, 219225117, 86058021, 1329810447, 0, 1178747910,
            -840831955, 1213224984, 1112690706, -874256341, 1316125758, -892151782, -910047223, -839779267,
            3158064, -2054056939, 1164010533, 204487740, -2035108810, -991894492, -1951156165, 1282440252,
            235015182, 1079005200, 154220601, 102900774, 36843570, -2071952380, 1231120425, -2087481325,
            120796215, -941366233, 69215268, -2069847004, -876361717, 1129533459, 167905290, -2021424121,
            -908994535, 1279282188, -2088534013, -1887204337, -826094578, 187906107, 1245857802, -2018266057
        };
    }

}
