package dorlato.crypto;

import dorlato.util.BytesUtil;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;

public class RsaSignature {

    protected static int UNINITIALIZED_STATE = 0;
    protected static int SIGN_STATE = 1;
    protected static int VERIFY_STATE = 2;

    protected int state = UNINITIALIZED_STATE;
    protected RsaSignature(String algorithm) {

    }

    /**
     * Construct an instance
     *
     * @param algorithm Algorithm specification in SHA1withRSA only.
     * @return RSA signature object
     */
    public static RsaSignature getInstance(String algorithm) throws NoSuchAlgorithmException {
        if(!algorithm.equals("SHA1withRSA")){
            throw new NoSuchAlgorithmException("Only SHA1withRSA supported");
        }
        return new RsaSignature("RSA");
    }


    /**
     * Prepare to sign. Call this before feeding data.
     *
     * @param modulusLength Length of the key modulus.
     */
    public void initSign(int modulusLength) {
        this.state = SIGN_STATE;
        this.buffer = null;
        this.keyBits = modulusLength;
    }

    /**
     * Prepare to verify a signature. Call this before feeding data.
     *
     * @param pubKey public key
     */
    public void initVerify(PublicKey pubKey) {
        this.state = VERIFY_STATE;
        this.buffer = null;
        this.publicKeyBytes = pubKey.getEncoded();
    }


    public void initVerify(Certificate cert){
        this.initVerify(cert.getPublicKey());
    }

    /**
     * Verify data with signature. Call this after all data have been fed.
     *
     * @param signature Signature to be verified.
     * @return Returns true if verified, and false if not.
     */
    public boolean verify(byte[] signature) throws SignatureException {
        if (state == UNINITIALIZED_STATE)
            throw new SignatureException("Signature object is not initialized properly");
        RemoteCrypto e = new RemoteCrypto();
        return e.verifyRemote(2, publicKeyBytes, buffer, signature);
    }

    public byte[] sign() throws SignatureException {
        if (state == UNINITIALIZED_STATE)
            throw new SignatureException("Signature object is not initialized properly");
        RemoteCrypto e = new RemoteCrypto();
        return e.remoteRequest(2, keyBits, buffer);
    }

    public void update(byte[] data) throws SignatureException {
        if (state == UNINITIALIZED_STATE)
            throw new SignatureException("Signature object is not initialized properly");
        buffer = BytesUtil.add(buffer, data);
    }

    byte[] buffer;
    int keyBits;
    byte[] publicKeyBytes;

    public void initVerify(byte[] publicKeyBytes){
        this.state = VERIFY_STATE;
        this.buffer = null;
        this.publicKeyBytes = publicKeyBytes;
    }

}
