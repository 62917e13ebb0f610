package dorlato.tool;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * DER encoding of a PKCS#7 SignedAndEnvelopedData: RSA-encrypted key for one recipient,
 * SEED-CBC encrypted content, the signer's certificate and its blinded SHA-1 RSA signature.
 */
class PKCS7Encoder {

	private static final ASN1ObjectIdentifier DATA = new ASN1ObjectIdentifier("1.2.840.113549.1.7.1");
	private static final ASN1ObjectIdentifier SIGNED_AND_ENVELOPED = new ASN1ObjectIdentifier("1.2.840.113549.1.7.4");
	private static final ASN1ObjectIdentifier RSA_ENCRYPTION = new ASN1ObjectIdentifier("1.2.840.113549.1.1.1");
	private static final ASN1ObjectIdentifier SHA1 = new ASN1ObjectIdentifier("1.3.14.3.2.26");
	private static final ASN1ObjectIdentifier SEED_CBC = new ASN1ObjectIdentifier("1.2.410.200004.1.4");

	private static DERSequence seq(org.bouncycastle.asn1.ASN1Encodable... items) {
		return new DERSequence(items);
	}

	private static DERSequence algorithm(ASN1ObjectIdentifier oid, org.bouncycastle.asn1.ASN1Encodable params) {
		return seq(oid, params);
	}

	byte[] getSignAndEnvelopedData(byte[] rcptIssuerAndSerial, byte[] encryptedKey, byte[] encryptedData,
			byte[] iv, byte[] senderCert, byte[] senderIssuerAndSerial, byte[] encryptedDigest) throws IOException {
		DERSequence recipientInfo = seq(new ASN1Integer(0), ASN1Primitive.fromByteArray(rcptIssuerAndSerial),
				algorithm(RSA_ENCRYPTION, DERNull.INSTANCE), new DEROctetString(encryptedKey));
		DERSequence encryptedContentInfo = seq(DATA, algorithm(SEED_CBC, new DEROctetString(iv)),
				new DERTaggedObject(false, 0, new DEROctetString(encryptedData)));
		DERSequence signerInfo = seq(new ASN1Integer(1), ASN1Primitive.fromByteArray(senderIssuerAndSerial),
				algorithm(SHA1, DERNull.INSTANCE), algorithm(RSA_ENCRYPTION, DERNull.INSTANCE),
				new DEROctetString(encryptedDigest));

		ASN1EncodableVector body = new ASN1EncodableVector();
		body.add(new ASN1Integer(1));
		body.add(new DERSet(recipientInfo));
		body.add(new DERSet(algorithm(SHA1, DERNull.INSTANCE)));
		body.add(encryptedContentInfo);
		body.add(new DERTaggedObject(false, 0, new DERSet(ASN1Primitive.fromByteArray(senderCert))));
		body.add(new DERSet(signerInfo));

		return seq(SIGNED_AND_ENVELOPED, new DERTaggedObject(true, 0, new DERSequence(body))).getEncoded("DER");
	}
}
