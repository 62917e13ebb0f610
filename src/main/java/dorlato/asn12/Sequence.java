/*
 * Decodes and encodes a constructed universal SEQUENCE (tag 16) whose members are the Asn1Element
 * objects in one component vector, filled by addComponent, addObject or setValue before use.
 * decode walks each encoded item in the content, matches it to the next suitable component in
 * vector order, and gives that component a copy of just the item's bytes. A matched choice records
 * the alternative it took. getContentBytes joins the members' own encodings in vector order,
 * leaving out optional members that are at their default or have no value. getComponent finds a
 * member by name, ignoring case.
 */
package dorlato.asn12;

import java.util.Vector;

public class Sequence extends Asn1Object {
    /* Fields */
    private Vector components;

    /* Methods */
    public Sequence() {
        setTagClass(CLASS_UNIVERSAL);
        setTagMode(0);
        setUniversalTag(16);
        setTagNumber(16);
        // Marked constructed because the content is made of nested encoded elements.
        setConstructed(true);
    }

    public Sequence(String name) {
        super(name);
        setTagClass(CLASS_UNIVERSAL);
        setTagMode(0);
        setUniversalTag(16);
        setTagNumber(16);
        setConstructed(true);
    }

    public Sequence(String name, Object cl) {
        super(name);
        setTagClass(CLASS_UNIVERSAL);
        setTagMode(0);
        setUniversalTag(16);
        setTagNumber(16);
        setConstructed(true);
        // Only a Vector is accepted; it is kept by reference, so later addComponent and
        // clearComponents calls change the caller's vector too.
        setValue(cl);
    }

    public static void runDemo(String[] args) {
        Sequence sequence = new Sequence("Sequence");
        ExtendedInteger public_exponent = new ExtendedInteger("PublicExponent");
        ExtendedInteger modulus = new ExtendedInteger("Modulus");
        sequence.addComponent(public_exponent);
        sequence.addComponent(modulus);

        // The bytes form SEQUENCE with length 8, then the item 02 01 10 and the item 02 03 01 00
        // 01; test[8] stays 0 and gives the middle byte of the second item.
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

        sequence.decode(test);
        Asn1Element component;
        component = sequence.getComponent("PublicExponent");
        System.out.println("\nPublicExponent = " + component.getValue().toString());
        // Lookup ignores case, so "modulus" finds the component named "Modulus".
        component = sequence.getComponent("modulus");
        System.out.println("\nModulus = " + component.getValue().toString());

        test = sequence.getEncoded();
        for (int i = 0; i < test.length; i++) {
            System.out.print(Integer.toString(test[i] & 0xff, 16) + " ");
        }
        System.out.println("");
    }

    @Override
    public void setValue(Object events) {
        if (events instanceof Vector) {
            this.components = (Vector) events;
        }
    }

