/*
 * Decodes and encodes a constructed universal SEQUENCE OF (tag 16) whose elements all share one
 * class, given at construction either as a Class or as a sample object. decode makes a fresh
 * instance of that class for every encoded item, names it after the parent and its position,
 * appends it and lets it decode a copy of the item's bytes. getContentBytes joins each element's
 * encoding in list order. addComponent accepts only elements whose class is exactly the element
 * class.
 */
package dorlato.asn12;

import java.util.Vector;

public class SequenceOf extends Asn1Object {
    /**
     * Fields
     */
    protected Vector elements;
    /**
     * The class every element must have. With the name-only constructor it stays null, and then
     * addComponent accepts nothing.
     */
    private Class elementClass;

    /**
     * Methods
     */
    public SequenceOf(String name) {
        super(name);
        this.elements = new Vector();
        setTagClass(CLASS_UNIVERSAL);
        setTagMode(0);
        setUniversalTag(16);
        setTagNumber(16);
        setConstructed(true);
    }

    /**
     * Constructs an Asn.1 SequenceOf object with the given element name
     * and Object type, which is either a Class object representing the
     * class type, or an object whose class is used
     *
     * @param name the name of the SequenceOf object
     * @param cl the class of the Objects in this SequenceOf
     */
    public SequenceOf(String name, Object cl) {
        super(name);
        this.elements = new Vector();
        setTagClass(CLASS_UNIVERSAL);
        setTagMode(0);
        setUniversalTag(16);
        setTagNumber(16);
        setConstructed(true);
        // A non-Class argument supplies its runtime class, so a sample object can be passed
        // instead.
        if (cl instanceof Class)	// the Class type was passed in
            this.elementClass = (Class) cl;
        else
            this.elementClass = cl.getClass();
    }

    public static void runDemo(String[] args) {
        try {
            log("SequenceOf.main: creating a new SequenceOf");
            // addComponent keeps only components whose class equals this loaded class.
            SequenceOf sample = new SequenceOf("sequenceOf", Class.forName("dorlato.B.C.E")); 
            log("SequenceOf.main: adding integers");
            sample.addComponent(new ExtendedInteger("","9"));
            sample.addComponent(new ExtendedInteger("","4"));

            log("SequenceOf.main: decoding");
            byte[] encoding = sample.getEncoded();
            for (int i = 0; i < encoding.length; i++)
                System.out.print(Integer.toString(encoding[i] & 0xff, 16) + " ");
            System.out.println("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onInit() {
    }

    @Override
    public void setValue(Object value) {
        // A Vector is kept by reference and replaces the elements; other values are ignored.
        if (value instanceof Vector)
            this.elements = (Vector) value;
    }

    @Override
    public void decode(byte[] argInputArray) {
        TagInfo tagInfo = Asn1Object.decodeTag(argInputArray, 0);
        // Numbering starts at 1, so elements of a sequence named "list" become "list.1", "list.2"
        // and so on.
        int componentNumber = 1;
        setTagClass(tagInfo.tagClass);
        setTagMode(tagInfo.lengthFieldIndex);
        setTagNumber(tagInfo.tagNumber);

        log("SequenceOf." + this.getName() + ".decode: " + this.toString());
        log("SequenceOf." + this.getName() + ".decode: tagInfo =\n" + tagInfo.toString() + "\n");

        // initialize a temporary array for embedded component extraction
        byte[] component_data = null;

        // iterate over the components embedded in the input stream
        int j = tagInfo.contentIndex;
        while (j < tagInfo.contentIndex +
                tagInfo.contentLength) {
            // Reads the header of the item at offset j.
            TagInfo componentInfo = decodeTag(argInputArray, j);
            log("SequenceOf." + this.getName() + ".decode: decoding component specified by:\n" + componentInfo.toString());

            Asn1Element newComponent = null;
            try {
                // newInstance needs an accessible no-argument constructor on the element class.
                newComponent = (Asn1Element) elementClass.newInstance();
                newComponent.setName(getName() + "." + componentNumber++);

                log("SequenceOf." + this.getName() + ".decode: added component " +
                        newComponent.getName());
                // The element is appended before it is decoded, so it stays in the list even if
                // its decode fails. Decoding also adds to any elements already present instead of
                // replacing them.
                addComponent(newComponent);
                // The length counts header plus content. Example: the item 02 01 09 has a 2-byte
                // header and 1 content byte, so 3 bytes are copied.
                int total_length = componentInfo.contentLength;
                total_length += componentInfo.contentIndex - componentInfo.tagIndex;
                if (componentInfo.tagIndex < 0 || total_length < 0 || total_length > argInputArray.length - componentInfo.tagIndex)
                    throw new IllegalArgumentException("SequenceOf." + this.getName() + ".decode: invalid component length " + total_length);
                component_data = new byte[total_length];
                System.arraycopy(argInputArray, componentInfo.tagIndex, component_data, 0, component_data.length);
                newComponent.decode(component_data);
                log("SequenceOf." + this.getName() + ".decode: done: " +
                        newComponent.toString());

            } catch (IllegalArgumentException ex) {
                // Length errors are passed on to the caller.
                throw ex;
            } catch (Exception ex) {
                // Any other failure, such as an instantiation error, prints the stack trace and
                // ends decoding, keeping the elements decoded so far.
                ex.printStackTrace();
                return;
            }
            // Moves to the byte right after this item's content.
            j = componentInfo.contentIndex + componentInfo.contentLength;
        }
    }

    @Override
    public Object getValue() {
        return this.elements;
    }

    public void addComponent(Asn1Element component) {
        // Matching uses the exact class, so an instance of a subclass is also refused, with no
        // notice.
        if (component.getClass().equals(this.elementClass) == true) // Asn1Element's are the same
            this.elements.addElement(component);
    }

    /**
     * Finds requested component and returns reference to it
     */
    public Asn1Element getComponent(String name) {
        if (elements == null)
            return null;
        for (int i = 0; i < elements.size(); i++) {
            Asn1Element c = (Asn1Element) elements.elementAt(i);
            String dname = c.getName();
            if (dname != null &&
                    dname.equalsIgnoreCase(name))
                return c;
        }
        return null;
    }


    @Override
    protected byte[] getContentBytes() {
        Vector encodings = new Vector(this.elements.size());
        // An empty list gives null content.
        if (this.elements.size() == 0)
            return null;
        int total_length = 0;
        for (int i = 0; i < this.elements.size(); i++) {
            Asn1Element component = (Asn1Element) this.elements.elementAt(i);
            // Each element encodes itself with its own header, and the pieces are joined in list
            // order.
            byte[] encoding = component.getEncoded();
            encodings.addElement(encoding);
            total_length += encoding.length;
        }
        // prepare the array of the correct length
        byte[] bytes = new byte[total_length];
        // copy each encoding to final byte array for return
        int j = 0;
        for (int i = 0; i < encodings.size(); i++) {
            byte[] encode = (byte[]) encodings.elementAt(i);
            System.arraycopy(encode, 0, bytes, j, encode.length);
            j += encode.length;
        }
        return bytes;
    }

    @Override
    public String toString() {
        String str = super.toString();
        return new String(str);
    }
}
