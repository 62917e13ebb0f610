/*
 * Buffers and ciphers byte streams through a RemoteCrypto engine, carrying CBC state from one call
 * to the next. A caller picks a configuration through a constructor or a transformation string and
 * must call init before any other operation. Data then flows through the update, finish and
 * doFinal methods. Update calls cipher everything in one call with the configured algorithm.
 * Finish calls go through processBlocks, which ciphers only whole key-length units without
 * padding, keeps the remainder in pending and advances the IV in place. doFinal calls cipher what
 * is pending and clear it, so pending is the state that links all of these calls.
 */
package dorlato.crypto;

import dorlato.util.BytesUtil;

import java.security.NoSuchAlgorithmException;
import java.util.StringTokenizer;

public class BufferedCipher {
    public static final int ENCRYPT_MODE = 1;
    public static final int DECRYPT_MODE = 2;

    /**
     * Zero means uninitialized; the data methods and getOutputSize check it and throw
     * IllegalStateException while it is zero.
     */
    int opMode;
    RemoteCrypto engine;
    /**
     * Code sent to the engine by the update and doFinal paths; decryption passes it through
     * symmetricCipherAlt, which adds one.
     */
    int algorithmId;
    /**
     * Code used only by processBlocks, always together with NO_PADDING; the transformation
     * constructor sets it only for SEED.
     */
    int seedId;
    int paddingMode;
    int blockMode;
    /**
     * Input bytes held between calls, either the unprocessed remainder from processBlocks or data
     * appended by doFinal(byte[]); null when nothing is held.
     */
    byte[] pending;
    /**
     * Stored by reference in init; its length serves as the block unit in processBlocks and
     * getOutputSize.
     */
    byte[] key;
    /**
     * Stored by reference in init and overwritten in place by processBlocks, so the caller's own
     * IV array changes as chaining advances.
     */
    byte[] iv;

    /**
     * Constructs a cipher instance.
     */
    protected BufferedCipher() {
        super();
        opMode = 0;
        this.engine = new RemoteCrypto();
        // The algorithm code selects SEED with PKCS5 padding on the local path, while paddingMode
        // only changes a result in getOutputSize, because RemoteCrypto does not read its padding
        // argument.
        this.algorithmId = RemoteCrypto.SEED_ENCRYPT_PKCS5;
        this.seedId = RemoteCrypto.SEED_ENCRYPT_NO_PADDING;
        this.blockMode = RemoteCrypto.CBC_MODE;
        this.paddingMode = RemoteCrypto.NULL_PADDING;
    }

    /**
     * static instantiation
     */
    public static BufferedCipher getInstance(){
        return new BufferedCipher();
    }

    /**
     * All the transformations have three components separated by slash(/)
     * in the following order: algorithm_name/mode/padding.
     * For example, "SEED/CBC/PKCS5Padding" is interpreted
     * such that the encryption algorithm is SEED, mode is CBC,
     * and padding scheme is PKCS5Padding.
     *
     * The valid algorithm names are: SEED, PKCS1, AES.
     *
     * The valid operation modes are:
     * CBC: incorporates feedback of resulting cipher units.
     * ECB: operation to each block independently.
     *
     * The valid padding schemes are: PKCS5Padding, NullPadding.
     *
     * @param transformation transformation string
     * @return an instance created for specified transformation.
     * @throws NoSuchAlgorithmException if the given transformation is not supported
     */
    public static BufferedCipher getInstance(String transformation) throws NoSuchAlgorithmException {
        return new BufferedCipher(transformation);
    }