    /**
     * Decodes a Sequence object from the specified byte array
     *
     * @param events the byte array containing the encoded Sequence
     */
    @Override
    public void decode(byte[] events) {
        TagInfo tagInfo = Asn1Object.decodeTag(events, 0);

        setTagClass(tagInfo.tagClass);
        setTagMode(tagInfo.lengthFieldIndex);
        setTagNumber(tagInfo.tagNumber);

        Asn1Object.log("Sequence." + getName() + ".decode: " + this.toString());
        Asn1Object.log("Sequence." + getName() + ".decode: tagInfo =\n" + tagInfo.toString() + "\n");

        /* For each item embedded in the input, find the matching entry in 'components'
         * 		and decode the item into it.
         */
        byte[] component_data = null;
        byte class_temp = 0;
        byte tagNum_temp;

        // x is the first component slot still open for matching, so components are filled in order
        // and a slot already filled is not matched again.
        int x = 0;
        // iterate over the components embedded in the input stream
        int j = tagInfo.contentIndex;
        // j always sits on an item header. The loop ends when j reaches the end of this sequence's
        // content as given by its length field.
        while (j < tagInfo.contentIndex + tagInfo.contentLength) {
            class_temp = events[j];	// save a copy of the first byte

            // The header read at j gives the item's class, number, header length and content
            // length.
            TagInfo componentInfo = decodeChecked(events, j);	// what is it? Check for length validity
            Asn1Object.log("Sequence." + this.getName() + ".decode:  decoding component specified by:\n" + componentInfo.toString());
            // The search starts at slot x. If no remaining component matches, the item is left
            // undecoded and j still moves on to the next item.
            for (int i = x; i < components.size(); i++) {
                // iterate over each component of this Sequence and
                // match it to the item in the input stream
                // addressed by our index 'j'.
                Asn1Element component = (Asn1Element) components.elementAt(i);
                boolean isChoice = false;
                Asn1Element comp = null;
                if (component instanceof Asn1Choice) {
                    // When lengthInvalid is set, the tag number is taken straight from the low
                    // bits of the saved first byte.
                    if (lengthInvalid) // take the tag number from the saved first byte
                        componentInfo.tagNumber = class_temp & HIGH_TAG_NUMBER_MASK;
                    comp = component;
                    isChoice = true;
                    Asn1Object.log("Sequence." + this.getName() + ".decode: checking for match: " +
                            comp.toString() + "([" + comp.getUniversalTag() + "]" + comp.getClass().getName() + ")");
                    Asn1Object.log("Choice Process...tagNumber: " + componentInfo.tagNumber);
                    try {
                        // The choice picks its alternative by the encoded tag number. A missing
                        // alternative or an index out of range means this slot does not match, and
                        // the search moves to the next component.
                        if ((component = ((Asn1Choice) component).getComponent(componentInfo.tagNumber)) == null)
                            continue;
                        ((Asn1Choice) comp).setIndex(componentInfo.tagNumber);
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        continue; // try other components
                    }

                }


                Asn1Object.log("Sequence." + this.getName() + ".decode: checking for match2: " +
                        component.toString() + "([" + component.getUniversalTag() + "]" + component.getClass().getName() + ")");

                // A component with universal tag 0 in the universal class is not compared, so it
                // takes any item. Other components must match both tag class and tag number,
                // unless lengthInvalid is set, which skips both checks.
                if (component.getUniversalTag() != 0 || component.getTagClass() != CLASS_UNIVERSAL) {
                    if (lengthInvalid == false) {
                        tagNum_temp = component.getTagClass();
                        Asn1Object.log("Sequence." + this.getName() + ".decode: Comparing tag classes; component (" + tagNum_temp + ") == encoded (" + componentInfo.tagClass + ")?");
                        if (tagNum_temp != componentInfo.tagClass) {
                            Asn1Object.log("tag classes are not equal");
                            continue;
                        }

                        int test = component.getTagNumber();
                        Asn1Object.log("Sequence." + this.getName() + ".decode: Comparing tag numbers; component (" + test + ") == encoded (" + componentInfo.tagNumber + ")?");
                        if (test != componentInfo.tagNumber) {
                            Asn1Object.log("tag numbers are not equal");
                            continue;
                        }
                    }
                }
                // we have a match
                x = i + 1;	// adjust next match to next Vector slot
                // x has just moved past the matched slot, so the next item can only match a later
                // component.
                Asn1Object.log("Sequence." + this.getName() + ".decode: setting the value of " + component.getName() + 
                				"(" + component.getClass().getName() + ")\n");

                // copy the data from the input array to a new component array
                {
                    // The length covers the header as well as the content. Example: the item 02 01
                    // 10 at tagIndex 2 has contentIndex 4 and contentLength 1, so 1 + (4 - 2) = 3
                    // bytes are copied.
                    int length = componentInfo.contentLength;
                    length += componentInfo.contentIndex - componentInfo.tagIndex;
                    if (componentInfo.tagIndex < 0 || length < 0 || length > events.length - componentInfo.tagIndex)
                        throw new IllegalArgumentException("Sequence." + this.getName() + ".decode: invalid component length " + length);
                    component_data = new byte[length];

                    System.arraycopy(events, componentInfo.tagIndex, component_data, 0, component_data.length);

                    // set the value of the newly decoded item to the data copied from the original input
                    component.decode(component_data);
                    // For a choice, the alternative that received the bytes is stored as the
                    // chosen one; its index was set before decoding.
                    if (isChoice) ((Asn1Choice) comp).setChosen(component);
                }
                Asn1Object.log("Sequence." + this.getName() + ".decode: done: " + component.toString());


                // Each item is given to at most one component.
                break;
            }
            events[j] = class_temp; // restore old value of byte
            // The next item starts right after this item's content, for example at 4 + 1 = 5 after
            // the first integer in the demo.
            j = componentInfo.contentIndex + componentInfo.contentLength;
        }
    }

