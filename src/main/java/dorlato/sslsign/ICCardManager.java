package dorlato.sslsign;

/**
 * Access to certificates, private keys and random values on an IC card, each under an id.
 */
public interface ICCardManager {

    /** Opens the card; true when it answers. */
    boolean reset(boolean cold) throws java.io.IOException;

    boolean support2048(String oid) throws java.io.IOException;

    byte[] readCertificate(String oid) throws java.io.IOException;

    void writeCertificate(byte[] cert, String oid) throws java.io.IOException;

    void deleteCertificate(String oid) throws java.io.IOException;

    byte[] readPrivateKey(String oid) throws java.io.IOException;

    void writePrivateKey(byte[] key, String oid) throws java.io.IOException;

    void deletePrivateKey(String oid) throws java.io.IOException;

    byte[] readRandom(String oid) throws java.io.IOException;

    void writeRandom(byte[] random, String oid) throws java.io.IOException;

    void deleteRandom(String oid) throws java.io.IOException;
}