    protected BufferedCipher(String transformation)
            throws NoSuchAlgorithmException {
        opMode = 0;
        this.engine = new RemoteCrypto();

        // Expects exactly three slash-separated tokens, algorithm/mode/padding, each matched
        // case-sensitively below; for example "AES/ECB/NullPadding" yields AES_OPERATION, ECB_MODE
        // and NULL_PADDING.
        StringTokenizer token = new StringTokenizer(transformation, "/");
        String[] field = new String[3];
        int index = 0;

        while (token.hasMoreTokens()) {
            field[index] = token.nextToken();
            index++;
        }

        if (field[0].equals("SEED")) {
            this.algorithmId = RemoteCrypto.SEED_ENCRYPT_PKCS5;
            this.seedId = RemoteCrypto.SEED_ENCRYPT_NO_PADDING;
        } else if (field[0].equals("PKCS1")) {
            // PKCS1 is given the value 1, taken from RemoteCrypto.ENCRYPT_MODE, as its algorithm
            // code.
            this.algorithmId = RemoteCrypto.ENCRYPT_MODE;
        } else if (field[0].equals("AES")) {
            this.algorithmId = RemoteCrypto.AES_OPERATION;
        } else {
            throw new NoSuchAlgorithmException(
                    "Unsupported algorithm: " + field[0]);
        }

        if (field[1].equals("CBC")) {
            this.blockMode = RemoteCrypto.CBC_MODE;
        } else if (field[1].equals("ECB")) {
            this.blockMode = RemoteCrypto.ECB_MODE;
        } else {
            throw new NoSuchAlgorithmException(
                    "Unsupported operation mode: " + field[1]);
        }

        if (field[2].equals("PKCS5Padding")) {
            this.paddingMode = RemoteCrypto.PKCS5_PADDING;
        } else if (field[2].equals("NullPadding")) {
            this.paddingMode = RemoteCrypto.NULL_PADDING;
        } else {
            throw new NoSuchAlgorithmException(
                    "Unsupported padding scheme: " + field[2]);
        }
    }

    static final boolean DEBUG = false;

    private static final int NOT_INITIALIZED = 0;
    protected static int TRANSFORM_CODE_A = 12;
    protected static int TRANSFORM_CODE_B = 11;
    protected static int TRANSFORM_CODE_C = 13;

    /**
     * Must precede every other operation. Any nonzero opMode counts as initialized, and any value
     * other than ENCRYPT_MODE takes the decrypt path.
     */
    public void init(int opMode, byte[] key, byte[] iv) {
        this.opMode = opMode;
        this.key = key;
        this.iv = iv;
    }

    /**
     * Ciphers pending plus data[offset, offset+length) in one engine call with algorithmId.
     * pending is read but neither consumed nor replaced, and the IV is not advanced, so repeated
     * updates all start from the same IV.
     */
    public byte[] update(byte[] data, int offset, int length) {
        byte[] feeds = null;
        if (opMode == NOT_INITIALIZED)
            throw new IllegalStateException(
                    "Cipher object is not initialized properly");
        if (pending != null) {
            feeds = new byte[pending.length + length];
            System.arraycopy(pending, 0, feeds, 0, pending.length);
            System.arraycopy(data, offset, feeds, pending.length, length);
        } else {
            feeds = new byte[length];
            System.arraycopy(data, offset, feeds, 0, length);
        }
        // Decryption goes through symmetricCipherAlt, which adds one to the code; for example
        // SEED_ENCRYPT_PKCS5 (16) becomes SEED_DECRYPT_PKCS5 (17).
        if (opMode == ENCRYPT_MODE) {
            return engine.symmetricCipher(algorithmId, blockMode, paddingMode,
                    key, iv, feeds);
        } else {
            return engine.symmetricCipherAlt(algorithmId, blockMode,
                    paddingMode, key, iv, feeds);
        }
    }

    /**
     * Same computation as update, but copies the result into output from index 0 and returns its
     * length; output must be long enough or arraycopy throws IndexOutOfBoundsException.
     */
    public int updateInto(byte[] data, int offset, int length, byte[] output) {
        byte[] processed = null;
        int returns = 0;

        if (this.opMode == NOT_INITIALIZED)
            throw new IllegalStateException(
                    "Cipher object is not initialized properly");

        if (pending != null) {
            int outLength = pending.length;
            processed = new byte[pending.length + length];
            System.arraycopy(pending, 0, processed, 0, pending.length);
            System.arraycopy(data, offset, processed, pending.length, length);
        } else {
            processed = new byte[length];
            System.arraycopy(data, offset, processed, 0, length);
        }
        if (this.opMode == ENCRYPT_MODE) {
            processed = engine.symmetricCipher(this.algorithmId, this.blockMode,
                    this.paddingMode, this.key, this.iv, processed);
        } else {
            processed = engine.symmetricCipherAlt(this.algorithmId, this.blockMode,
                    this.paddingMode, this.key, this.iv, processed);
        }
        returns = processed.length;
        System.arraycopy(processed, 0, output, 0, processed.length);

        return returns;
    }

