package dorlato.asn12;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * An <code>Asn1Set</code> object contain an unordered list of
 * <code>Asn1Object</code> object. Corresponds to the use of the
 * <code>SET OF</code> and the <code>SET</code> keywords in an ASN.1
 * macro definitions.
 * 
 * @see Asn1Sequence
 */

public class Asn1Set  extends Asn1Object implements Comparator{
	
	private Vector elements = new Vector ();
	
	public Asn1Set(){ 
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_SET);
		
		setTagNumber(TAG_SET);
		setConstructed(true);
	}
	public Asn1Set(String N) { 
		super(N); 
		
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_SET);
		
		setTagNumber(TAG_SET);
		setConstructed(true);
	}
	
	public Asn1Set(String N, Object bindTo) { 
		super(N); 
		
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_SET);
		
		setTagNumber(TAG_SET);
		setConstructed(true);
		setValue(bindTo);
	}

	public static void testSet(String[] args) {
		Asn1Set aSet = new Asn1Set("Set");
		ExtendedInteger v1 = new ExtendedInteger("PublicExponent");
		ExtendedInteger v2 = new ExtendedInteger("Modulus");

		Asn1Element el = null;

		aSet.addComponent(v1);
		aSet.addComponent(v2);

		byte[] test = new byte[10];

		test[0] = 0x30;
		test[1] = 0x08;
		test[2] = 0x02;
		test[3] = 0x01;
		test[4] = 0x10;
		test[5] = 0x02;
		test[6] = 0x03;
		test[7] = 0x01;
		test[9] = 0x01;
		aSet.decode(test);

		el = aSet.getComponent("PublicExponent");

		System.out.println("\nPublicExponent = " + el.getValue().toString());

		el = aSet.getComponent("modulus");
		System.out.println("\nModulus =\t" + el.getValue().toString());

		byte[] z = aSet.getEncoded();

		for (int i = 0; i < z.length; i++)
			System.out.print(Integer.toString(z[i] & 0xff, 16) + "\t");
		System.out.println("");
	}

	/** Replace the components of this set with the given vector. */
	public void setValue(Object bindTo) {
		if (bindTo instanceof Vector)
			elements = (Vector) bindTo;
	}

	public void decode(byte[] b)
	{
		TagInfo tag;
		
		int i;
		
		tag = decodeTag(b,0);
		
		setTagClass  (tag.tagClass);
		setTagMode   (tag.lengthFieldIndex);
		setTagNumber (tag.tagNumber);
		
		log("Set.decode: " + this.toString());
		log("Set.decode: tagInfo =\n" + tag.toString() + "\n");
		
		///here the process is slightly different: we must match each tag to the component.
		i=tag.contentIndex;
		boolean[] used = new boolean[elements.size()];
		
		while (i<tag.contentIndex + tag.contentLength)
		{
			TagInfo x = decodeTag(b,i);
			Asn1Element element;
			
			log("Set.decode: x =\n" + x.toString());
			
			for (int k=0;k<elements.size();++k)
			{
				element = (Asn1Element)(elements.elementAt(k));
				if (used[k])
					continue;
				
				log ("Set.decode: checking for\tmatch: " + element.toString());
								
				
				if ( (element.getTagNumber() == 0) /* any or choice field */
				|| 
				((x.tagClass == element.getTagClass()) && 
				 (element.getTagNumber() == x.tagNumber)) )
				{
					log ("Set.decode: setting the value of " + element.getName2() + "\n");
					
					byte[] data;
					int ll = x.contentLength + (x.contentIndex - x.tagIndex);
					
					data = new byte[ll];
					
					System.arraycopy(b, x.tagIndex, data, 0, ll);
					
					element.decode(data);
					used[k] = true;
					break;
				}
			}
			i=x.contentIndex + x.contentLength;
		} 
	}
    
	protected byte[] getContentBytes()
	{
		Vector encodedSetElements = new Vector(elements.size());
		
        int contentSize = 0;
    				
		for (int k=0;k<elements.size();++k)
		{
			Asn1Element e = (Asn1Element) elements.elementAt(k);
			
			if ((e.isOptional()) && (e.isDefault()))
				log ("Set.getContentEncoding: " + 
					e.getName2() + " is optional and has default value, not included in the encoding");
			else
			{
				byte[] encoded = e.getEncoded();
				
				if ( (encoded == null) && (e.isOptional()))
					log ("Set." + this.getName2() + ".getContentEncoding: " + 
						e.getName2() + " is optional and has no value, not included in the encoding");
				else
				{
					encodedSetElements.addElement(encoded);
					contentSize += encoded.length;
				}	
			}
		}
		
		
        byte[] contentBytes = new byte[contentSize];
		
		Collections.sort(encodedSetElements, this);
		
		int copied = 0;

		for (int i=0; i< encodedSetElements.size(); i++)
		{
			byte[] el = (byte[]) (encodedSetElements.elementAt(i));
			System.arraycopy(el,0, contentBytes, copied, el.length);
			copied += el.length;
		}
			
        return contentBytes;
	}
	
	public boolean equals(Object X)
	{
		if (X instanceof Asn1Set)
			return elements.equals(((Asn1Set) X).elements);
		return false;
	}
	
	/**
	 * Return the vector containing elements of this set.
	 * @return the vector containing elements of this set.
	 */
	public Object getValue() { return elements; }

	/**
	 * Adds a new component to this set.
	 * @param a the component to be added. This value should not be
	 * 	<code>null</code>.
	 */
	public void addComponent(Asn1Element a) { 
		elements.addElement(a); 
	}

	public Asn1Element getComponent(String name)
	{
		for (int i=0; i<elements.size(); i++)
		{
			Asn1Element e = (Asn1Element) elements.elementAt(i);
			
			String eName = e.getName2();
			
			if ((eName != null) && (eName.equalsIgnoreCase(name)))
				return e;
		}
		
		return null;
	}


	//overridden from Object
	public String toString() 
	{ 
		return new String(super.toString()); 
	}
	
	/**
	 * Compares two encoded elements by their first (tag) byte, so that the
	 * elements of <code>SET</code> are arranged in ascending order.
	 */
	public int compare(Object o1, Object o2)
	{
		byte[] x = (byte[]) o1;
		byte[] y = (byte[]) o2;
		
		if ((x[0] & 0xff) < (y[0] & 0xff))
			return -1;
		else if (x[0] == y[0])
			return 0;
		return 1;
	}
}
