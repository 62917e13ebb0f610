package dorlato.asn12;

import java.util.Vector;

/**
 * Encodes the ASN.1 <code>CHOICE</code> type: one of several
 * alternative components.
 */

public class Asn1Choice extends Asn1Object
{
	/**
	 * The chosen component within the list of components handled by this choice.
	 * Each element of this list is identified by a tag.
	 */
	private Asn1Element chosen;

	/** The index of this choice. */
	protected int index;

	/** A vector of all possible options provided by this choice. */
	private Vector components;

	/** Create unnamed Choice */
	public Asn1Choice()
	{
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(16);

		setTagNumber(16);

		setConstructed(true);
	}

	/** Create named Choice */
	public Asn1Choice(String N)
	{
		super(N);

		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(16);

		setTagNumber(16);

		setConstructed(true);
	}

	/** Create named Choice with the given vector of options */
	public Asn1Choice(String N, Object bindTo)
	{
		super(N);

		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(16);

		setTagNumber(16);

		setConstructed(true);

		if (bindTo instanceof Vector)
			components = ((Vector)bindTo);
	}

	public static void testChoice(String[] args)
	{
		ExtendedInteger n = new ExtendedInteger("integer");
		OctetString unknown = new OctetString("octetString");

		unknown.setTagMode(1);
		unknown.setTagNumber(0);
		Asn1Choice theChoice = new Asn1Choice("Test choice");

		theChoice.addComponent(n);
		theChoice.addComponent(unknown);

		byte[] w = new byte[4];

		w[0] = (byte) 0x55;
		w[1] = (byte) 0x42;
		w[2] = (byte) 0x03;
		w[3] = (byte) 0x04;
		unknown.setValue((Object) w);

		theChoice.setValue(unknown);
	}

	/**
	 * Decodes the encoding of the given object into this choice.
	 * 
	 * 
	 * @param bindTo
	 */
	public void setValue(Object bindTo)
	{
		if (bindTo instanceof Asn1Object)
		{
			decode(((Asn1Object)bindTo).getEncoded());
		}
	}
      
	public void decode(byte[] b)
	{
		TagInfo tag;
		int i;

		tag = decodeTag(b, 0);
		Asn1Object.log("Choice." + getName2() + ".decode: tagInfo =\n"
				+ tag.toString() + "\n");

		for (i = 0; i < components.size(); i++)
		{
			Asn1Element component = (Asn1Element)(components.elementAt(i));
			Asn1Object.log("Choice." + getName2()
					+ ".decode: checking for match: " + component.toString());
			if (component.getUniversalTag() != 0 || component.getTagClass() != CLASS_UNIVERSAL)
			{
				Asn1Object.log("Choice." + getName2()
						+ ".decode: Comparing tag classes; component ("
						+ (int)(component.getTagClass()) + ") == encoded ("
						+ (int)(tag.tagClass) + ")?");
				if ((component.getTagClass()) != (tag.tagClass))
				{
					Asn1Object.log("tag classes are not equal");
					continue;
				}
				Asn1Object.log("Choice." + getName2()
						+ ".decode: Comparing tag numbers; component ("
						+ component.getTagNumber() + ") == encoded ("
						+ tag.tagNumber + ")?");
				if ((component.getTagNumber()) != tag.tagNumber)
				{
					Asn1Object.log("tag numbers are not equal");
					continue;
				}
			}
			Asn1Object.log("Choice." + getName2()
					+ ".decode: setting the value of " + component.getName2()
					+ "\n");
			chosen = component;

			byte[] data;
			int ll = tag.contentLength
					+ (tag.contentIndex - tag.tagIndex);

			data = new byte[ll];

			System.arraycopy(b, tag.tagIndex, data, 0, ll);

			component.decode(data);
			break;
		}
	}
        
	/**
	 * Gets the currently chosen component of this choice.
	 * 
	 * @return the chosen component.
	 */
	public Object getValue() { return chosen; }

	/**
	 * Sets the index for this choice.
	 * @param indexValue a number specifying the desired index.
	 */
	public void setIndex(int indexValue) { 
		index = indexValue; 
	}

	/**
	 * Return the option of this choice at the given index.
	 * 
	 * @param n
	 * 		an <em>index</em> of the option to get. First option has an
	 * 		index of zero.
	 * 
	 * @return the option at the given index.
	 */
	public Asn1Element getComponent(int n) {
		return (Asn1Element) (components.elementAt(n));
	}

	/**
	 * Sets an object that is currently a part of the choice.
	 * @param Xe the object that is currently a part of the choice.
	 */
	public void setChosen(Asn1Element Xe) { 
		chosen = Xe; 
	}
        
	/**
	 * Adds an object as a component to the choice.
	 * @param Xe the object to be added as a component to the choice.
	 */
	public void addComponent(Asn1Element Xe)
	{ 
		if (components==null)
			components = new Vector();

		components.addElement(Xe); 
	}

	/** 
	* return the contents of the ASN.1 representation for this 
	* choice. 
	* @return a byte array representation of an ASN.1 choice.
	*/

	protected byte[] getContentBytes() {

		if (chosen.getTagNumber() == TAG_NULL && chosen instanceof Asn1Null)
			return ((Asn1Null)chosen).getEncoded();

		return ((Asn1Object)chosen).getContentBytes();
	}

	/** Gets the index of this choice. 
	 * @return a number specifying the index of this choice.
	 */

	public int getIndex() { return index; }

	/**
	 * Constructs the description of this <code>Choice</code> object
	 * in the form of a <code>String</code>.
	 * @return a string containing the description of this object.
	 */
	public String toString() { return new String(super.toString()); }
}
