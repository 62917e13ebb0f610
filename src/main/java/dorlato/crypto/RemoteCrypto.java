/*
 * Runs SEED, RSA and signature operations on a remote service, reaching it through sockets from a
 * FallbackSocketPool and framing each request and reply as a MessageBuffer. Each operation falls
 * back to LocalCrypto when no socket is available or the exchange throws IOException. A socket
 * goes back to the pool only after a full reply has been read; after an IOException it is closed
 * instead of being returned. asymmetricCipher also stores the reply's verification flag, which
 * isVerified reports.
 */
package dorlato.crypto;

import dorlato.crypto.message.MessageBuffer;
import dorlato.socketpool.FallbackSocketPool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.MessageDigest;

public class RemoteCrypto {
    public static final int NO_PADDING = 112;
    public static final int ECB_MODE = 100;
    /**
     * Each SEED decrypt code is its encrypt code plus one, a pairing that symmetricCipherAlt
     * relies on.
     */
    public static final int SEED_ENCRYPT_PKCS5 = 16;
    public static final int PKCS5_PADDING = 111;
    public static final int NULL_PADDING = 110;
    public static final int SEED_DECRYPT_PKCS5 = 17;
    public static final int SEED_DECRYPT_NO_PADDING = 15;
    /**
     * Data longer than this many bytes is ciphered locally and never sent to the remote service.
     */
    private static final int MAX_DIRECT_SIZE = 1024000;
    public static final int CBC_MODE = 101;
    private static final boolean REMOTE_ENABLED = true;
    private static final boolean FALLBACK_ENABLED = true;

    private static final boolean TRACE_ENABLED = false;
    public static final int ENCRYPT_MODE = 1;
    public static final int SEED_ENCRYPT_NO_PADDING = 14;
    public static final int DECRYPT_MODE = 2;
    private static final boolean DEBUG_OUTPUT = false;
    private static final boolean DEBUG_ENABLED_FLAG = false;

    public static final int RSA_OPERATION = 19;
    public static final int AES_OPERATION = 18;




    MessageDigest digest;
    FallbackSocketPool pool;

    public void release() {

    }

    /**
     * Set only by a successful remote asymmetricCipher; a local fallback leaves the previous value
     * in place.
     */
    boolean verified;

    public RemoteCrypto() {
        pool = FallbackSocketPool.getInstance();
    }


    private static final boolean LOG_ENABLED = false;
    private static final boolean	VERBOSE		= false;


    /**
     *
     * @param mode Code
     * @param pKey Public key.
     * @param data Data to be verified
     * @param signature Signature
     * @return true if the signature is verified
     */
    public boolean verifyRemote(int mode, byte[] pKey, byte[] data, byte[] signature) {

        // Upper bound passed to the pool when waiting for a socket; if none arrives in time, the
        // signature is checked locally.
        int timeoutValue = 500;

        {
            // The message type is mode plus two, so the value 2 passed by RsaSignature becomes
            // type 4.
            MessageBuffer message = new MessageBuffer(mode + 2);
            message.putBytes(pKey);
            message.putBytes(data);
            message.putBytes(signature);

            Socket internalSocket = pool.acquireTimeout(timeoutValue);

            if (null == internalSocket) {
                return LocalCrypto.verifySignature(pKey, data, signature);
            }
            boolean result = false;
            try {

                OutputStream outs = internalSocket.getOutputStream();
                outs.write(message.toByteArray());
                outs.flush();

                MessageBuffer reply = new MessageBuffer(mode + 2);
                reply.readFrom(internalSocket.getInputStream());

                byte[] payload = reply.getPayload();

                // A first payload byte of 0x54 marks the signature as accepted; any other value
                // leaves the result false.
                if ((byte) 0x54 == payload[0])
                    result = true;

                pool.release(internalSocket);

            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(internalSocket);

                result = LocalCrypto.verifySignature(pKey, data, signature);

            }
            return result;
        }
    }