    /**
     * Unlike update, passes pending plus the slice through processBlocks, so only whole units are
     * ciphered and the tail is kept for a later call; the result is written starting at
     * output[offsetTo].
     */
    public int updateIntoAt(byte[] data, int offset, int length, byte[] output, int offsetTo) {
        byte[] processed = null;

        if (this.opMode == NOT_INITIALIZED)
            throw new IllegalStateException(
                    "Cipher object is not initialized properly");

        if (pending != null) {
            processed = BytesUtil.add(pending, BytesUtil.subBytes(data, offset, offset + length));
        } else {
            processed = new byte[length];
            System.arraycopy(data, offset, processed, 0, length);
        }
        /* The input data will be filtered into processable unit */
        processed = this.processBlocks(processed);

        System.arraycopy(processed, 0, output, offsetTo, processed.length);
        return processed.length;
    }

    /**
     * Splits input into a prefix that is a multiple of key.length and a remainder that becomes
     * pending. With a 16-byte key, 40 input bytes give 32 ciphered and 8 held. With 10 bytes
     * nothing is ciphered, pending holds all 10 and an empty array returns. With 32 bytes all are
     * ciphered and pending becomes null.
     */
    private byte[] processBlocks(byte [] input) {
        int totalLength = input.length;
        int pendingLength;

        byte[] processable = null;
        byte[] processed = new byte[0];

        /* There is no sufficient data to process */
        if (totalLength < this.key.length) {
            pending = input;
        }
        // A zero-length key makes this modulo throw ArithmeticException.
        pendingLength = totalLength % this.key.length;

        if (pendingLength != 0) {
            int subTotalLength = totalLength - pendingLength;
            /* Extracts processable amount of data. */
            processable = new byte[subTotalLength];
            pending = new byte[pendingLength];
            System.arraycopy(input, 0, processable, 0, subTotalLength);
            System.arraycopy(input, subTotalLength, pending, 0, pendingLength);
        } else {
            processable = input;
            this.pending = null;
        }
        /* Now process the complete data */
        if (processable.length >= this.key.length) {
            if (opMode == ENCRYPT_MODE) {
                processed = engine.symmetricCipher(this.seedId, this.blockMode,
                        RemoteCrypto.NO_PADDING, this.key, this.iv, processable);

                // Carries CBC state to the next call: the last 16 ciphertext bytes are written
                // into the IV array in place. This needs at least 16 output bytes and an IV array
                // of 16 or more bytes.
                System.arraycopy(processed, processed.length - 16, this.iv, 0,
                        16);
            } else {
                processed = engine.symmetricCipherAlt(this.seedId, this.blockMode,
                        RemoteCrypto.NO_PADDING, this.key, this.iv, processable);
                // When decrypting, the next chaining value is the last 16 bytes of the input
                // ciphertext rather than of the deciphered output.
                System.arraycopy(processable, processable.length - 16, this.iv,
                        0, 16);
            }
        }
        return processed;
    }

    /**
     * Prepends pending to data and ciphers only the whole units; any remainder stays in pending,
     * so doFinal is still needed to flush it with padding.
     */
    public byte[] finish(byte[] data) {
        if (this.opMode == NOT_INITIALIZED)
            throw new IllegalStateException(
                    "Cipher object is not initialized properly");
        byte[] processed = null;

        if (pending != null) {
            processed = BytesUtil.add(pending, data);
        } else {
            processed = data;
        }
        /* The input data will be filtered into processable unit */
        processed = this.processBlocks(processed);

        return processed;
    }

    public byte[] finish(byte[] data, int offset, int length) {
        if (this.opMode == NOT_INITIALIZED)
            throw new IllegalStateException(
                    "Cipher object is not initialized properly");
        byte[] processed = null;

        if (pending != null) {
            processed = BytesUtil.add(pending, BytesUtil.subBytes(data, offset, offset + length));
        } else {
            processed = new byte[length];
            System.arraycopy(data, offset, processed, 0, length);
        }
        return this.processBlocks(processed);
    }

