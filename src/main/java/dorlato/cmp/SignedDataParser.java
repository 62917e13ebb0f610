/*
 * Parses a DER-encoded CMP message and exposes its header, body and protection. The constructor
 * decodes the bytes with Decoder, keeps the header, body and protection, and stores the body tag
 * in kind. It then casts the body element into exactly one of choices, infoList, dataSet, sequence
 * or entries, chosen by that tag. The status, certificate and decryption getters read whichever
 * field matches kind. The verify methods rebuild the signed bytes straight from the retained raw
 * encoding and check them against the protection value.
 */
package dorlato.cmp;

import dorlato.asn12.Asn1Choice;
import dorlato.asn12.Asn1UTF8String;
import dorlato.asn12.BitString;
import dorlato.asn12.ObjectId;
import dorlato.asn12.SequenceOf;
import dorlato.asn1.cmp.PkiHeader;
import dorlato.asn1.cmp.CertifiedKeyPair;
import dorlato.asn1.cmp.DataSetBlock;
import dorlato.asn1.cmp.CertBuilder;
import dorlato.asn1.cmp.ChoiceBlock;
import dorlato.asn1.cmp.TagReader;
import dorlato.asn1.cmp.SequenceEntry;
import dorlato.asn1.cmp.EntryListBlock;
import dorlato.asn1.cmp.Decoder;
import dorlato.asn1.cmp.NamedEntry;
import dorlato.asn1.cmp.ElementValue;
import dorlato.asn1.cmp.PayloadBlock;
import dorlato.asn1.cmp.SequenceBlock;
import dorlato.asn1.cmp.PkiStatusReply;
import dorlato.cert.Certificate2;
import dorlato.cert.CertificateException2;
import dorlato.jce.provider.rsa.RSAPublicKeyDorlato;
import dorlato.util.BytesUtil;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Vector;

public class SignedDataParser
{
	/**
	 * Set by the decrypt methods to the RSA-decrypted symmetric key and handed out by
	 * getSessionKey; it stays null until a decrypt call gets that far.
	 */
	byte[] signature= null;
	Decoder reader = new Decoder("");
	PkiHeader info;
	TagReader tagged;
	PayloadBlock payload;
	/**
	 * Body tag. Tags 1, 3 and 8 fill sequence, 10 fills choices, 12 fills entries, 22 fills
	 * infoList and 23 fills dataSet; any other tag leaves all five null.
	 */
	int kind;
	PkiStatusReply dataSet;
	DataSetBlock infoList;
	EntryListBlock entries;
	ChoiceBlock choices;
	SequenceBlock sequence;
	/**
	 * Raw message bytes, which buildTbs slices by hand instead of going through the decoded
	 * objects.
	 */
	byte[] encoded;

	public SignedDataParser(byte[] SignedData)
	{
		// Runs the empty constructor first, so the field initialisers, including reader, are in
		// place before decode is called.
		this();

		encoded=SignedData;
		reader.decode(SignedData);
		info= reader.getHeader();
		tagged= reader.getBody();
		payload=reader.getProtection();
		kind =tagged.getTag();
		// Only the block matching the tag is assigned, so getters for other kinds hit a null field
		// or a failed cast.
		switch(kind)
		{
			case 10:
				choices =(ChoiceBlock)tagged.getElement(kind);
				break;
			case 22:
				infoList = (DataSetBlock)tagged.getElement(kind);
				break;
			case 23:
				dataSet= (PkiStatusReply)tagged.getElement(kind);
				break;
			case 1:
			case 3:
			case 8:
				sequence= (SequenceBlock)tagged.getElement(kind);
				break;
			case 12:
				entries =(EntryListBlock)tagged.getElement(kind);
		}
	}

	/**
	 * Leaves every field unset; any getter other than getKind or getSessionKey then fails or
	 * returns its fallback.
	 */
	public SignedDataParser()
	{

	}

	/**
	 * Status text of entry 0, or null when kind 22 or anything on the path fails.
	 */
	public String getName( )
	{
		return getStringAt(0);
	}

   /**
    * Returns the fail-info integer of entry 0 through getIntAt, so it is -1 when there is no fail
    * info.
    */
   public int getVersion( )
	{
      return getIntAt(0);
   }