    /**
     * Key and IV longer than 16 bytes are cut into new 16-byte arrays, so the caller's arrays are
     * not altered. The mode and padding arguments are not read; code alone selects the operation,
     * both remotely and in seedCipher. The request carries code, the int 2, the byte 2, the key,
     * the IV and the data, and the reply payload is returned as it arrives.
     */
    public byte[] symmetricCipher(int code, int mode, int padding, byte[] password, byte[]ivSpec, byte[]data){

        int pl = password.length;
        if(pl > 16){
            byte [] tmp = new byte[16];
            System.arraycopy(password, 0, tmp, 0, 16);
            password = tmp;
        }
        int il = ivSpec.length;
        if(il > 16){
            byte [] tmp = new byte[16];
            System.arraycopy(ivSpec, 0, tmp, 0, 16);
            ivSpec = tmp;
        }

        if(data.length > MAX_DIRECT_SIZE){
            System.out.println(" self symmetric cipher");
            return LocalCrypto.seedCipher(code, password, ivSpec, data);
        }

        Socket internalSocket = pool.acquire();

        if (null == internalSocket) {
                System.out.println(" self symmetric cipher");
            return  LocalCrypto.seedCipher(code, password, ivSpec, data);

        }

        MessageBuffer message = new MessageBuffer(code);  // code of the seed algorithm
        message.putInt(2);
        message.putByte(2);

        message.putBytes(password);
        message.putBytes(ivSpec);

        message.putBytes(data);

        byte[] payload = null;
        try {

            OutputStream outs = internalSocket.getOutputStream();
            System.out.println( "--<1>--");
            outs.write(message.toByteArray());
            System.out.println( "--<2>--");

            outs.flush();
            System.out.println( "--<3>--");


            MessageBuffer reply = new MessageBuffer();
            System.out.println( "--<4>--");
            reply.readFrom(internalSocket.getInputStream());
            System.out.println( "--<5>--");


            payload = reply.getPayload();
            System.out.println(" Crypto Acc");
            pool.release(internalSocket);
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(internalSocket);
            System.out.println(" IOException(" + e.getMessage() + ")\t, self symmetric cipher");
            System.out.println(" self symmetric cipher");
            // The fallback receives the truncated key and IV, the same values the remote side
            // would have been sent.
            return  LocalCrypto.seedCipher(code, password, ivSpec, data);
        }
        return payload;
    }

    /**
     * Adds one to code, turning an encrypt code into its decrypt counterpart: 14 becomes 15, and
     * 16 becomes 17.
     */
    public byte[] symmetricCipherAlt(int code, int mode, int padding, byte[] password, byte[]ivSpec, byte[]data){
        return symmetricCipher(code + 1, mode, padding, password, ivSpec, data);
    }



    /**
     * Generic remote operations:
     * 1. data sign
     * 2. data decrypt (operation code 6)
     * Falls back to local processing when the remote side is not available.
     */
    public byte[] remoteRequest(int op, int len, byte[] data) {

        // Sends op, len and data, and reads the reply back into the same MessageBuffer. When no
        // socket is available or the exchange fails, op 6 is decrypted locally and any other op is
        // signed locally, with len passed on to LocalCrypto.getPrivateKey.
        Socket internalSocket = pool.acquire();

        if (null != internalSocket) {



            MessageBuffer message = new MessageBuffer(op);
            message.putInt(len);
            message.putBytes(data);

            try {
                byte[] tmp = message.toByteArray();
                OutputStream outs = internalSocket.getOutputStream();
                InputStream ins = internalSocket.getInputStream();
                outs.write(tmp);
                outs.flush();
                message.readFrom(ins);
                byte[] payload = message.getPayload();
                pool.release(internalSocket);
                return payload;

            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(internalSocket);

            }

            // After an IOException the socket has already been closed; ops other than 6 are signed
            // locally here, while op 6 falls through to the local decryption below.
            if (op != 6) {

                return LocalCrypto.rsaSign(LocalCrypto.getPrivateKey(len), data);
            }
        }

        if(op != 6){
        	return LocalCrypto.rsaSign(LocalCrypto.getPrivateKey(len), data);        	
        }else{
        	return LocalCrypto.rsaDecrypt(LocalCrypto.getPrivateKey(len), data);
        }
    }

    public byte[] defaultRequest(int len, byte[] data){
    	// operation code 6: RSA decryption
    	return this.remoteRequest(6, len, data);
    }

    /**
     * Encrypts data with an RSA public key.
     *
     * @param pubKey encoded public key
     * @param cipherText data to be encrypted
     * @return encrypted data
     */
    public byte[] asymmetricCipher(byte[] pubKey, byte[] cipherText) {
        // Sends message type 5 with the encoded key and then the data; LocalCrypto.rsaEncrypt
        // takes the same two values in the opposite order, data first.
        Socket internalSocket = pool.acquire();
        if (null == internalSocket) {
            System.out.println(" self asymmetric cipher");
            return LocalCrypto.rsaEncrypt(cipherText, pubKey);

        }

        MessageBuffer message = new MessageBuffer(5);
        message.putBytes(pubKey);
        message.putBytes(cipherText);

        byte[] payload;
        try {
            OutputStream outs = internalSocket.getOutputStream();
            outs.write(message.toByteArray());
            outs.flush();

            MessageBuffer reply = new MessageBuffer(5);
            reply.readFrom(internalSocket.getInputStream());
            payload = reply.getPayload();
            // Only this remote path updates verified.
            this.verified = reply.isVerified();
            pool.release(internalSocket);
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(internalSocket);
            System.out.println(" self asymmetric cipher");
            return LocalCrypto.rsaEncrypt(cipherText, pubKey);

        }
        return payload;
    }


    public boolean isVerified(){
        return verified;
    }

    /**
     * Called after a failed exchange so the socket is closed rather than returned to the pool; any
     * IOException from close is ignored.
     */
    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

}