    /**
     * Like the slice form of finish, but writes the ciphered units into output from index 0 and
     * returns how many bytes were written.
     */
    public int finishInto(byte[] data, int offset, int length, byte[] output) {
        if (this.opMode == NOT_INITIALIZED)
            throw new IllegalStateException(
                    "Cipher object is not initialized properly");
        byte[] processed = null;

        if (pending != null) {
            processed = BytesUtil.add(pending, BytesUtil.subBytes(data, offset, offset + length));
        } else {
            processed = new byte[length];
            System.arraycopy(data, offset, processed, 0, length);
        }
        processed = this.processBlocks(processed);

        System.arraycopy(processed, 0, output, 0, processed.length);
        return processed.length;
    }

    /**
     * Ciphers only what pending holds, using algorithmId, then clears pending. When nothing is
     * pending it returns an empty array without calling the engine, and it never advances the IV.
     */
    public byte[] doFinal(){
        if (this.opMode == NOT_INITIALIZED)
            throw new IllegalStateException(
                    "Cipher object is not initialized properly");
        if (pending == null) {
            return new byte[0];
        }
        byte[] finish = null;

        if (opMode == ENCRYPT_MODE) {
            finish = engine.symmetricCipher(algorithmId, blockMode, paddingMode,
                    key, iv, pending);
        } else {
            finish = engine.symmetricCipherAlt(algorithmId, blockMode,
                    paddingMode, key, iv, pending);
        }
        pending = null;
        return finish;
    }

    /**
     * Copies the result of doFinal into expected starting at off; the returned length is zero when
     * nothing was pending.
     */
    public int doFinalInto(byte[] expected, int off) {
        int finallen = 0;
        byte[] finish = null;

        if (this.opMode == NOT_INITIALIZED)
            throw new IllegalStateException(
                    "Cipher object is not initialized properly");

        finish = this.doFinal();
        finallen = finish.length;


        System.arraycopy(finish, 0, expected, off, finish.length);

        return finallen;
    }

    /**
     * Ciphers pending plus the data slice in one engine call, writes the result at
     * output[offsetTo] and clears pending; unlike doFinal(), it calls the engine even when both
     * are empty.
     */
    public int doFinalInto(byte[] data, int offset, int length, byte[] output, int offsetTo) {
        byte[] processed = null;
        int returns = 0;

        if (this.opMode == NOT_INITIALIZED)
            throw new IllegalStateException(
                    "Cipher object is not initialized properly");

        if (pending != null) {
            int outLength = pending.length;
            processed = new byte[pending.length + length];
            System.arraycopy(pending, 0, processed, 0, pending.length);
            System.arraycopy(data, offset, processed, pending.length, length);
        } else {
            processed = new byte[length];
            System.arraycopy(data, offset, processed, 0, length);
        }
        if (this.opMode == ENCRYPT_MODE) {
            processed = engine.symmetricCipher(this.algorithmId, this.blockMode,
                    this.paddingMode, this.key, this.iv, processed);
        } else {
            processed = engine.symmetricCipherAlt(this.algorithmId, this.blockMode,
                    this.paddingMode, this.key, this.iv, processed);
        }
        returns = processed.length;
        System.arraycopy(processed, 0, output, offsetTo, processed.length);
        pending = null;

        return returns;
    }

    /**
     * Appends data to pending and delegates to doFinal, which ciphers pending and clears it.
     */
    public byte[] doFinal(byte[] data) {
        if (this.opMode == NOT_INITIALIZED)
            throw new IllegalStateException(
                    "Cipher object is not initialized properly");
        if (pending != null) {
            pending = BytesUtil.add(pending, data);
        } else {
            pending = data;
        }
        return doFinal();
    }

    /**
     * Predicts the output length with key.length as the block size, counting pending bytes too.
     * Decryption returns that total unchanged. Encryption rounds up to whole blocks and adds a
     * block for PKCS5: with a 16-byte key and 20 bytes the result is 32; with PKCS5 and 32 bytes
     * it is 48.
     */
    public int getOutputSize(int length) {

        int outSize;
        byte[] temp;

        temp = key;
        outSize = temp.length;

        if (opMode == NOT_INITIALIZED) {
            throw new IllegalStateException(
                    "Cipher object is not initialized properly");
        }

        if (pending != null) {
            length += pending.length;
        }
        if (opMode != ENCRYPT_MODE) {
            return length;
        }
        int partialBlocks = length / outSize;

        if (paddingMode == RemoteCrypto.PKCS5_PADDING || length % outSize != 0) {
            partialBlocks++;
        }
        return (partialBlocks * outSize);
    }

}