	public String getSubjectName( )
	{
	String subjectname=null;

		try
		{
			// Takes the first UTF8 string of the header free text; any missing part or bad cast is
			// swallowed and gives null.
			Vector genSubjectName =(Vector) info.getFreeText().getValue();
			Asn1UTF8String s= ( Asn1UTF8String)genSubjectName.elementAt(0);
			subjectname = ( String)s.getKsc5601Value();
		}
			catch(Exception e)
		{}
		return subjectname;


	}

	public int getKind()
	{
		return kind;
	}


	public int getIntValue( )
	{
		return getIntValueAt(0);
	}

	/**
	 * Returns the header's recipient nonce bytes, or null if absent.
	 */
	public byte[] getContentBytes()
	{
		byte[] recipNonce =  null;
		try
		{
			recipNonce =(byte[]) info.getRecipNonce().getValue();
		}catch(Exception e)
		{}
		return recipNonce;
	}

	public byte[] getSenderNonceBytes()
	{
		byte[] senderNonce =  null;
		try
		{
			senderNonce =(byte[]) info.getSenderNonce().getValue();
		}catch(Exception e)
		{}
		return senderNonce;
	}

	/**
	 * Only holds a value after decryptCertificate or decryptCertificateAt has run its RSA step.
	 */
	public byte[] getSessionKey()
	{
		return signature;
	}

   /**
    * Needs kind 1, 3 or 8, because sequence is null for every other tag.
    */
   public int getSignerCount()
   {
		return ((Vector)sequence.getResponse().getValue()).size();
   }

	public Certificate2 getDefaultCertificate()
	{
		return getCertificate(0);
	}

   public Certificate2 getLastCertificate( )
   {
   	Certificate2 newCert=null;
      try
      {
			Vector dataSet =(Vector) infoList.getValue();
			byte[] certdata = null;
			// Takes the info value of the first entry whose type string equals the compared
			// literal, then stops; if none matches, certdata stays null and is passed to
			// Certificate2 as is.
			for(int i=0; i<dataSet.size(); i++)
			{
				NamedEntry info=(NamedEntry)dataSet.elementAt(i);
				ObjectId oid=info.getInfoType();
				String oids = (String)oid.getValue();
				if(oids.equals(""))
					certdata = info.getInfoValue().getEncoded();
				if(oids.equals(""))
				{
					certdata =info.getInfoValue().getEncoded();
					break;
				}
			}
			Certificate2 x509Cert= new Certificate2(certdata);
			newCert = x509Cert;
      }
		catch(CertificateException2 ce)
		{
			ce.printStackTrace();
		}
		return newCert;

   }

   public X509Certificate getX509Certificate( )
   {
		// The cast and the index 0 lookup sit outside the try, so a non-sequence kind or an empty
		// response list throws to the caller.
		Vector t = (Vector)((SequenceBlock)tagged.getElement(kind)).getResponse().getValue();

		Asn1Choice cert2= ((SequenceEntry)t.elementAt(0)).getCertifiedKeyPair().getCertOrEncCert();
		X509Certificate x509Cert2= null;
	try
     {
      CertificateFactory cf = CertificateFactory.getInstance("");
		ByteArrayInputStream bais = new ByteArrayInputStream(cert2.getEncoded());
		Certificate cert= cf.generateCertificate(bais);
		x509Cert2 =(X509Certificate)cert;
		}
		catch(Exception ce)
		{
		ce.printStackTrace();
		}
		return x509Cert2;
   }

   /**
    * Like getX509Certificate, but reads response entry i and parses it with Certificate2; only
    * CertificateException2 is caught, which gives null.
    */
   public Certificate2 getCertificate(int i)
   {
		Vector t = (Vector)((SequenceBlock)tagged.getElement(kind)).getResponse().getValue();
		SequenceEntry xt =(SequenceEntry)t.elementAt(i);
		Asn1Choice cert2= xt.getCertifiedKeyPair().getCertOrEncCert();
		Certificate2 x509Cert2=null;
	try
     {

		x509Cert2 = new Certificate2(cert2.getEncoded());


		}
		catch(CertificateException2 ce)
		{
		ce.printStackTrace();
		}
	   return x509Cert2;
   }

