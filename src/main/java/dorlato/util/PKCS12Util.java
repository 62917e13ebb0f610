/*
 * Re-encodes a PKCS#12 PFX structure, which may use BER indefinite lengths, as DER. The
 * one-argument variant parses the whole Pfx and writes it back unchanged in content. The password
 * variant does more. It takes the octets inside the authenticated-safe ContentInfo and DER-encodes
 * the object they hold. It wraps the result back into a ContentInfo and recomputes the
 * password-based MAC over the new octets through computePbeMac, using the named JCE provider. It
 * then writes a new Pfx. The MAC has to be rebuilt because the bytes it covers change when they
 * are re-encoded.
 */
package dorlato.util;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.BEROctetString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.MacData;
import org.bouncycastle.asn1.pkcs.Pfx;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class PKCS12Util {
    
    /**
     * Builds the key from the password alone. The salt and iteration count reach the Mac through
     * the PBEParameterSpec passed to init. The MAC algorithm OID names both the key factory and
     * the Mac.
     */
    private static byte[] computePbeMac(
        ASN1ObjectIdentifier macAlg, 
        byte[] salt,
        int itCount,
        char[] password,
        byte[] encData,
        String bc_name)
        throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            InvalidKeySpecException {
        
        SecretKeyFactory fac = SecretKeyFactory.getInstance(macAlg.getId(), bc_name);
        PBEParameterSpec defParams = new PBEParameterSpec(salt, itCount);        
        PBEKeySpec  pbeSpec = new PBEKeySpec(password);
        SecretKey   key = fac.generateSecret(pbeSpec);
        
        Mac         mac = Mac.getInstance(macAlg.getId(), bc_name);
        
        mac.init(key, defParams);
        mac.update(encData);

        return mac.doFinal();
    }
    
    /**
     * Given a DER input stream in binary format, which may not be in
     * definite-length format, rewrite as a definite-length byte array.
     */
    public static byte[] convertToDefiniteLength(
        byte[] berBytes)
        throws IOException {
        
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        ASN1OutputStream derOut = ASN1OutputStream.create(bOut, ASN1Encoding.DER);

        Pfx data = Pfx.getInstance(berBytes);
        
        bOut.reset();
        
        derOut.writeObject(data);
        
        return bOut.toByteArray();
    }
    
    /**
     * Given a DER input stream in binary format, which may not be in
     * definite-length format, rewrite as a definite-length byte array.
     * Also, regenerate the MAC based on a definite-length version of
     * the data.
     */
    public static byte[] convertToDefiniteLength(
        byte[] berBytes, char[] password, String bc_name)
        throws IOException {
        
        ByteArrayOutputStream   bOut = new ByteArrayOutputStream();
        ASN1OutputStream  derOut = ASN1OutputStream.create(bOut, ASN1Encoding.DER);
        
        Pfx    data = Pfx.getInstance(berBytes);
        ContentInfo       info = data.getAuthSafe();
        ASN1OctetString            octs = ASN1OctetString.getInstance(info.getContent());
        
        //
        // encData can have both BER and DER encoded Objects in it,
        // do the conversion.
        //
        ASN1InputStream      aIn = new ASN1InputStream(octs.getOctets());
        
        // Only the first object read from the octets is written. bOut now holds its DER bytes,
        // which are reused for the new ContentInfo.
        derOut.writeObject(aIn.readObject());
        
        info = new ContentInfo(
            info.getContentType(), new BEROctetString(bOut.toByteArray()));
        
        MacData       mData = data.getMacData();
        
        try {             
            // If the Pfx has no MacData, mData is null and this line throws inside the try. That
            // surfaces as the IOException below.
            int itCount = mData.getIterationCount().intValue();

            // The MAC is computed over the re-encoded octets, not over the original BER bytes.
            byte[] encData = ASN1OctetString.getInstance(info.getContent()).getOctets();
            
            byte[] mac = computePbeMac(
                mData.getMac().getAlgorithmId().getAlgorithm(),
                mData.getSalt(),
                itCount,
                password,
                encData,
                bc_name);
            
            // The salt and iteration count are carried over from the original MacData. Only the
            // digest value changes, and its algorithm identifier now gets explicit NULL
            // parameters.
            DigestInfo   wrapper = new DigestInfo(
                new AlgorithmIdentifier(mData.getMac().getAlgorithmId().getAlgorithm(), DERNull.INSTANCE), mac);
            
            mData = new MacData(wrapper, mData.getSalt(), itCount);
        }
        catch (Exception e) {
            // Any failure here becomes an IOException that keeps only the text of the cause, such
            // as an unknown provider or algorithm.
            throw new IOException("error constructing MAC: " + e.toString());
        }
        
        data = new Pfx(info, mData);
        
        // The reset is required because bOut still holds the converted content from the earlier
        // write. Without it, those bytes would precede the new Pfx encoding.
        bOut.reset();
        
        derOut.writeObject(data);
        
        return bOut.toByteArray();
    }
}
