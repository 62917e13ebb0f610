package dorlato.tool;

import dorlato.util.Base64;
import dorlato.util.BytesUtil;
import dorlato.xcrypto.Cipher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Random;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

/**
 *  <p> 
 *  It verifies the SSL certificate of the validation server by checking
 *  accessibility. 
 *  </p>
 * <p>
 *  This is achieved as follows.
 * </p>
 * 
 * <p>
 * 1. generate a random key and <br>
 * 2. issue a query using it. <br>
 * 3. get back an encrypted response from the server and parse it. <br>
 * 4. get SSL certificate and decrypt the cipher using SHA-256 hash of it. <br>
 * 5. verify it has the same value with the key. <br>
 * 6. if success, approve.<br>
 * </p>
 * 
 * 
 */
public class SSLValidator {

    /**
     * returned by {@link #check} if OK.
     */
    public static final int OK = 2100;

    /**
     * returned by {@link #check} if fail to verify hostname of
     * certificate
     */
    public static final int HOSTNAME_VERIFY_FAIL = 2101;

    /**
     * returned by {@link #check} if fail to verify SSL certification
     * chain.
     */
    public static final int CERTIFICATE_VERIFY_FAIL = 2102;

    /**
     * returned by {@link #check} if network is refused.
     */
    public static final int NETWORK_REFUSED = 2103;

    /**
     * status code for a connection time-out.
     */
    public static final int CONNECTION_TIMEOUT = 2104;

    private SSLValidatorConnection connection;
    int timeout = 30 * 1000; // 30 seconds.
    String userAgent;

    private static final String checkQuerySuffix = "?CODEGUARD_CMD=2100&SSLCHECK_PARAM=";
    private String validationUrl;

    Random random;

    /**
     * check SSL connection validation.
     * 
     * @return one of {@link #OK}, {@link #HOSTNAME_VERIFY_FAIL},
     *         {@link #CERTIFICATE_VERIFY_FAIL} and {@link #NETWORK_REFUSED}.
     */
    public int check() {
        try {
            // generate a random test key.
            byte[] testKey = new byte[32];
            random.nextBytes(testKey);

            URL url = new URL(validationUrl + checkQuerySuffix + URLEncoder.encode(Base64.encode(testKey)));

            if (validationUrl.startsWith("https")) {

            	HttpsURLConnection httpcon = (HttpsURLConnection) url.openConnection();
                BufferedReader in = null;
                try {
                if (userAgent != null)
                    httpcon.setRequestProperty("User-Agent", userAgent);
                httpcon.setConnectTimeout(timeout);
                httpcon.setReadTimeout(timeout);

                httpcon.connect();
                in = new BufferedReader(new InputStreamReader(httpcon.getInputStream(), "EUC-KR"));

                String enc = "";
                do {
                	String line = in.readLine();
                	if (line == null) break;
                    enc += line;
                } while(true);

                // extract cypher chunks.
                String[] chunks = enc.split("\\|");

                // get SSL certificate.
                Certificate[] certs = httpcon.getServerCertificates();

                X509Certificate cert = null;
                for (int i = 0; i < certs.length; i++) {
                    X509Certificate x509cert = (X509Certificate) certs[i];
                    String subjectDN = x509cert.getSubjectDN().toString();
                    if (subjectDN.indexOf(url.getHost()) != -1) {
                        cert = x509cert;
                        break;
                    }
                }
                
                if (cert == null) return HOSTNAME_VERIFY_FAIL;

                try {
                    // generate the encryption key using SHA-256 hash.
                    MessageDigest digest = MessageDigest.getInstance("SHA256");
                    byte[] dig = digest.digest(cert.getEncoded());
                   
                    byte[] enckey = BytesUtil.subBytes(dig, 0, 16);
                    byte[] iv = BytesUtil.subBytes(dig, 16);
      
                    SecretKeySpec dek = new SecretKeySpec(enckey, "SEED");
                    IvParameterSpec div = new IvParameterSpec(iv);

                    // check if any result chunk contains the testKey properly.
                    // if so, it succeeds.
                    for (int i = 0; i < chunks.length; i++) {

                        Cipher c = Cipher.getInstance("SEED/CBC/PKCS5Padding");
                        c.init(Cipher.DECRYPT_MODE, dek, div);

                        byte[] plain;
                        try {
                            plain = c.doFinal(Base64.decode(chunks[i]));

                            // strip the 4 leading and the 4 trailing bytes.
                            plain = BytesUtil.subBytes(plain, 4);
                            plain = BytesUtil.subBytes(plain, 0, plain.length - 4);
                        } catch(Exception e){
                            continue;
                        }

                        if (BytesUtil.equals(testKey, plain)) {
                            return OK;
                        }

                    }
                    return CERTIFICATE_VERIFY_FAIL;
                } catch (Exception e) {
                    e.printStackTrace();
                    return CERTIFICATE_VERIFY_FAIL;
                }
                } finally {
                    if (in != null) in.close();
                    httpcon.disconnect();
                }
            }
            return OK;

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return NETWORK_REFUSED;
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
            return HOSTNAME_VERIFY_FAIL;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return CONNECTION_TIMEOUT;
        } catch (IOException e) {
            e.printStackTrace();
            return NETWORK_REFUSED;
        }
    }

    /**
     * set connect and read timeout in milliseconds for check() function. <br>
     * 
     * default value is 30 seconds.
     * 
     * @param timeout
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * set User-Agent string for check() function.
     * 
     * @param userAgent
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setValidationUrl(String url) {
        validationUrl = url;
        random = new SecureRandom();
    }
}