   public Certificate2 getNamedCertificate( )
   {
   		Certificate2 newCert=null;
      	try
      	{
			Vector dataSet =(Vector) infoList.getValue();
			byte[] certdata = null;
			for(int i=0; i<dataSet.size(); i++)
			{
				NamedEntry info=(NamedEntry)dataSet.elementAt(i);
				ObjectId oid=info.getInfoType();
				String oids = (String)oid.getValue();
				// Skips entries whose type matches the literal and takes the first entry that
				// differs.
				if(oids.equals(""))
					continue;
				certdata =info.getInfoValue().getEncoded();
				break;
			}
			Certificate2 x509Cert= new Certificate2(certdata);
			newCert = x509Cert;
      	}
		catch(CertificateException2 ce)
		{
			ce.printStackTrace();
		}
		return newCert;
   }

	/**
	 * Uses the choices key-pair history. The encrypted certificate's symmetric key is
	 * RSA-decrypted with key and then decrypts the value. Every exception, including a bad index,
	 * yields null.
	 */
	public Certificate2 decryptCertificate( int idx, PrivateKey key )
   	{
   	Certificate2 newCert2=null;
   		try
   		{
		Vector t = (Vector)((ChoiceBlock)tagged.getElement(kind)).getKeyPairHist().getValue();
		CertifiedKeyPair xt =(CertifiedKeyPair)t.elementAt(idx);
		Asn1Choice cert2= xt.getCertOrEncCert();


		 CertBuilder cmpCMC = new CertBuilder("");
		 cmpCMC.decode(cert2.getEncoded());

		// The decrypted key is kept in the signature field before the next step, so it remains set
		// even if the later decryption or parsing fails.
		signature = CryptoUtils.rsaDecrypt(key,(byte[])cmpCMC.getEncSymmKey().getValue());
		byte[] desk =CryptoUtils.desOfbDecrypt((byte[])cmpCMC.getEncValue().getValue(),signature);
		newCert2 = new Certificate2(desk);
	   	}
		catch(Exception ie)
		{}
		return newCert2;

	}

	/**
	 * Same steps on a sequence response entry, but only CertificateException2 is caught, so other
	 * failures propagate to the caller.
	 */
	public Certificate2 decryptCertificateAt( int idx, PrivateKey key )
	{
		Certificate2 newCert2=null;
		try
		{
			Vector t = (Vector)( (SequenceBlock)tagged.getElement(kind)).getResponse().getValue();
			SequenceEntry xt =(SequenceEntry)t.elementAt(idx);

			Asn1Choice cert2= xt.getCertifiedKeyPair().getCertOrEncCert();
			 CertBuilder cmpCMC = new CertBuilder("");
			 cmpCMC.decode(cert2.getEncoded());

			signature = CryptoUtils.rsaDecrypt(key,(byte[])cmpCMC.getEncSymmKey().getValue());
			byte[] desk =CryptoUtils.desOfbDecrypt((byte[])cmpCMC.getEncValue().getValue(),signature);
			newCert2 = new Certificate2(desk);
		}
		catch(CertificateException2 ie)
		{
		ie.printStackTrace();
		}
		return newCert2;
	}

	public Certificate2 getPublicKey()
	{
		Certificate2 publicKey =null;
	    dorlato.asn1.x509.Certificate2 x509Cert = ((ChoiceBlock)tagged.getElement(kind)).getNewSigCert();
      try
      {
			byte[] pubkey = x509Cert.getEncoded();
			// An encoding that starts with 0xa0 has its first four bytes dropped before parsing,
			// treating them as the [0] wrapper header.
			if(pubkey!=null && pubkey[0]==(byte)0xa0)
			{
				pubkey = BytesUtil.subBytes(pubkey,4);
			}
			publicKey = new Certificate2(pubkey);
		}
		catch(CertificateException2 ce)
		{
			ce.printStackTrace();
		}
		return publicKey;
	}

	public boolean verifyCertificate(Certificate2 cert2)
	{
		boolean result = false;
		try
		{
			byte[] value = (byte[])payload.getValue();
			byte[] in = buildTbs();
			// Checks the protection bytes as an RSA signature over the buildTbs output, using the
			// public key from cert2; any exception prints and returns false.
			result = CryptoUtils.verifySignature( new RSAPublicKeyDorlato(cert2.getPublicKeyEncoded()), in, value );
		}catch(Exception exception){exception.printStackTrace();}
			return result;
	}

