package dorlato.asn12;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * The SetOf class represents an ASN.1 SetOf structure.
 *
 * Example usage :
 * <code>
 * class Element implements Asn1Element {...}
 * SetOf setof = new SetOf( "SetOf of Element", Element.class );
 * Element element;
 * ...
 * setof.addElement( element );
 * byte[] encoding = setof.getEncoded();
 * </code>
 *
 */

public class SetOf extends Asn1Object implements Comparator
{
	/**
	 * the class of objects contained in this set of object
	 */
	private Class elementClass;
	/**
	 * the vector of elements in the set
	 */
	private Vector elements;


	public SetOf(String name){
		super( name );
		elements = new Vector();
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_SET );
		setTagNumber( TAG_SET );
		setConstructed( true );
	}

	public SetOf( String name, Object object ){
		super( name );
		elements = new Vector();
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_SET );
		setTagNumber( TAG_SET );
		setConstructed( true );
		if( object instanceof Class ) elementClass = (Class) object;
		else elementClass = object.getClass();
	}

	public static void runTest( String[] args ){
		try {
			log( "SetOf.main: creating a new SetOf" );
			SetOf s = new SetOf( "setOf", Class.forName( "dorlato.B.C.E" ) );
			log( "SetOf.main: adding integers" );
			s.addElement( new ExtendedInteger( "", "9" ) );
			s.addElement( new ExtendedInteger( "", "4" ) );
			log( "SetOf.main: decoding" );
			byte[] encoding = s.getEncoded();
			for( int i=0;i<encoding.length;i++ ){
				System.out.print( Integer.toString( ((int) encoding[i]) & 0xFF, 16 ) +" "  );
			}
			System.out.println("");
		} catch( Exception e ){
			e.printStackTrace();
		}
	}


	/**
	 * add an element to the set if it is of the element class (any element if the set has none)
	 * @param elt the Asn1Element to add to the vector of elements.
	 */
	public void addElement( Asn1Element elt ){
		if( elementClass == null || elt.getClass().equals( elementClass ) )
			elements.addElement( elt );
	}
    
	/**
	 * replace the vector of elements
	 */
	@Override
	public void setValue( Object value ){
		if( value instanceof Vector )
			elements = (Vector) value;
	}
    
	/**.@internal
	 * (de)serialize this object from DER encoding.
	 */
	@Override
	public void decode( byte[] der ){

		TagInfo t = decodeTag( der , 0 );
		setTagClass( t.tagClass );
		setTagMode( t.lengthFieldIndex );
		setTagNumber( t.tagNumber );
		log( "Set.decode: "+toString() );
		log( "Set.decode: tagInfo =\n"+t.toString()+"\n" );

		// loop through sequence
		int componentOffset = t.contentIndex;
		int componentNumber = 1;
		while( componentOffset < (t.contentIndex+t.contentLength) ){
			TagInfo compTag = decodeTag( der, componentOffset );
			log( "SequenceOf.decode: "+this.getName()+" decoding component specified by:\n"+compTag.toString() );
			try {
				Asn1Element component = (Asn1Element) ( elementClass != null ? elementClass : Asn1Any.class ).newInstance();
				component.setName( this.getName()+"."+componentNumber++ );
				log( "SequenceOf.decode: added component "+component.getName() );
				addElement( component );
				// create data for component decoding
				byte[] componentData = new byte[ compTag.contentLength +
								 (compTag.contentIndex - compTag.tagIndex) ];
				System.arraycopy( der, compTag.tagIndex, componentData, 0, componentData.length );
				// decode
				component.decode( componentData );
				log( "SequenceOf.decode: done: " + component.toString() );
			} catch( IllegalArgumentException e ){
				throw e;
			} catch( Exception e ){
				e.printStackTrace();
				break;
			}
			// advance to the next component
			componentOffset = compTag.contentIndex + compTag.contentLength;
		}
	}

	/** return the internal vector of elements */
	@Override
	public Object getDecodedValue(){
		return elements;
	}

	/**
	 * get the element whose name matches, ignoring case, does a linear search through collection !!! */
	public Asn1Element getElementByTag( String tag ){
		for( int i=0 ; i < elements.size(); i++ ){
			Asn1Element nextTag = (Asn1Element) elements.elementAt( i );
			String nextTagName = nextTag.getName();
			if( nextTagName != null && nextTagName.equalsIgnoreCase( tag ) ){
				return nextTag;
			}
		}
		return null;
	}
    
	/**.@internal
	 * create the bytes for the content of the ASN.1 tag length value
	 */
	@Override
	protected byte[] getContentBytes(){
		// an empty optional set is left out
		if( elements.size() == 0 && isOptional() ) return null;

		// build an ordering vector of the
		// set elements with the smallest elements at the head of the vector
		Vector orderedElements = new Vector( elements.size() );
		// number of bytes of elements
		int totalBytes = 0;
		for( int i = 0; i < elements.size() ; i++ ){
			Asn1Element nextElement = (Asn1Element) elements.elementAt(i);
			byte[] nextEncoding = nextElement.getEncoded();
			// place in vector
			boolean placed = false;
			int j = 0;
			while( j < i ){
				byte[] orderered = (byte[]) orderedElements.elementAt(j);
				boolean bigger = false;
				int k = 0;
				// compare to each element in set
				int n = (nextEncoding.length<orderered.length?nextEncoding.length:orderered.length);
				while( k < n ){
					if( (nextEncoding[k]&0xFF) < (orderered[k]&0xFF) ){
						orderedElements.insertElementAt( nextEncoding, j );
						placed = true;
						break;
					}
					else if( (nextEncoding[k]&0xFF) > (orderered[k]&0xFF) ){
						bigger = true; break;
					}
					k++;
				}
				if( placed )
					break;
				// equal prefix: the shorter encoding goes first
				if( !bigger && nextEncoding.length < orderered.length ){
					orderedElements.insertElementAt( nextEncoding, j );
					placed = true;
					break;
				}
				j++;
			}
			if( !placed )
				orderedElements.addElement( nextEncoding );
			totalBytes += nextEncoding.length;
		}
		byte[] v = new byte[ totalBytes ];
		int offset = 0;
		Collections.sort( orderedElements, (Comparator) this );
		for( int i=0 ; i < orderedElements.size() ; i++ ){
			byte[] w = (byte[]) orderedElements.elementAt( i );
			System.arraycopy( w, 0, v, offset, w.length );
			offset += w.length;
		}
		return v;
	}

	@Override
	public int compare( Object o1, Object o2 ){
		byte[] a = (byte[]) o1;
		byte[] b = (byte[]) o2;
		int n = (a.length<b.length?a.length:b.length);
		for( int i=0 ; i < n ; i++ ){
			if( (a[i]&0xFF) < (b[i]&0xFF) ) return -1;
			else if( (a[i]&0xFF) > (b[i]&0xFF) ) return 1;
		}
		if( a.length < b.length ) return -1;
		else if( a.length > b.length ) return 1;
		return 0;
	}

	@Override
	public boolean equals( Object o ){
		if( o instanceof Asn1Set )
			return true;
		return false;
	}

	/**.@internal
	 * A formated string representation of the SetOf
	 */
	@Override
	public String toString(){
		return new String( super.toString() );
	}    
}
