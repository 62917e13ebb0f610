package dorlato.util;

import dorlato.asn1.base.pkcs.ContentInfo;
import dorlato.asn1.base.pkcs.MacData;
import dorlato.asn1.base.pkcs.Pkcs12Structure;
import dorlato.asn1.base.digest.DigestMacEngine;
import dorlato.asn1.base.digest.MacWrapper;
import dorlato.asn1.base.Asn1Bytes;
import dorlato.asn1.base.Asn1ConstructedSequence;
import dorlato.asn1.base.Asn1ExtensionValue;
import dorlato.asn1.base.Asn1InputStream;
import dorlato.asn1.base.DerOutput;
import dorlato.asn1.base.OctetStringUtil;
import dorlato.asn1.base.PbeAlgorithm;
import dorlato.asn1.base.Sha1Digest;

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
    
    private static byte[] computePbeMac(
        PbeAlgorithm macAlg, 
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
        
        SecretKeyFactory fac = SecretKeyFactory.getInstance(macAlg.getAlgorithm(), bc_name);
        PBEParameterSpec defParams = new PBEParameterSpec(salt, itCount);        
        PBEKeySpec  pbeSpec = new PBEKeySpec(password);
        SecretKey   key = fac.generateSecret(pbeSpec);
        
        Mac         mac = Mac.getInstance(macAlg.getAlgorithm(), bc_name);
        
        mac.init(key, defParams);
        mac.update(encData);

        byte[] macData = mac.doFinal();
        return macData;
    }
    
    /**
     * Given a DER input stream in binary format, which may not be in
     * definite-length format, rewrite as a definite-length byte array.
     */
    public static byte[] convertToDefiniteLength(
        byte[] berBytes)
        throws IOException {
        
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        DerOutput derOut = new DerOutput(bOut);

        Pkcs12Structure data = new Pkcs12Structure(Asn1ConstructedSequence.readFrom(Asn1Bytes.wrap(berBytes)));
        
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
        DerOutput  derOut = new DerOutput(bOut);
        
        Pkcs12Structure    data = new Pkcs12Structure(Asn1ConstructedSequence.readFrom(Asn1Bytes.wrap(berBytes)));
        ContentInfo       info = data.getContentInfo();
        OctetStringUtil            octs = OctetStringUtil.fromObject(info.getContent());
        
        //
        // encData can have both BER and DER encoded Objects in it,
        // do the conversion.
        //
        Asn1InputStream      aIn = new Asn1InputStream(octs.getOctets());
        
        derOut.writeObject(aIn.readObject());
        
        info = new ContentInfo(
            info.getContentType(), new Asn1ExtensionValue(bOut.toByteArray()));
        
        MacData       mData = data.getMacData();
        
        try {             
            int itCount = mData.getIterationCount().intValue();

            byte[] encData = OctetStringUtil.fromObject(info.getContent()).getOctets();
            
            byte[] mac = computePbeMac(
                mData.getDigestAlgorithm().getAlgorithmIdentifier().getAlgorithm(),
                mData.getSalt(),
                itCount,
                password,
                encData,
                bc_name);
            
            MacWrapper   wrapper = new MacWrapper(
                new DigestMacEngine(mData.getDigestAlgorithm().getAlgorithmIdentifier().getAlgorithm(), new Sha1Digest()), mac);
            
            mData = new MacData(wrapper, mData.getSalt(), itCount);
        }
        catch (Exception e) {
            throw new IOException("error constructing MAC: " + e.toString());
        }
        
        data = new Pkcs12Structure(info, mData);
        
        bOut.reset();
        
        derOut.writeObject(data);
        
        return bOut.toByteArray();
    }
}