	public boolean verifyDigest(CmpClient c)
	{
		boolean result = false;
		try
		{
			byte[] digest =buildTbs();
			// Computes a MAC over the same rebuilt bytes with the client's defaultPayload, salt
			// and iterationCount, then compares it byte by byte with the protection value.
			byte[] isDigest = CryptoUtils.computeMac(digest, c.defaultPayload, c.salt, c.iterationCount);

			byte[] myDigest = (byte[])payload.getValue();
			result = BytesUtil.equals( myDigest, isDigest );
		}catch(Exception exception){exception.printStackTrace();}
			return result;
	}

	// Joins the first two inner elements and prefixes them with a SEQUENCE header of their total length
	private byte[] buildTbs()
	{
		byte[] encoded1= extractContent();
		byte[] encoded2=extractElement(encoded1.length);
		encoded1= BytesUtil.add(encoded1,encoded2);

		// Example: a total of 200 gives toByteArray 0x00 0xC8. The sign byte is stripped, leaving
		// one byte and the short prefix. A total of 311 gives 0x01 0x37, two bytes, so the long
		// prefix is used.
		BigInteger s=new BigInteger(encoded1.length+"");
		byte[] encoded3=s.toByteArray();
		if(encoded3[0]==0)
			encoded3=BytesUtil.subBytes(encoded3,1);
		if(encoded3.length>1)
			encoded3= BytesUtil.add(DerTags.SEQ_LONG_PREFIX ,encoded3);
		else
				encoded3= BytesUtil.add(DerTags.SEQ_SHORT_PREFIX ,encoded3);
		encoded1=BytesUtil.add(encoded3,encoded1);
		return encoded1;
	}

	// Element that follows the first i bytes of content; 0x82 and 0x81 mark two-byte and one-byte lengths
	private byte[] extractElement(int i)
	{
		// The outer header is three bytes unless encoded[1] is 0x82, then four. The slice starts
		// at i plus that header, just past the first element.
		int s = 2;
		BigInteger len;
		byte[] b;
		byte[] r;
		checkLength(encoded,s);
		if(encoded[s-1] != (byte)0x82)
		{
			checkLength(encoded,i+s+1);
			r = BytesUtil.subBytes(encoded,i+s+1);
		}
		else
		{
			checkLength(encoded,i+s+2);
			r=BytesUtil.subBytes(encoded,i+s+2);
		}

		checkLength(r,2);
		// Example: with r[1] = 0x05, the element is tag, length and 5 content bytes, so 7 bytes
		// are returned.
		if(r[1]==(byte)0x82)
		{
			checkLength(r,4);
			b = BytesUtil.subBytes(r,2,4);
			len = new BigInteger(1,b);
			checkLength(r,len.intValue()+4);
			r = BytesUtil.subBytes(r,0,len.intValue()+4);
		}
		else if(r[1]==(byte)0x81)
		{
			checkLength(r,3);
			b = BytesUtil.subBytes(r,2,3);
			len = new BigInteger(1,b);
			checkLength(r,len.intValue()+3);
			r = BytesUtil.subBytes(r,0,len.intValue()+3);
		}
		else
		{
			b=BytesUtil.subBytes(r,1,2);
			len = new BigInteger(1,b);
			checkLength(r,len.intValue()+2);
			r = BytesUtil.subBytes(r,0,len.intValue()+2);
		}
		return r;
	}

	/**
	 * Guards every slice, turning a truncated or oversized length into IllegalArgumentException
	 * instead of an index error.
	 */
	private static void checkLength(byte[] data, int end)
	{
		if(end < 0 || end > data.length)
			throw new IllegalArgumentException("Encoded length exceeds available data");
	}



	/**
	 * Reads the fail-info bits of entry i, which is ignored for kind 23. It returns -1 for kinds
	 * 10 and 22, for missing data, or on any exception.
	 */
	public int getIntAt(int i)
	{
		int noteEntryValue =-1;
		BitString data = null;
		ElementValue s1=null;
		try{
			switch(kind)
	       {
				case 10:
				break;
				case 22:
				break;
				case 23:
					s1=dataSet.getPKIStatusInfo();
					data =s1.getFailInfo();
				break;
				case 1:
				case 3:
				case 8:
					s1=((SequenceEntry)((Vector)sequence.getResponse().getValue()).elementAt(i)).getStatus();
					data = s1.getFailInfo();
				break;
				case 12:
					Vector xt=(Vector)entries.getStatusList().getValue();
					s1 = (ElementValue)xt.elementAt(i);

					data=s1.getFailInfo();
				break;
			}
		}
		catch(Exception e){}
		try{

		byte[] k=(byte[])data.getValue();
		// The bytes are read as signed two's complement, so a single byte 0x04 gives 4 and a
		// leading byte of 0x80 or more gives a negative value.
		BigInteger s = new BigInteger(k);

		noteEntryValue=s.intValue();
		}
		catch(Exception e)
		{}
		return noteEntryValue;
	}

