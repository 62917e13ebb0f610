package dorlato.asn12;

/**
    This class represents the information that can be obtained for a tag.
*/
class TagInfo {
    // Fields
	protected int tagIndex;
	protected int contentIndex;    
	protected int contentLength;
	protected byte tagClass;
	protected int tagNumber;
	protected int lengthFieldIndex;
	protected int objectType; // the object type

    // Methods
	public TagInfo()
	{
		tagIndex = -1;	// indicates this field is not used
		contentIndex = -1;
		contentLength = -1;
		tagClass = (byte)-1;
		tagNumber = -1;
		lengthFieldIndex = -1;
		objectType = -1;
	}
    
    /**
		Returns a string representation of this object
	*/
    @Override
    public String toString() {
        return new String(
        	"tag index = " + tagIndex + "\n" +
			"content index =\t" + contentIndex + "\n" +
        	"content length = " + contentLength + "\n" +
        "tag number = " + tagNumber + "\n" +
        	"object type = " + objectType );
    }
}