    @Override
    public Object getValue() {
        return components;
    }

    public void addComponent(Asn1Element component) {
        if (components == null) {
            components = new Vector();
        }
        components.addElement(component);
    }

    /**
     * Entries must be Asn1Element instances for getComponent, decode and getContentBytes, which
     * cast each one.
     */
    public void addObject(Object obj) {
        if (components == null) {
            components = new Vector();
        }
        components.addElement(obj);
    }

    /**
     * Finds requested component and returns reference to it
     */
    public Asn1Element getComponent(String name) {
        if (components == null) {
            return null;
        }
        for (int i = 0; i < components.size(); i++) {
            Asn1Element c = (Asn1Element) components.elementAt(i);
            String dname = c.getName();
            // Entries without a name are skipped, and the first case-insensitive name match is
            // returned.
            if (dname != null && dname.equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    @Override
    protected byte[] getContentBytes() {
        // Each member's full encoding, header included, is collected first, so the total size is
        // known before the output array is allocated.
        Vector encodings = new Vector(components.size());
        int total_length = 0;
        for (int i = 0; i < components.size(); i++) {
            Asn1Element component = (Asn1Element) components.elementAt(i);
            byte[] encoding = null;

            try {
                Asn1Object.log(component.isOptional() ? "Sequence." + this.getName() + ".getContentEncoding: getting encoding for " + component.getName() + "(optional)" : "Sequence." + this.getName() + ".getContentEncoding: getting encoding for " + component.getName());

                // check if we have default value
                if (component.isOptional() && component.isDefault()) {
                    // An optional member whose isDefault reports true is left out of the encoding.
                    Asn1Object.log("Sequence." + this.getName() + ".getContentEncoding: " + component.getName() + " is optional and has default value, not included in the encoding");
                    continue;
                }
            } catch (NullPointerException ex) {
                // A NullPointerException from the optional or default checks drops the member from
                // the encoding.
                continue;
            }
            try {
                // A NullPointerException raised while a member encodes itself leaves encoding
                // null, and the next check treats that as a missing value.
                encoding = component.getEncoded();
            } catch (NullPointerException ex) {	// the component's value is not set; the encoding stays null
            }

            // Optional members without an encoding are left out.
            if (encoding == null && component.isOptional()) {
                Asn1Object.log("Sequence." + this.getName() + ".getContentEncoding: " + component.getName() + " is optional and has no value, not included in the encoding");
                continue;
            }
            // Members reach the output in vector order. Example: the two items 02 01 10 and 02 01
            // 04 give the content 02 01 10 02 01 04, with total length 6.
            encodings.addElement(encoding);
            total_length += encoding.length;
        }

        // prepare the array of the correct length
        byte[] events = new byte[total_length];

        // copy each encoding to final byte array for return
        int j = 0;
        // j is the write offset; each piece moves it forward, so the pieces sit end to end.
        for (int i = 0; i < encodings.size(); i++) {
            byte[] encode = (byte[]) encodings.elementAt(i);

            System.arraycopy(encode, 0, events, j, encode.length);
            j += encode.length;
        }
        return events;
    }

    /**
     * An existing vector is emptied in place, so a vector passed to setValue is emptied too;
     * otherwise a new empty vector is made.
     */
    public void clearComponents() {
        if (this.components != null) // if exists
        {
            this.components.clear();
        } else {
            components = new Vector();
        }
    }

    @Override
    public String toString() {
        String str = super.toString();
        return new String(str);
    }
}