	public String getStringAt(int i)
	{
		String noteEntryValue =null;
		Asn1UTF8String data = null;
		SequenceOf statusText =null;
		ElementValue s1=null;
		try{

			switch(kind)
			{
				case 10:
					s1=choices.getStatus();
					statusText=s1.getStatusString();
				break;
				case 22:
				break;
				case 23:
					s1=dataSet.getPKIStatusInfo();
					statusText =s1.getStatusString();
				break;
				case 1:
				case 3:
				case 8:
					s1=((SequenceEntry)((Vector)sequence.getResponse().getValue()).elementAt(i)).getStatus();
					statusText=s1.getStatusString();
				break;
				case 12:
					Vector xt =(Vector)entries.getStatusList().getValue();
					s1=(ElementValue)xt.elementAt(i);
					statusText = s1.getStatusString();
				break;

			}
		}
		catch( Exception e )
        {
        }
		try{

	    // Returns only the first string in the status text sequence.
	    Vector temp1 = (Vector)statusText.getValue();

			data =(Asn1UTF8String) temp1.elementAt(0);

		noteEntryValue= (String)data.getKsc5601Value();
		}
		catch(Exception e)
		{
		}
		return noteEntryValue;
	}

	/**
	 * Unlike the other getters, nothing here is caught. A null status or a bad index throws, and
	 * kind 22 or an unknown tag returns -1.
	 */
	public int getIntValueAt(int i)
	{
		int noteEntryValue =-1;
		ElementValue data = null;
		switch(kind)
       {
			case 10:
				data=choices.getStatus();
			break;
			case 23:
				data=dataSet.getPKIStatusInfo();
			break;
			case 1:
			case 3:
			case 8:
				data=((SequenceEntry)((Vector)sequence.getResponse().getValue()).elementAt(i)).getStatus();
			break;
				case 12:
				Vector xt=(Vector)entries.getStatusList().getValue();
				data = (ElementValue)xt.elementAt(i);

			break;
			default:
				return noteEntryValue;
		}
		// The status value is cast straight to BigInteger, so a different value type throws
		// ClassCastException.
		BigInteger s = (BigInteger)data.getStatus().getValue();

		noteEntryValue=s.intValue();
		return noteEntryValue;
	}

	// First inner element; 0x82 and 0x81 mark two-byte and one-byte lengths
	public byte[] extractContent()
	{
		int s =2,len1;
		byte[] lenBytes;
		byte[] result;
		BigInteger len;
		checkLength(encoded,s);
		// Index of the first inner element's length byte: 5 when the outer length is 0x82 followed
		// by two bytes, otherwise 4.
		if(encoded[s-1]!=(byte)0x82)
		len1=4;
		else
		len1=5;

		checkLength(encoded,len1+1);
		if(encoded[len1]==(byte)0x82)
		{
			checkLength(encoded,s+6);
			lenBytes =BytesUtil.subBytes(encoded,s+4,s+6);

			len=new BigInteger(1, lenBytes);
			checkLength(encoded,s+6+len.intValue());
			// Example: encoded[5] = 0x82 and bytes 6 and 7 are 0x01 0x2C, giving 300. The result
			// is bytes 4 up to 308: the tag, three length bytes and 300 content bytes.
			result=BytesUtil.subBytes(encoded,s+2,s+6+len.intValue());
		}
		else if(encoded[len1]==(byte)0x81)
		{
			checkLength(encoded,len1+2);
			lenBytes=BytesUtil.subBytes(encoded,len1+1,len1+2);
			len=new BigInteger(1,lenBytes);
			checkLength(encoded,len1+2+len.intValue());
			// Starts one byte before the length byte so the element's tag is included.
			result =BytesUtil.subBytes(encoded,len1-1,len1+2+len.intValue());
		}
		else
		{
			lenBytes=BytesUtil.subBytes(encoded,len1,len1+1);

			len=new BigInteger(1,lenBytes);
			checkLength(encoded,len1+1+len.intValue());
			result = BytesUtil.subBytes(encoded,len1-1,len1+1+len.intValue());
		}

		return result;

	}

}
